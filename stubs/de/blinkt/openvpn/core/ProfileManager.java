// Replacement for the VPN library's profile store: it keeps the profiles in memory, by UUID, for
// the life of the process.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static ProfileManager instance;
    private final Map<String, VpnProfile> profiles = new ConcurrentHashMap<>();

    /**
     * The context is ignored here; the library's version loads saved profiles through it.
     */
    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public static VpnProfile get(Context context, String uuid) {
        return getInstance(context).profiles.get(uuid);
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (name.equals(profile.mName)) return profile;
        }
        return null;
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.uuid.toString(), profile);
    }

    public void removeProfile(VpnProfile profile) {
        profiles.remove(profile.uuid.toString());
    }
}
