// Replacement for the VPN library's parser of OpenVPN client configurations: it reads the
// remote and port lines and rejects a configuration without a remote.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {
    private String remote;
    private String remotePort;
    private String port = "1194";

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    /** A port given on the remote line wins over the port line. */
    public void parseConfig(Reader reader) throws IOException {
        BufferedReader lines = new BufferedReader(reader);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words.length < 2) continue;
            switch (words[0]) {
                case "remote":
                    remote = words[1];
                    remotePort = words.length > 2 ? words[2] : null;
                    break;
                case "port":
                    port = words[1];
                    break;
                default:
                    break;
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (remote == null) throw new ConfigParseError("No remote in the configuration");
        VpnProfile profile = new VpnProfile();
        profile.mServerName = remote;
        profile.mServerPort = remotePort != null ? remotePort : port;
        return profile;
    }
}
