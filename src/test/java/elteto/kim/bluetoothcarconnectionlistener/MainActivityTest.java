/*
 * Robolectric tests that launch the app's launcher activity and check three things: its screen,
 * the bonded-device list built from the shadow Bluetooth adapter with ticks saved in the
 * "PREFERENCES" store, and when the background service gets started. launch must run before text
 * and checkbox, because it fills the list field those helpers read rows from. Each service check
 * takes one entry off the application's started-service queue, so the order of checks within a
 * test matters.
 */
package elteto.kim.bluetoothcarconnectionlistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import elteto.kim.bluetoothcarconnectionlistener.Service.BluetoothBackgroundService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
    private RecyclerView list;

    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry points at any other activity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so the list rows are laid
        // out before the helpers read them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        list = activity.findViewById(R.id.recyclerViewId);
        return activity;
    }

    /** Bonds "Car" (ticked) and "Phone" (not ticked), then launches. */
    private void launchWithCarAndPhone() {
        // Ticks are stored as booleans keyed by device name, so only "Car" starts ticked and
        // "Phone" reads as unticked.
        preferences.edit().putBoolean("Car", true).apply();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice car = adapter.getRemoteDevice("00:00:00:00:00:01");
        BluetoothDevice phone = adapter.getRemoteDevice("00:00:00:00:00:02");
        shadowOf(car).setName("Car");
        shadowOf(phone).setName("Phone");
        // A HashSet gives no fixed row order, which is why the checks below match each row by its
        // name rather than by its position.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(car, phone)));
        launch();
    }

    private String text(int row, int id) {
        // findViewByPosition returns null for a row that is not laid out; both rows here are on
        // screen after setup.
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    private CheckBox checkbox(int row) {
        return list.getLayoutManager().findViewByPosition(row).findViewById(R.id.btCheckbox);
    }

    /**
     * Takes the next started service intent off the queue. It passes only if the package manager
     * resolves that intent to the background service class, so a null intent or a service missing
     * from the manifest gives false.
     */
    private boolean serviceStarted() {
        // The started service must be registered in the manifest too.
        Intent started = shadowOf(app).getNextStartedService();
        ResolveInfo service = started == null ? null : app.getPackageManager().resolveService(started, 0);
        return service != null && service.serviceInfo.name.equals(BluetoothBackgroundService.class.getName());
    }

    @Test
    public void launcherOpensMainScreenWithAdListAndButton() {
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertNotNull(list);
        assertNotNull(activity.findViewById(R.id.startServiceButton));
    }

    @Test
    public void listsBondedDevicesTickedAsSavedAndAsksToEnableBluetooth() {
        launchWithCarAndPhone();
        assertEquals(2, list.getAdapter().getItemCount());
        for (int row = 0; row < 2; row++) {
            boolean car = text(row, R.id.btNameId).equals("Car");
            assertEquals(car ? "00:00:00:00:00:01" : "00:00:00:00:00:02", text(row, R.id.btMacId));
            assertEquals(car, checkbox(row).isChecked());
        }
        // The test never enables the shadow adapter, so the activity also shows this hint.
        assertEquals("Please enable Bluetooth and restart the application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAdapterTheListStaysEmpty() {
        // With Bluetooth unsupported the default adapter is null, and the activity must still
        // build an empty list without failing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        launch();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tickingADeviceSavesItUnderItsName() {
        launchWithCarAndPhone();
        // Clicking flips each box: "Car" goes from true to false and "Phone" from false to true.
        // The defaults passed to getBoolean are the opposite values, so a missing write fails the
        // test.
        checkbox(0).performClick();
        checkbox(1).performClick();
        assertEquals(false, preferences.getBoolean("Car", true));
        assertEquals(true, preferences.getBoolean("Phone", false));
    }

    @Test
    public void asksForSettingsWriteAndStartsServiceOnlyWhenGranted() {
        MainActivity activity = launch();
        // Launching alone issues the settings-write request. On API 23 and above it is a started
        // activity with code 999 aimed at this package's settings page.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(999, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(serviceStarted());

        // The result code is the same as before, but the write-settings app op is now errored. The
        // activity must go by the actual access rather than the result code, and so starts
        // nothing.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // serviceStarted above already emptied the queue, so any start here would show up.
        assertNull(shadowOf(app).getNextStartedService());

        // Below API 23 the answer comes as a permission result.
        String[] permissions = {android.Manifest.permission.WRITE_SETTINGS};
        // Results under the same request code: only the granted one may start the service.
        activity.onRequestPermissionsResult(999, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedService());
        activity.onRequestPermissionsResult(999, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(serviceStarted());
    }

    @Test
    public void buttonStartsTheService() {
        // The button starts the service directly, with no settings check in between.
        launch().findViewById(R.id.startServiceButton).performClick();
        assertTrue(serviceStarted());
    }
}
