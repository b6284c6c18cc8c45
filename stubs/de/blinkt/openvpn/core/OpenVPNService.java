// Stand-in for the VPN library's tunnel service: the tunnel is a device and is not rebuilt.
// Started for a known profile it reports "CONNECTED"; stopVPN reports "NOPROCESS" and stops it.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import java.util.Locale;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends Service {
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";

    private final IBinder binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(EXTRA_PROFILE_UUID);
        VpnProfile profile = uuid == null ? null : ProfileManager.get(this, uuid);
        if (profile == null) {
            stopSelf(startId);
        } else {
            VpnStatus.updateStateString("CONNECTED", profile.mServerName + ":" + profile.mServerPort,
                    0, ConnectionStatus.LEVEL_CONNECTED);
        }
        return START_NOT_STICKY;
    }

    /**
     * Formats a byte count with binary units (KiB, MiB, ...); with speed, as bits per second with
     * decimal units (kbit/s, Mbit/s, ...). The resources are not read by this replacement.
     */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        long value = speed ? bytes * 8 : bytes;
        int unit = speed ? 1000 : 1024;
        String suffix = speed ? "bit/s" : "B";
        if (value < unit) return value + " " + suffix;
        int exp = (int) (Math.log(value) / Math.log(unit));
        String prefix = (speed ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (speed ? "" : "i");
        return String.format(Locale.getDefault(), "%.1f %s%s", value / Math.pow(unit, exp), prefix, suffix);
    }
}
