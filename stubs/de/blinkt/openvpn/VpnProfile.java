// Replacement for the VPN library's profile: a name, the server that ConfigParser read and a UUID.
package de.blinkt.openvpn;

import java.util.UUID;

public class VpnProfile {
    public final UUID uuid = UUID.randomUUID();
    public String mName;
    public String mServerName;
    public String mServerPort;
}
