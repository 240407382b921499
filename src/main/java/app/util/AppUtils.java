/*
 * Small static helpers, most of them a single StringBuilder chain or string concatenation with a
 * fixed argument order. The rest wrap logging through Android, exoplayer or the Logger class, read
 * binder objects from parcels, write one SharedPreferences flag, and send JSON payloads through
 * the AdsCore controller. None keeps state between calls, and the capacity arguments only size the
 * initial builder buffer, never limiting the result.
 */
package app.util;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.media2.session.IMediaController;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzazh;
import com.ironsource.adapters.supersonicads.SupersonicAdsAdapter;

import java.util.Date;
import java.util.HashMap;

import app.ads.core.AdsCore;
import app.logging.Logger;
import app.message.Message;

import org.json.JSONObject;

/** Shared helpers for building strings, logging and reading parcels. */
public class AppUtils {

    /**
     * Returns the builder's whole contents, so any text it already held comes first; sb is changed
     * in place.
     */
    public static String appendIntAndString(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    /**
     * Appends in argument order: (16, "a", 1, "b", 2) gives a1b2.
     */
    public static String buildStringFive(int capacity, String first, int second, String third, int fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    public static int lengthPlusInt(String text, int extra) {
        // String.valueOf turns a null text into "null", so null counts as 4. For example, null with
        // 2 gives 6.
        return String.valueOf(text).length() + extra;
    }

    public static String appendProviderName(SupersonicAdsAdapter adapter, StringBuilder sb, String suffix) {
        return sb.append(adapter.getProviderName()).append(suffix).toString();
    }

    public static String appendExceptionMessage(Exception exception, StringBuilder sb) {
        return sb.append(exception.getMessage()).toString();
    }

    /**
     * Adds a space, then the view's own string, its adapter, layout manager and context, each
     * after its label.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
        return sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext()).toString();
    }

    /**
     * Date.getTime gives milliseconds since the Unix epoch, the same value
     * System.currentTimeMillis returns.
     */
    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * The message and throwable go only to zzazh.zzc; the returned RemoteException carries
     * neither, and the caller chooses whether to throw it.
     */
    public static RemoteException logRemoteException(String message, Throwable throwable) {
        zzazh.zzc(message, throwable);
        return new RemoteException();
    }

    public static IMediaController readMediaController(Parcel parcel, String descriptor) {
        // enforceInterface throws SecurityException when the parcel's interface token does not
        // match descriptor, so the binder is never read in that case.
        parcel.enforceInterface(descriptor);
        return IMediaController.Stub.asInterface(parcel.readStrongBinder());
    }

    /**
     * The parcel is recycled after the binder is read, so the caller must not touch it again.
     */
    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * Returns a mutable HashMap holding one entry, unlike Collections.singletonMap.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put(key, value);
        return result;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * failed write is not reported.
     */
    public static void putBooleanPref(SharedPreferences pref, String key, boolean setting) {
        pref.edit().putBoolean(key, setting).apply();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatIntBetween(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatLong(String prefix, long millis) {
        return prefix + millis;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * A capacity smaller than the result only costs a buffer resize; the text is never cut.
     */
    public static String concatCapacityInt(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String concatCapacityStr(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String concatCapacityThree(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    /**
     * Null arguments appear as the text null, as with any string concatenation.
     */
    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static float mapRange(float value, float min, float scale, float offset) {
        // Computed as (value - min) * scale + offset. For example, (5 - 2) * 3 + 1 = 10.
        return ((value - min) * scale) + offset;
    }

    public static int scaleInt(int value, int multiplier, int divisor, int offset) {
        // Integer division truncates before the offset is added: (7 * 3) / 2 + 1 = 11. A zero
        // divisor throws ArithmeticException.
        return ((value * multiplier) / divisor) + offset;
    }

    /**
     * Multiplication wraps on int overflow; for key "a" (hash code 97), adj 3 and multiplier 2 the
     * result is 200.
     */
    public static int hashCodeScaled(String key, int adj, int multiplier) {
        return multiplier * (key.hashCode() + adj);
    }

    /**
     * Writes first, separator and second into sb with no return value: "a", '-', "b" adds a-b.
     */
    public static void appendCharMiddle(StringBuilder sb, String first, char separator, String second) {
        sb.append(first);
        sb.append(separator);
        sb.append(second);
    }

    public static void appendFour(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
    }

    public static StringBuilder newBuilderCapacityFour(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilderFive(int capacity, String first, int second, String third, int fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    /**
     * A null text is appended as null, the four letters.
     */
    public static StringBuilder newBuilderFrom(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderFromChar(char separator) {
        return new StringBuilder().append(separator);
    }

    public static StringBuilder newBuilderIntMiddle(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderMixed(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static StringBuilder newBuilderPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder newBuilderStrings(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static StringBuilder newBuilderTriple(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    /**
     * Used by CityListAdapter to build flag URLs; returns everything in sb, including text already
     * there.
     */
    public static String appendTwo(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static void logDebugConcatFour(String first, String second, String third, String tag) {
        // The tag comes last, and the first three strings form the message.
        Logger.log(tag, first+second+third);
    }

    public static void logDebugPair(String first, String second, String tag) {
        Log.d(tag, first+second);
    }

    /**
     * The tag comes last; the fragment is appended through its toString.
     */
    public static void logVerboseFragment(String message, Fragment fragment, String tag) {
        Log.v(tag, message+fragment);
    }

    /**
     * Logs at warn level through exoplayer's Log wrapper rather than android.util.Log.
     */
    public static void logWarnConcat(String message, int value, String tag) {
        com.google.android.exoplayer2.util.Log.w(tag, message+value);
    }

    /**
     * The key and value go into object, while object2 is what the controller's messenger sends.
     */
    public static void sendPayloadPair(JSONObject object, String key, String value, JSONObject object2) {
        AdsCore.putString(object, key, value);
        AdsCore.getController().getMessenger().send(object2);
    }

    /**
     * Stores the flag in object, then sends a reply to message built from object2.
     */
    public static void sendBoolPayload(JSONObject object, String key, boolean value, Message message, JSONObject object2) {
        AdsCore.putBoolean(object, key, value);
        message.createReply(object2).send();
    }

}
