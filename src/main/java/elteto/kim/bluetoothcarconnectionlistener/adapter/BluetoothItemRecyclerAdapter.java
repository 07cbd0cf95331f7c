/*
 * Displays bonded devices as rows of name, address and checkbox. Toggling a checkbox updates the
 * in-memory item and writes the flag under the device name to the supplied preferences. These are
 * the keys MainActivity reads at startup and the service reads on each broadcast.
 */
package elteto.kim.bluetoothcarconnectionlistener.adapter;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import elteto.kim.bluetoothcarconnectionlistener.BluetoothDeviceItem;
import elteto.kim.bluetoothcarconnectionlistener.R;

public class BluetoothItemRecyclerAdapter extends RecyclerView.Adapter<BluetoothItemRecyclerViewHolder> {

    private List<BluetoothDeviceItem> deviceItemList;
    private SharedPreferences preferences;

    public BluetoothItemRecyclerAdapter(SharedPreferences preferences) {
        this.preferences = preferences;
        deviceItemList = new ArrayList<>();
    }

    /**
     * Replaces the contents rather than appending, so a second call does not duplicate rows, and
     * it already notifies the view.
     */
    public void addAll(List<BluetoothDeviceItem> list) {
        deviceItemList.clear();
        deviceItemList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public BluetoothItemRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_bluetooth_item, parent, false);
        return new BluetoothItemRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BluetoothItemRecyclerViewHolder holder, final int position) {
        final BluetoothDeviceItem selectedDevice = deviceItemList.get(position);

        holder.name.setText(selectedDevice.getName());
        holder.mac.setText(selectedDevice.getMac());
        // drop the listener of a recycled holder so setChecked doesn't write to the previous device
        holder.selected.setOnCheckedChangeListener(null);
        holder.selected.setChecked(selectedDevice.isSelected());
        holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                deviceItemList.get(position).setSelected(isChecked);
                // apply writes in the background without blocking the UI thread. The service reads
                // this key on the next connect or disconnect.
                preferences.edit().putBoolean(selectedDevice.getName(), isChecked).apply();
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceItemList.size();
    }
}
