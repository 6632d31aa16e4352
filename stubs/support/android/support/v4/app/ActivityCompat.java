/*
 * Stand-in for the Android support library's ActivityCompat, which the registries here do not
 * serve: only the two calls that FacedetectActivity makes, handed on to the platform's own
 * permission calls (API 23 and up).
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 the support library reports the results itself, whereas this stub needs API
        // 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
