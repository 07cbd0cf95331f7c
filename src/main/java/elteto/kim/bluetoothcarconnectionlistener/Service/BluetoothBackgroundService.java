/*
 * A foreground service that listens for Bluetooth ACL connect and disconnect broadcasts and
 * switches the Wi-Fi hotspot through WifiHelper. On each broadcast it looks up the device name in
 * the "PREFERENCES" flags written by the list screen, and only devices flagged true affect the
 * hotspot. The receiver is registered in onCreate and removed in onDestroy.
 */
package elteto.kim.bluetoothcarconnectionlistener.Service;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

import elteto.kim.bluetoothcarconnectionlistener.Wifi.WifiHelper;

public class BluetoothBackgroundService extends Service {
    private WifiHelper wifiHelper;
    final private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Preferences are read on every broadcast rather than cached, so a checkbox change
            // applies to the next event without restarting the service.
            SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
            Context applicationContext = context.getApplicationContext();
            String action = intent.getAction();
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A name with no saved flag reads as false, so devices never checked in the list are
            // ignored.
            boolean deviceEnabled = preferences.getBoolean(bluetoothDevice.getName(), false);
            if (deviceEnabled) {

                // A connect turns the hotspot on and a disconnect turns it off. A
                // disconnect-requested broadcast matches no branch and changes nothing.
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    Toast.makeText(applicationContext, "connected", Toast.LENGTH_SHORT).show();
                    wifiHelper.turnOnOffHotspot(true);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    Toast.makeText(applicationContext, "done searching", Toast.LENGTH_SHORT).show();
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    Toast.makeText(applicationContext, "disconnected", Toast.LENGTH_SHORT).show();
                    wifiHelper.turnOnOffHotspot(false);
                }
            }

        }
    };

    public BluetoothBackgroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Running in the foreground keeps the service alive while the app is in the background.
        // The notification id must be non-zero, which is why it is 1.
        startForeground(1, new Notification());
        // Created before the receiver is registered, because the receiver uses it on every enabled
        // event.
        wifiHelper = new WifiHelper(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // Registered on the application context, and onDestroy unregisters it from that same
        // context.
        this.getApplicationContext().registerReceiver(mReceiver, filter);

    }

    @Override
    public void onDestroy() {
        this.getApplicationContext().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
