/*
 * Checks AppUtils helpers under Robolectric: two numeric scalers, the label appended for a
 * RecyclerView, reading binders back out of a Parcel, and DeviceInfo's params map. The parcel
 * helper builds the input each reader consumes and rewinds it.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.os.Parcel;

import androidx.media2.session.IMediaController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.core.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * The optional interface token is written before the binder, the order a reader checks them
     * in. setDataPosition(0) rewinds so that the read starts at the token instead of past the end.
     */
    static Parcel parcel(String token, android.os.IBinder binder) {
        Parcel p = Parcel.obtain();
        if (token != null) p.writeInterfaceToken(token);
        p.writeStrongBinder(binder);
        p.setDataPosition(0);
        return p;
    }

    @Test
    public void helpersScaleLabelAndReadBindersFromParcels() {
        // The exact float is pinned with zero tolerance, so any rounding in mapRange would fail
        // it.
        assertEquals(10f, AppUtils.mapRange(5, 2, 3, 1), 0f);
        assertEquals(11, AppUtils.scaleInt(7, 3, 2, 1)); // 21 / 2 truncates before the offset
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(act);
        list.setLayoutManager(new LinearLayoutManager(act));
        // Expected label: the prefix, a space, then the list, its adapter (null because none was
        // set), its layout manager and its context, each through toString.
        assertEquals("at " + list + ", adapter:null, layout:" + list.getLayoutManager() + ", context:" + act,
                AppUtils.appendExceptionLabel(list, new StringBuilder("at")));

        IObjectWrapper wrapper = ObjectWrapper.wrap("x");
        // With no token written, the reader must return the very wrapper object, as assertSame
        // checks, not a copy.
        assertSame(wrapper, AppUtils.readObjectWrapper(parcel(null, wrapper.asBinder())));
        IMediaController.Stub controller = new IMediaController.Stub() {};
        String token = IMediaController.Stub.DESCRIPTOR;
        assertSame(controller, AppUtils.readMediaController(parcel(token, controller), token));
        // A token other than the expected descriptor must end in SecurityException rather than a
        // controller.
        assertThrows(SecurityException.class, () -> AppUtils.readMediaController(parcel("other", controller), token));

        DeviceInfo info = new DeviceInfo(act);
        info.getParams().put("k", "v");
        assertEquals("v", info.getParams().get("k"));
    }
}
