/*
 * Plain holder for one VPN server's connection details, display text and load. The no-argument
 * constructor fills every string with an empty value, sets port to 443 and load to 100, and
 * creates an empty ports list, so no field starts null.
 */
package app.list;

import java.util.ArrayList;
import java.util.List;

public class ServerInfo {
    public String name;
    public String hostname;
    public String password;
    public int port;
    public String method;
    public String description;
    public String user;
    public String countryCode;
    public int load;
    public List<Integer> ports;
    public ServerInfo() {
        name = "";
        hostname = "";
        password = "";
        ports = new ArrayList<>();
        method = "";
        description = "";
        user = "";
        port = 443;
        countryCode = "";
        // A default load of 100 falls in the highest load band when shown in the server list.
        load = 100;
    }
    /**
     * id, flag and type are accepted but not stored. The ports list is kept by reference.
     */
    public ServerInfo(String id, String flag, String name, String hostname, String password, int port, List<Integer> ports, String method, String description, String type, String user, String countryCode, int load) {
        this.name = name;
        this.hostname = hostname;
        this.password = password;
        this.port = port;
        this.method = method;
        this.description = description;
        this.ports = ports;
        this.user = user;
        this.countryCode = countryCode;
        this.load = load;
    }
}
