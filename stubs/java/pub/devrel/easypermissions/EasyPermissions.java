/*
 * Stand-in for easypermissions (pub.devrel.easypermissions): only 3.0.0 is served, and it takes
 * androidx types while the app passes support-library Fragments. Written from the app's calls:
 * hasPermissions checks each permission with ContextCompat.checkSelfPermission, requestPermissions
 * asks for them with ActivityCompat.requestPermissions / Fragment.requestPermissions,
 * so the answer reaches the host's own onRequestPermissionsResult. The rationale text is not shown
 * (the app checks hasPermissions before each request and asks again on the next tap).
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class EasyPermissions {

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(host, perms, requestCode);
    }

    public static void requestPermissions(Fragment host, String rationale, int requestCode, String... perms) {
        host.requestPermissions(perms, requestCode);
    }
}
