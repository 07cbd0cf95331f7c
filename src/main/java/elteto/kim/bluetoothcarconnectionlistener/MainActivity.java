/*
 * Builds the main screen, a list of bonded Bluetooth devices in which each row has a checkbox.
 * Each checkbox is stored in the "PREFERENCES" shared preferences under the device name. The
 * screen also requests the write-settings permission. The background service reads the same flags,
 * and it is started in three cases: the settings screen returns with the permission held, the
 * runtime permission result grants it, or startServiceManually is invoked.
 */
package elteto.kim.bluetoothcarconnectionlistener;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import elteto.kim.bluetoothcarconnectionlistener.PermissionsCheck.PermissionsManager;
import elteto.kim.bluetoothcarconnectionlistener.Service.BluetoothBackgroundService;
import elteto.kim.bluetoothcarconnectionlistener.adapter.BluetoothItemRecyclerAdapter;

public class MainActivity extends AppCompatActivity {
    /**
     * PermissionsManager sends its request with this code, and each result callback acts only when
     * the same value comes back.
     */
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 999;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        AdRequest request = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        AdView adView = this.findViewById(R.id.adView);
        adView.loadAd(request);

        // Uses the same file name and mode the service opens, so the checkbox choices made here
        // are exactly what the service sees on each Bluetooth event.
        SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);

        RecyclerView recyclerView = findViewById(R.id.recyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets the preferences so a checkbox toggle is written straight to the shared
        // flags.
        BluetoothItemRecyclerAdapter adapter = new BluetoothItemRecyclerAdapter(preferences);
        recyclerView.setAdapter(adapter);

        // Both result callbacks compare against this request code.
        PermissionsManager permissionsManager = new PermissionsManager(this, CODE_WRITE_SETTINGS_PERMISSION);
        // The request is made before any Bluetooth check, so it is issued even on devices without
        // Bluetooth, where onCreate returns early below.
        permissionsManager.askForWriteSettingsPermission();

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Without an adapter the method stops here, and the list stays empty.
        if (bluetoothAdapter == null) {//device doesn't support Bluetooth
            return;
        }

        // A disabled adapter only produces a hint. Execution continues and lists whatever bonded
        // set the adapter returns.
        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, "Please enable Bluetooth and restart the application", Toast.LENGTH_LONG).show();
        }

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        List<BluetoothDeviceItem> bluetoothList = new ArrayList<>();

        // Each row's checkbox starts from the flag saved under the device name, defaulting to
        // false, so a device never toggled starts unchecked. Devices sharing a name share one
        // flag.
        for (BluetoothDevice device : pairedDevices) {
            bluetoothList.add(new BluetoothDeviceItem(
                    device.getName(), device.getAddress(),
                    preferences.getBoolean(device.getName(), false)));
        }
        adapter.addAll(bluetoothList);
        adapter.notifyDataSetChanged();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings.System.canWrite exists only from API 23, hence the lint suppression. The
        // service starts only when the request code matches and the permission is now actually
        // held.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && Settings.System.canWrite(this)) {
            Log.d("TAG", "CODE_WRITE_SETTINGS_PERMISSION success");
            startService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. An empty array skips starting the service.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It starts the service without checking any
     * permission.
     */
    public void startServiceManually(View view) {
        startService();
    }

    /**
     * Starting an already running service does not create a second instance, so repeated calls
     * from the three paths are harmless to the receiver setup.
     */
    private void startService() {
        startService(new Intent(MainActivity.this, BluetoothBackgroundService.class));
    }
}
