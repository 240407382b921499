// Stand-in for androidx.media2.session.IMediaController, an AIDL interface that no registry here
// serves: only the Stub.asInterface(IBinder) lookup the project calls.
package androidx.media2.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMediaController extends IInterface {
    abstract class Stub extends Binder implements IMediaController {
        public static final String DESCRIPTOR = "androidx.media2.session.IMediaController";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IMediaController asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMediaController) return (IMediaController) local;
            // Unlike AIDL's generated proxy, this wrapper offers only asBinder.
            return () -> binder;
        }
    }
}
