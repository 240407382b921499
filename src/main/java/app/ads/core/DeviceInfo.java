/*
 * Carries request data handed to AdManager.setAdRequest: a string-to-string parameter map that is
 * created on first access, and a requestJson field.
 */
package app.ads.core;

import android.app.Activity;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    public Map<String, String> params;
    public String requestJson;

    public DeviceInfo(Activity activity) {
        String BOARD = Build.BOARD;
        String BOOTLOADER = Build.BOOTLOADER;
        String BRAND = Build.BRAND;
        String CPU_ABI = Build.CPU_ABI;
        String CPU_ABI2 = Build.CPU_ABI2;
        String DEVICE = Build.DEVICE;
        String DISPLAY = Build.DISPLAY;
        String FINGERPRINT = Build.FINGERPRINT;
        String HARDWARE = Build.HARDWARE;
        String HOST = Build.HOST;
        String ID = Build.ID;
        String MANUFACTURER = Build.MANUFACTURER;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        String RADIO = Build.RADIO;
        String SERIAL = Build.SERIAL;
        String TAGS = Build.TAGS;
        long TIME = Build.TIME;
        String TYPE = Build.TYPE;
        String USER = Build.USER;

        String pkgName = activity.getPackageName();
    }

    /**
     * Creates an empty HashMap on the first call and returns that same instance on every later
     * call. Entries added by one caller are therefore seen by later callers.
     */
    public Map<String, String> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }
}
