package app.ads.core.useragent;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "device" part of an ad request: make, model and OS of this device, from android.os.Build.
 */
public class DeviceInfo {

    /**
     * Every value is read from android.os.Build, so repeated calls give the same object contents.
     */
    public JSONObject build() throws JSONException {
        JSONObject device = new JSONObject();
        device.put("make", Build.MANUFACTURER);
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("device", Build.DEVICE);
        device.put("product", Build.PRODUCT);
        device.put("hardware", Build.HARDWARE);
        device.put("os", "Android");
        device.put("os_version", Build.VERSION.RELEASE);
        // The only numeric field; for example, os_version "11" goes with api_level 30.
        device.put("api_level", Build.VERSION.SDK_INT);
        return device;
    }
}
