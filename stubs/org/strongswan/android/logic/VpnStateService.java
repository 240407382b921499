// Stand-in for strongSwan's VpnStateService, the bound service that reports the IKEv2 engine's
// state. The engine itself (charon, native code) is not served by any registry; this stand-in
// moves through the engine's states as a connection would, without a tunnel.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VpnStateService extends Service {
    /** How long the stand-in's handshake and teardown take. */
    static final long STEP_MS = 500;

    public enum State { DISABLED, CONNECTING, CONNECTED, DISCONNECTING }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final List<VpnStateListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.DISABLED;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public State getState() {
        return state;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    /** Connects to gateway as user; connected once the handshake is done. */
    public void connect(String gateway, String user, String password) {
        // Always reaches CONNECTED after STEP_MS and ignores its arguments; strongSwan's service
        // can report an error state instead.
        setState(State.CONNECTING);
        handler.postDelayed(() -> setState(State.CONNECTED), STEP_MS);
    }

    public void disconnect() {
        if (state == State.DISABLED) return;
        setState(State.DISCONNECTING);
        handler.postDelayed(() -> setState(State.DISABLED), STEP_MS);
    }

    private void setState(State newState) {
        handler.removeCallbacksAndMessages(null);
        state = newState;
        for (VpnStateListener listener : new ArrayList<>(listeners)) listener.stateChanged();
    }
}
