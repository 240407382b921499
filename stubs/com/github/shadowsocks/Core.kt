// Stand-in for shadowsocks-android's Core, the proxy engine's entry point. The engine (native
// code) is not served by any registry; this stand-in starts and stops ProxyService, which moves
// through the engine's states without a tunnel.
package com.github.shadowsocks

import android.app.Application
import android.content.Intent
import com.github.shadowsocks.bg.ProxyService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import kotlin.reflect.KClass

object Core {
    lateinit var app: Application
    var currentProfile: Profile? = null

    /** configureClass is the activity the engine's notification would open. */
    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
    }

    fun switchProfile(id: Long): Profile {
        val profile = checkNotNull(ProfileManager.getProfile(id)) { "no profile $id" }
        currentProfile = profile
        return profile
    }

    fun startService() {
        app.startService(Intent(app, ProxyService::class.java))
    }

    fun stopService() {
        app.sendBroadcast(Intent(ProxyService.ACTION_CLOSE).setPackage(app.packageName))
    }
}
