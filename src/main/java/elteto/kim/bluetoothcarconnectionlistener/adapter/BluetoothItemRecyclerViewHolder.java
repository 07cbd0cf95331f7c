/*
 * Caches the name, address and checkbox views of one inflated row, so the adapter's bind step
 * fills them without a lookup each time.
 */
package elteto.kim.bluetoothcarconnectionlistener.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import elteto.kim.bluetoothcarconnectionlistener.R;

class BluetoothItemRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields are package-private so the adapter in this package reads them directly.
     */
    TextView name;
    TextView mac;
    CheckBox selected;

    BluetoothItemRecyclerViewHolder(View view) {
        super(view);
        name = view.findViewById(R.id.btNameId);
        mac = view.findViewById(R.id.btMacId);
        selected = view.findViewById(R.id.btCheckbox);
    }
}
