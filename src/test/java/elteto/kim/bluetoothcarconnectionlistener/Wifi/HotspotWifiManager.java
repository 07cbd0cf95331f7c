/*
 * Test-side WifiManager that records each hotspot switch request in order, plus an installer that
 * makes it the application's Wi-Fi service.
 */
package elteto.kim.bluetoothcarconnectionlistener.Wifi;

import android.app.Application;
import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Test side: a platform WifiManager that still has the hidden setWifiApEnabled, which SDK 35 lacks,
 * recording each call.
 */
public class HotspotWifiManager extends WifiManager {
    /**
     * One entry per setWifiApEnabled call, holding the requested state, in call order.
     */
    public final List<Boolean> hotspotCalls = new ArrayList<>();

    private HotspotWifiManager(Context context) {
        // IWifiManager.Default backs every platform call with a do-nothing binder, so only the
        // method below has behaviour.
        super(context, new IWifiManager.Default(), Looper.getMainLooper());
    }

    /**
     * Same name and parameters as the hidden platform method; it never switches anything and
     * always reports success.
     */
    public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        hotspotCalls.add(enabled);
        return true;
    }

    /** Makes it the application's Wi-Fi service. */
    public static HotspotWifiManager install(Application app) {
        HotspotWifiManager manager = new HotspotWifiManager(app);
        // Registering it on the base context makes getSystemService(WIFI_SERVICE) on the
        // application return this manager.
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService(Context.WIFI_SERVICE, manager);
        return manager;
    }
}
