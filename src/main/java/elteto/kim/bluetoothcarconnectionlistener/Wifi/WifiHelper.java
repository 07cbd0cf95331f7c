/*
 * Wraps the system WifiManager to switch the Wi-Fi hotspot or Wi-Fi on and off. The service calls
 * turnOnOffHotspot when a flagged device connects or disconnects.
 */
package elteto.kim.bluetoothcarconnectionlistener.Wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiHelper {

    private WifiManager wifiManager;

    public WifiHelper(Context context){
        wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    public void turnOnOffHotspot(boolean enable){

        // When no Wi-Fi service is available, the hotspot request does nothing.
        if (wifiManager == null) {
            return;
        }
        Method method = null;
        try {
            // hidden API, reached through reflection
            method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            if (method == null){
                return;
            }
            // Passes a null configuration and the requested state. Reflection failures of the
            // three caught types are only printed, so the caller never sees them.
            method.invoke(wifiManager, null, enable);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void turnOnOffWifi(boolean enable){
        wifiManager.setWifiEnabled(enable);
    }
}
