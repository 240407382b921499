// Stand-in for shadowsocks-android's ProfileManager: keeps the profiles in memory instead of the
// engine's database.
package com.github.shadowsocks.database

import java.sql.SQLException

object ProfileManager {
    private val profiles = HashMap<Long, Profile>()
    private var lastId = 0L

    /** Stores the profile under a new id, which it sets on the profile. */
    @Synchronized
    @Throws(SQLException::class)
    fun createProfile(profile: Profile): Profile {
        profile.id = ++lastId
        profiles[profile.id] = profile
        return profile
    }

    @Synchronized
    fun getProfile(id: Long): Profile? = profiles[id]
}
