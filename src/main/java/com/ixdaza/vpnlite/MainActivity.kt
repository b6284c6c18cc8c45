/*
 * Runs the single screen of a VPN client. It shows a banner ad and an interstitial ad, runs a
 * setup task before the connect button is enabled, and starts or stops a tunnel through the
 * OpenVPN library. A tap on the button either launches the LaunchVPN activity with a stored
 * profile or, when the shared App.connected flag is set, asks before stopping the tunnel through
 * the bound service. State and byte-count callbacks from VpnStatus drive the button, the status
 * text and the speed meter, and a CONNECTED state also tries to show the interstitial. The service
 * is bound in onResume and unbound in onPause, while the listeners are added in onResume and
 * removed in onStop.
 */
package com.ixdaza.vpnlite

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.dd.processbutton.iml.ActionProcessButton
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.App
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import de.blinkt.openvpn.core.VpnStatus.ByteCountListener
import de.blinkt.openvpn.core.VpnStatus.StateListener

class MainActivity : AppCompatActivity(), StateListener, ByteCountListener {


    private lateinit var layoutSpeedMeter: LinearLayout
    private lateinit var textStatus: TextView
    private lateinit var textRate: TextView
    private lateinit var textUpload: TextView
    private lateinit var textDownload: TextView
    private lateinit var imgStar: ImageView
    /**
     * Kept so that finish() can cancel the setup task if it is still running.
     */
    private var initTask: InitTask? = null
    /**
     * Raised on each CONNECTED state and set back to zero whenever a new interstitial finishes
     * loading.
     */
    private var interstitialCount = 0

    /**
     * Only the per-interval diffs are shown, each halved before formatting. The running totals in
     * and out are not used.
     */
    override fun updateByteCount(`in`: Long, out: Long, diffIn: Long, diffOut: Long) {

        // runOnUiThread runs the block on the main thread, where views may be changed, or runs it
        // at once if already there.
        runOnUiThread {
            textDownload.text = OpenVPNService.humanReadableByteCount(diffIn / 2, true, resources)
            textUpload.text = OpenVPNService.humanReadableByteCount(diffOut / 2, true, resources)
        }
    }

    /**
     * Reached from DisconnectListener through its activity reference, so it stays non-private to
     * the nested class.
     */
    private lateinit var btnConnect: ActionProcessButton

    /**
     * Any state other than "CONNECTED" hides the speed meter and the rating star. "AUTH_FAILED"
     * also clears the connected flag and puts the button and status text back to their
     * not-connected look.
     */
    override fun updateState(
        state: String,
        logmessage: String,
        resId: Int,
        level: ConnectionStatus
    ) {
        runOnUiThread {
            // Progress 0 takes the button out of the spinning state that the click handler started
            // with progress 1.
            if (state == "CONNECTED") {
                App.connected = true
                btnConnect.setMode(ActionProcessButton.Mode.ENDLESS)
                btnConnect.progress = 0
                btnConnect.text = getString(R.string.connected)
                textStatus.text = getString(R.string.connected_status)
                textStatus.setTextColor(Color.parseColor("#51d7f3"))
                layoutSpeedMeter.visibility = View.VISIBLE
                imgStar.visibility = View.VISIBLE
                textRate.visibility = View.VISIBLE
                // Shows the ad only if one is already loaded. Otherwise it just raises the
                // counter.
                showInterstitial()
                layoutSpeedMeter.visibility = View.VISIBLE
                imgStar.visibility = View.VISIBLE
                textRate.visibility = View.VISIBLE
            } else {
                layoutSpeedMeter.visibility = View.INVISIBLE
                imgStar.visibility = View.INVISIBLE
                textRate.visibility = View.INVISIBLE
            }

            // This check is separate from the one above, so an AUTH_FAILED state first hides the
            // meter in the else branch and then also resets the button and the flag.
            if (state == "AUTH_FAILED") {
                Toast.makeText(
                    applicationContext,
                    "Wrong Username or Password!",
                    Toast.LENGTH_SHORT
                ).show()
                App.connected = false
                btnConnect.setMode(ActionProcessButton.Mode.ENDLESS)
                btnConnect.progress = 0
                btnConnect.text = getString(R.string.connect)
                textStatus.text = getString(R.string.not_connected)
                textStatus.setTextColor(Color.parseColor("#E91E63"))
                layoutSpeedMeter.visibility = View.INVISIBLE
                imgStar.visibility = View.INVISIBLE
                textRate.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Only logs. As a nested class rather than an inner one, it holds no reference to the
     * activity.
     */
    class BannerAdListener : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            Log.i("LOG", "Banner Failed to load")
        }

        override fun onAdLoaded() {
            Log.i("LOG", "Banner Loaded")
        }
    }

    /**
     * Stops the tunnel through the bound service, clears the connected flag and puts the button
     * and status back to their not-connected look.
     */
    class DisconnectListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
        /**
         * If no service is bound at that moment, vpnService is null and nothing is stopped, but
         * the flag and the views are still reset.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            activity.vpnService?.stopVPN(false)
            App.connected = false
            with(activity) {
                btnConnect.progress = 0
                btnConnect.text = getString(R.string.connect)
                textStatus.text = getString(R.string.not_connected)
                textStatus.setTextColor(Color.parseColor("#E91E63"))
            }
        }
    }

    /**
     * Assigned in onCreate. showInterstitial is reached only from updateState, which needs the
     * listeners added in onResume, so this is set by then.
     */
    private lateinit var interstitialAd: InterstitialAd
    private fun showInterstitial() {
        interstitialCount++
        if (interstitialAd.isLoaded) {
            if (interstitialCount >= 1) {
                interstitialAd.show()
                Log.i("LOG", "Interstitial " + interstitialCount + " => Show")
            } else Log.i("LOG", "Interstitial " + interstitialCount)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val adView = findViewById<AdView>(R.id.adView)
        adView.loadAd(AdRequest.Builder().build())
        adView.adListener = BannerAdListener()
        MobileAds.initialize(this, getString(R.string.app_id))

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.interstitial_ad_unit_id)
        interstitialAd.loadAd(AdRequest.Builder().build())
        interstitialAd.adListener = object : AdListener() {
            // Requests the next ad as soon as one is closed, so a later CONNECTED state can show
            // another.
            override fun onAdClosed() {
                interstitialAd.loadAd(AdRequest.Builder().build())
            }

            override fun onAdLoaded() {
                Log.i("LOG", "Interstitial Loaded ")
                interstitialCount = 0
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.i("LOG", "Interstitial Failed to load")
            }
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbar_title)

        setSupportActionBar(toolbar)
        toolbarTitle.text = toolbar.title
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        layoutSpeedMeter = findViewById(R.id.speedMeterLayout)
        textStatus = findViewById(R.id.status)
        textUpload = findViewById(R.id.textUpload)
        textDownload = findViewById(R.id.textDownload)
        btnConnect = findViewById(R.id.buttonConnect)
        textRate = findViewById(R.id.txt_star)
        imgStar = findViewById(R.id.img_star)

        // When a tunnel is already marked connected, the cache clearing and the setup task are
        // skipped, and the button keeps its default enabled state.
        if (!App.connected) {
            AdUtils.clearDir(cacheDir)
            // The external cache is cleared only when storage is mounted, since externalCacheDir
            // can be null otherwise.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                AdUtils.clearDir(externalCacheDir)
            }

            // Disabled until onInitSuccess runs. onInitFailed hides the progress bar but leaves
            // the button disabled.
            btnConnect.isEnabled = false
            val progressBar = findViewById<ProgressBar>(R.id.progressbar)
            progressBar.visibility = View.VISIBLE
            initTask = InitTask(this, object : InitTask.Callback {
                override fun onInitSuccess() {
                    progressBar.visibility = View.GONE
                    btnConnect.isEnabled = true
                }

                override fun onInitFailed(msg: String) {
                    progressBar.visibility = View.GONE

                    Toast.makeText(this@MainActivity, getString(R.string.init_fail) + msg, Toast.LENGTH_SHORT).show()
                }
            })
            // Started only after its callback is wired. The reference is kept so that finish() can
            // cancel it.
            initTask!!.execute()
        }

        btnConnect.setOnClickListener {
            if (!App.connected) {
                btnConnect.setMode(ActionProcessButton.Mode.ENDLESS)
                // In ENDLESS mode, a nonzero progress makes the button show its endless progress
                // animation.
                btnConnect.progress = 1
                try {
                    // The VPN profile is stored under the device model name
                    val vpnProfile: VpnProfile =
                        ProfileManager.getInstance(this)
                            .getProfileByName(Build.MODEL)
                    val intent = Intent(applicationContext, LaunchVPN::class.java)
                    intent.putExtra(
                        LaunchVPN.EXTRA_KEY,
                        vpnProfile.uuid.toString()
                    )
                    intent.action = Intent.ACTION_MAIN
                    startActivity(intent)
                    // The flag is set as soon as the launch activity starts, before any CONNECTED
                    // state arrives, so the next tap opens the disconnect dialog. An AUTH_FAILED
                    // state clears it again.
                    App.connected = true
                } catch (e: Exception) {
                    App.connected = false
                    btnConnect.progress = 0
                    Toast.makeText(this, getString(R.string.init_fail) + e.message, Toast.LENGTH_SHORT).show()
                }
            } else {
                // Confirms before stopping. Only the positive button calls DisconnectListener.
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.disconnect_title))
                builder.setNegativeButton(getString(R.string.cancel), CancelListener)
                builder.setPositiveButton(
                    getString(R.string.disconnect),
                    DisconnectListener(this)
                )
                builder.show()
            }
        }

        imgStar.setOnClickListener {
            // The market: scheme opens this app's store listing; without an app that handles that
            // scheme the tap does nothing.
            val uri = Uri.parse("market://details?id=com.ixdaza.vpnlite")
            val rateAppIntent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(rateAppIntent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The help item opens a dialog holding a WebView that shows a web page. The method returns
        // the superclass result whether or not it handled the item.
        if (item.itemId == R.id.menu_help) {
            val builder = AlertDialog.Builder(this)

            val myWebView = WebView(this)
            myWebView.loadUrl("https://privacy.example/privacy_policy.html")


            myWebView.webViewClient = HelpWebViewClient()
            builder.setView(myWebView)

            builder.setNegativeButton("CLOSE", CloseListener)
            builder.show()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so callers use a
     * safe call.
     */
    private var vpnService: IOpenVPNServiceInternal? = null

    private val vpnConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Converts the raw binder into the service's AIDL interface so that stopVPN can be
            // called on it.
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            vpnService = null
        }
    }

    override fun setConnectedVPN(uuid: String) {

    }

    /**
     * Cancels the setup task only if it exists and has not already been cancelled, so it stops
     * working once the activity is finishing.
     */
    override fun finish() {
        super.finish()
        if (initTask != null && !initTask!!.isCancelled)
            initTask!!.cancel(true)
    }

    public override fun onPause() {
        super.onPause()
        // Pairs with the bindService call in onResume, so each resume-pause cycle binds exactly
        // once and unbinds exactly once.
        unbindService(vpnConnection)
    }

    public override fun onResume() {
        super.onResume()
        VpnStatus.addByteCountListener(this)
        VpnStatus.addStateListener(this)


        val icsOpenVPNService = Intent(this, OpenVPNService::class.java)
        // The explicit action is set on the intent used to bind OpenVPNService.
        icsOpenVPNService.action = "de.blinkt.openvpn.START_SERVICE"
        // BIND_AUTO_CREATE creates the service if it is not yet running, so vpnService becomes
        // available after resume.
        bindService(icsOpenVPNService, vpnConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        // Removal happens here in onStop, while registration happens in onResume, so the callbacks
        // keep updating the views while the activity is paused but still visible.
        VpnStatus.removeByteCountListener(this)
        VpnStatus.removeStateListener(this)

        super.onStop()
    }
}
