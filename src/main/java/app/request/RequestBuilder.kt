/*
 * Assembles an ad request as a JSON string from the unit ID and ad type plus device, app,
 * advertising ID, location, locale, orientation and user data gathered at call time. Screen width,
 * height and density are read once and cached in the SDK settings preferences, and the user's age
 * and gender are read from the same file. It needs Mediation.context; without it the result is an
 * empty string. A JSON error partway through leaves a partial request that is still returned.
 */
package app.request

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.core.content.ContextCompat
import app.ads.core.useragent.DeviceInfo
import com.syleto.sdk.Mediation
import com.syleto.sdk.utils.AdvertisingID
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class RequestBuilder {

    /**
     * adType is sent exactly as given, and the returned JSON text is also written to the debug
     * log.
     */
    fun buildRequest(unitId: String, adType: Int): String {
        val context = Mediation.context ?: return ""
        val request = JSONObject()
        try {
            request.put("unit_id", unitId)
            request.put("ad_type", adType)

            // Screen metrics are cached in the SDK settings after the first read
            with(JSONObject()) {
                val sp = Mediation.context.getSharedPreferences("SyleTo_sdk_settings", Context.MODE_PRIVATE)
                try {
                    var intData = sp.getInt("screen_width", 0)
                    // Zero marks a missing cache entry, and once a value is stored it is never
                    // refreshed. For example, if the first call ran in portrait at 1080 by 1920,
                    // later calls in landscape still send width 1080 and height 1920.
                    if (intData == 0) {
                        intData = Mediation.context.resources.displayMetrics.widthPixels
                        sp.edit().putInt("screen_width", intData).apply()
                    }
                    this.put("width", intData)
                    intData = sp.getInt("screen_height", 0)
                    if (intData == 0) {
                        intData = Mediation.context.resources.displayMetrics.heightPixels
                        sp.edit().putInt("screen_height", intData).apply()
                    }
                    this.put("height", intData)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                request.put("screen_size", this)
            }
            val sp = Mediation.context.getSharedPreferences("SyleTo_sdk_settings", Context.MODE_PRIVATE)
            var floatData = sp.getFloat("screen_density", 0f)
            // Density uses the same zero-means-unset rule and is cached the same way.
            if (floatData == 0f) {
                val resources = Mediation.context.resources
                floatData = resources.displayMetrics.density
                sp.edit().putFloat("screen_density", floatData).apply()
            }
            request.put("density", floatData)

            request.put("bundle_id", Mediation.context.packageName)

            // loadLabel gives the app's display label, not its package name.
            request.put("app_name", Mediation.context.applicationInfo.loadLabel(Mediation.context.packageManager).toString())

            request.put("aaid", AdvertisingID.aaid)
            // Milliseconds since the epoch, taken from the device clock.
            request.put("client_time", System.currentTimeMillis())
            request.put("limit_tracking", AdvertisingID.limitTrack)

            var lon = 0.0
            var lat = 0.0
            // Either permission is enough to try; with neither granted, the location object is
            // still sent with lon and lat at 0.0.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                val locationManager = Mediation.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Only the GPS provider is queried, so a coarse-only grant usually yields no
                // location and sends 0,0; where the GPS provider refuses it with a SecurityException,
                // that is taken as no location.
                val location: Location? = try { locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) } catch (e: SecurityException) { null }
                if (location != null) {
                    lon = location.longitude
                    lat = location.latitude
                }
            } else
                Log.d("Location", "Location permissions ACCESS_COARSE_LOCATION and/or ACCESS_FINE_LOCATION are not set in app.")
            // The location object is always attached, holding 0.0 for both coordinates when no fix
            // was read.
            with(JSONObject()) {
                try {
                    this.put("lon", lon)
                    this.put("lat", lat)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                request.put("location", this)
            }

            val locale: Locale = Locale.getDefault()
            // Only the language code of the default locale is sent, not its country.
            val language = locale.language
            request.put("language", language)

            val rsrc = Mediation.context.resources
            // Landscape maps to 0, while portrait and also an undefined or square orientation map
            // to 1.
            val orientation = if (rsrc.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 0 else 1
            request.put("orientation", orientation)

            // The device object comes from DeviceInfo and is nested as built.
            request.put("device", DeviceInfo().build())

            val sp2 = Mediation.context.getSharedPreferences("SyleTo_sdk_settings", Context.MODE_PRIVATE)
            // Age and gender are read from their own keys, each 0 when unset.
            val age: Int = sp2.getInt("user_age", 0)
            val gender: Int = sp2.getInt("user_gender", 0)
            // The user object is attached even when both values are 0.
            with(JSONObject()) {
                try {
                    this.put("age", age)
                    this.put("gender", gender)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                request.put("user", this)
            }
        } catch (e: JSONException) {
            Log.d("Request Err", e.message)
        }
        Log.d("Request", request.toString())
        return request.toString()
    }
}
