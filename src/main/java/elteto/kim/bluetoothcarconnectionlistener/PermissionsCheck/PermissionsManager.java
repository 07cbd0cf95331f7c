package elteto.kim.bluetoothcarconnectionlistener.PermissionsCheck;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for settings-write access; the activity gets the answer under the given request code.
 */
public class PermissionsManager {
    private Activity activity;
    private int requestCode;

    public PermissionsManager(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void askForWriteSettingsPermission() {
        // From API 23 on the user grants it in the system settings, answered in onActivityResult;
        // before that it is a normal permission, answered in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_SETTINGS}, requestCode);
        }
    }
}
