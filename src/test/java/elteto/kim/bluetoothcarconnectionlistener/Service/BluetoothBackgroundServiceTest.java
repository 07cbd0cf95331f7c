/*
 * Tests that the background service goes foreground as soon as it is created and reacts to
 * Bluetooth link broadcasts. Only a device ticked by name in "PREFERENCES" shows a toast and
 * switches the hotspot, on when it connects and off when it disconnects. After destroy nothing
 * reacts any more.
 */
package elteto.kim.bluetoothcarconnectionlistener.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import elteto.kim.bluetoothcarconnectionlistener.Wifi.HotspotWifiManager;

@RunWith(RobolectricTestRunner.class)
public class BluetoothBackgroundServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every broadcast carries the same remote device, renamed first, so only the name tells ticked
     * from unticked. Idling the main looper delivers the broadcast to the receiver before the
     * asserts run.
     */
    private void broadcast(String action, String deviceName) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:01");
        shadowOf(device).setName(deviceName);
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyATickedDeviceSwitchesTheHotspotWithItsConnection() {
        // Installed before the service is built, so its Wi-Fi lookups get the recording manager.
        HotspotWifiManager wifiManager = HotspotWifiManager.install(app);
        app.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("Car", true).apply();
        ServiceController<BluetoothBackgroundService> controller = Robolectric.buildService(BluetoothBackgroundService.class).create();
        BluetoothBackgroundService service = controller.get();
        // create alone puts the service in the foreground with notification id 1.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());

        // An unticked device gives no toast and no hotspot call.
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "Phone");
        assertNull(ShadowToast.getLatestToast());
        assertEquals(Collections.emptyList(), wifiManager.hotspotCalls);

        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "Car");
        assertEquals("connected", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(true), wifiManager.hotspotCalls);

        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, "Car");
        assertEquals("disconnected", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(true, false), wifiManager.hotspotCalls);

        // After destroy, a ticked connection leaves the recorded calls unchanged, so the receiver
        // must be unregistered by then.
        controller.destroy();
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, "Car");
        assertEquals(Arrays.asList(true, false), wifiManager.hotspotCalls);
    }
}
