// Stand-in for shadowsocks-android's proxy service. Started with the current profile it moves
// Connecting -> Connected, and on the close broadcast Stopping -> Stopped, as the engine reports
// them, without a tunnel. Bound clients get the state through a callback.
package com.github.shadowsocks.bg

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.github.shadowsocks.Core

class ProxyService : Service() {
    enum class State { Idle, Connecting, Connected, Stopping, Stopped }

    fun interface Callback {
        fun stateChanged(state: State, profileName: String?)
    }

    inner class LocalBinder : Binder() {
        val service: ProxyService get() = this@ProxyService
    }

    var state = State.Idle
        private set
    private var profileName: String? = null
    private val callbacks = ArrayList<Callback>()
    private val handler = Handler(Looper.getMainLooper())
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = stop()
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(ACTION_CLOSE)
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(closeReceiver, filter)
    }

    override fun onDestroy() {
        unregisterReceiver(closeReceiver)
        super.onDestroy()
    }

    /**
     * Binding returns this local binder holding the service itself, while shadowsocks binds its
     * clients through an AIDL interface.
     */
    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    /** The callback hears the current state at once, then every change. */
    fun registerCallback(callback: Callback) {
        callbacks.add(callback)
        callback.stateChanged(state, profileName)
    }

    fun unregisterCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /** A start while running switches to the current profile. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val profile = Core.currentProfile ?: return START_NOT_STICKY.also { stopSelf() }
        setState(State.Connecting, profile.name)
        handler.postDelayed({ setState(State.Connected, profile.name) }, STEP_MS)
        return START_NOT_STICKY
    }

    private fun stop() {
        if (state != State.Connecting && state != State.Connected) return
        setState(State.Stopping, profileName)
        handler.postDelayed({
            setState(State.Stopped, null)
            stopSelf()
        }, STEP_MS)
    }

    private fun setState(newState: State, name: String?) {
        handler.removeCallbacksAndMessages(null)
        state = newState
        profileName = name
        for (callback in ArrayList(callbacks)) callback.stateChanged(newState, name)
    }

    companion object {
        const val ACTION_CLOSE = "com.github.shadowsocks.CLOSE"
        /** How long the stand-in's handshake and teardown take. */
        const val STEP_MS = 500L
    }
}
