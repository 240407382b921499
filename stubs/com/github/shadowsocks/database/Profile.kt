// Stand-in for shadowsocks-android's Profile: the settings of one proxy server.
package com.github.shadowsocks.database

class Profile {
    var id = 0L
    var name: String? = ""
    var host = ""
    var remotePort = 8388
    var password = ""
    var method = ""
    var remoteDns = ""
    var plugin: String? = null
    var proxyApps = false
    var individual = ""
    var dirty = false
}
