// Replacement for the VPN library's launcher activity: it starts the tunnel service for the
// profile whose UUID the intent carries, then finishes. It asks for no VPN permission here.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OpenVPNService looks the profile up and stops itself when it is unknown.
        startService(new Intent(this, OpenVPNService.class)
                .putExtra(OpenVPNService.EXTRA_PROFILE_UUID, getIntent().getStringExtra(EXTRA_KEY)));
        finish();
    }
}
