/*
 * Reads the device's Android API level from Build.VERSION.SDK_INT, and returns -1 only if reading
 * it throws, after logging the exception at debug level.
 */
package de.caltaro.mobileapps;

import android.os.Build;
import android.util.Log;

public class AppPermissions {
    public static int getTargetSdkVersion() {
        int result = -1;
        try {
            result = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Log.d("AppPermissions", "Exception occured by getTargetSdkVersion():" + e.toString() + e.getCause());
            return result;
        }
        return result;
    }
}
