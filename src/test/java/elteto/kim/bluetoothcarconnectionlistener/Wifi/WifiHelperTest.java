/*
 * Tests that the Wi-Fi helper switches Wi-Fi through the platform manager and the hotspot through
 * the hidden call. It also checks that a hotspot request passes without throwing when that call is
 * missing or there is no Wi-Fi service at all.
 */
package elteto.kim.bluetoothcarconnectionlistener.Wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchesWifi() {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiHelper wifiHelper = new WifiHelper(app);
        // Switching off first makes the later switch on an observable change.
        wifiHelper.turnOnOffWifi(false);
        assertFalse(wifiManager.isWifiEnabled());
        wifiHelper.turnOnOffWifi(true);
        assertTrue(wifiManager.isWifiEnabled());
    }

    @Test
    public void switchesHotspotThroughTheHiddenCall() {
        // Replaces the default manager, so the hidden call exists and gets recorded.
        HotspotWifiManager wifiManager = HotspotWifiManager.install(app);
        new WifiHelper(app).turnOnOffHotspot(true);
        assertEquals(Collections.singletonList(true), wifiManager.hotspotCalls);
    }

    @Test
    public void hotspotRequestWithoutTheHiddenCallOrWifiServiceDoesNothing() {
        // SDK 35's WifiManager has no setWifiApEnabled: the helper only logs it.
        new WifiHelper(app).turnOnOffHotspot(true);
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // With the service set to null the helper gets no manager at all.
        context.setSystemService(Context.WIFI_SERVICE, null);
        // The test passes as long as neither request throws.
        new WifiHelper(app).turnOnOffHotspot(true);
    }
}
