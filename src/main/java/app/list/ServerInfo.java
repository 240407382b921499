package app.list;

import java.util.ArrayList;
import java.util.List;

public class ServerInfo {
    public String name;
    public String hostname;
    public String address;
    public int port;
    public String protocol;
    public String description;
    public String profile;
    public String countryCode;
    public int load;
    public List<Integer> ports;
    /**
     * Defaults are empty strings, no ports, port 443 and load 100, so an unfilled entry shows as
     * fully loaded.
     */
    public ServerInfo() {
        name = "";
        hostname = "";
        address = "";
        ports = new ArrayList<>();
        protocol = "";
        description = "";
        profile = "";
        port = 443;
        countryCode = "";
        load = 100;
    }
    /**
     * icon, label and pingTime are accepted but not stored. The ports list is kept by reference.
     */
    public ServerInfo(String icon, String label, String name, String hostname, String address, int port, List<Integer> ports, String protocol, String description, String pingTime, String profile, String countryCode, int load) {
        this.name = name;
        this.hostname = hostname;
        this.address = address;
        this.port = port;
        this.protocol = protocol;
        this.description = description;
        this.ports = ports;
        this.profile = profile;
        this.countryCode = countryCode;
        this.load = load;
    }
}
