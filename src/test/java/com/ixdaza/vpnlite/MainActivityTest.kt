/*
 * Drives MainActivity under Robolectric against the in-process OpenVPNService stub and checks the
 * screen as tunnel states arrive through VpnStatus. Each test opens the activity with
 * LaunchApp.open, which binds the service and waits until InitTask hides the progress bar, and the
 * After hook closes the controller the test set. App.connected and VpnStatus are static, so the
 * Before hook resets them; the ProfileManager instance also lives across tests, and each InitTask
 * run replaces the device-model profile. connect plays the launcher by hand, because Robolectric
 * only records started activities and services.
 */
package com.ixdaza.vpnlite

import android.app.Dialog
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.core.App
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance per test, so each test gets a freshly created service,
     * whose binder bindService hands back once LaunchApp.bind has run.
     */
    private val service = Robolectric.buildService(OpenVPNService::class.java).create()
    /**
     * Every test assigns it before touching views; the After hook closes it, so an unassigned
     * controller would fail there.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so it reads the controller the current test assigned rather than one captured
     * earlier.
     */
    private val activity get() = controller.get()

    @Before
    fun resetStatics() {
        App.connected = false
        // Tests that connect leave CONNECTED behind; these values match the stub's starting state,
        // which addStateListener reports to a new activity at once.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED)
    }

    @After
    fun close() = controller.close()

    private fun text(id: Int) = activity.findViewById<TextView>(id)

    /**
     * INVISIBLE and GONE both count as hidden.
     */
    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /** Taps Connect and plays the launcher for the LaunchVPN and OpenVPNService starts it records. */
    private fun connect() {
        text(R.id.buttonConnect).performClick()
        // nextStartedActivity also removes the intent from the recorded queue, so later reads in
        // the same test see only newer starts.
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(LaunchVPN::class.java.name, launch.component!!.className)
        // The LaunchVPN stub passes this UUID on to the service, which looks the profile up by it.
        assertEquals(
            ProfileManager.getInstance(app).getProfileByName(Build.MODEL).uuid.toString(),
            launch.getStringExtra(LaunchVPN.EXTRA_KEY)
        )
        // Building LaunchVPN runs its onCreate, which only records a service start and finishes.
        Robolectric.buildActivity(LaunchVPN::class.java, launch).setup()
        // The last recorded start is the one LaunchVPN just made; startCommand runs
        // onStartCommand, which finds the profile and reports CONNECTED through VpnStatus.
        service.withIntent(shadowOf(app).allStartedServices.last()).startCommand(0, 1)
    }

    /** Clicks a button of the latest dialog; the dialog runs its listener on the main looper. */
    private fun clickDialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        // Without idling, the posted click work stays queued and the next assertion would see the
        // old state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensEmptiesTheCachesAndEnablesConnectOnceTheProfileIsReady() {
        // A file two folders deep checks that opening removes nested content, while the assertions
        // below check the folder itself remains.
        File(app.cacheDir, "old/deep").mkdirs()
        File(app.cacheDir, "old/deep/file").writeText("x")
        controller = LaunchApp.open(service)

        assertTrue(app.cacheDir.exists())
        assertEquals(0, app.cacheDir.list()!!.size)
        assertEquals("VPN Lite", text(R.id.toolbar_title).text)
        assertTrue(text(R.id.buttonConnect).isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressbar).visibility)
        // The server name comes from the remote line of the asset config via the ConfigParser
        // stub, so a match shows InitTask stored the profile.
        assertEquals("127.0.0.1", ProfileManager.getInstance(app).getProfileByName(Build.MODEL).mServerName)
        // The ad stubs post their load callbacks to the main looper, which LaunchApp.open idles
        // while waiting, so these messages are logged by now.
        val logs = ShadowLog.getLogsForTag("LOG").map { it.msg }
        assertTrue(logs.contains("Banner Loaded"))
        assertTrue(logs.contains("Interstitial Loaded "))
    }

    @Test
    fun initReplacesTheProfileOfTheSameNameAndReportsAnUnreadableConfiguration() {
        controller = LaunchApp.open(service)
        val profiles = ProfileManager.getInstance(app)
        val first = profiles.getProfileByName(Build.MODEL)
        val results = mutableListOf<String>()
        val callback = object : InitTask.Callback {
            override fun onInitSuccess() {
                results.add("success")
            }

            override fun onInitFailed(msg: String) {
                results.add("failed: $msg")
            }
        }
        val noAssets = object : ContextWrapper(app) {
            // The system resources carry only framework assets, so opening client.ovpn fails and
            // InitTask reports the failure's message.
            override fun getAssets(): AssetManager = Resources.getSystem().assets
        }
        // Running each task body inline keeps the two tasks in order, so results gets the success
        // first; onPostExecute is still posted to the main looper, hence the idle.
        ShadowPausedAsyncTask.overrideExecutor(Executor { it.run() })
        InitTask(app, callback).execute()
        InitTask(noAssets, callback).execute()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("success", results[0])
        assertEquals("failed: ${InitTask.CONFIG}", results[1])
        // The activity's own run stored first; this success replaced it, leaving a new UUID under
        // the same name and none under the old one.
        assertNotEquals(first.uuid, profiles.getProfileByName(Build.MODEL).uuid)
        assertNull(ProfileManager.get(app, first.uuid.toString()))
    }

    @Test
    fun connectStartsTheTunnelAndShowsTheConnectedState() {
        controller = LaunchApp.open(service)
        connect()

        assertTrue(App.connected)
        assertEquals(activity.getString(R.string.connected), text(R.id.buttonConnect).text)
        assertEquals(activity.getString(R.string.connected_status), text(R.id.status).text)
        assertEquals(Color.parseColor("#51d7f3"), text(R.id.status).currentTextColor)
        assertTrue(visible(R.id.speedMeterLayout) && visible(R.id.img_star) && visible(R.id.txt_star))
        assertTrue(ShadowLog.getLogsForTag("LOG").any { it.msg == "Interstitial 1 => Show" })
    }

    @Test
    fun connectWithoutAProfileStartsNothing() {
        controller = LaunchApp.open(service)
        // With the device-model profile gone, a tap must record no start at all, so
        // nextStartedActivity is null.
        ProfileManager.getInstance(app).run { removeProfile(getProfileByName(Build.MODEL)) }
        text(R.id.buttonConnect).performClick()

        assertFalse(App.connected)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun otherStatesHideTheMeterAndAuthFailedResetsTheScreen() {
        controller = LaunchApp.open(service)
        connect()
        // RECONNECTING is neither connected nor a failure: the meter hides while the button keeps
        // its connected text.
        VpnStatus.updateStateString("RECONNECTING", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED)
        assertFalse(visible(R.id.speedMeterLayout) || visible(R.id.img_star) || visible(R.id.txt_star))
        assertEquals(activity.getString(R.string.connected), text(R.id.buttonConnect).text)

        VpnStatus.updateStateString("AUTH_FAILED", "", 0, ConnectionStatus.LEVEL_AUTH_FAILED)
        assertEquals("Wrong Username or Password!", ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.connect), text(R.id.buttonConnect).text)
        assertEquals(activity.getString(R.string.not_connected), text(R.id.status).text)
        assertEquals(Color.parseColor("#E91E63"), text(R.id.status).currentTextColor)
        assertFalse(App.connected)
    }

    @Test
    fun byteCountsShowHalfTheDiffsAsSpeeds() {
        controller = LaunchApp.open(service)
        // The stub's last totals are never reset between tests, so the first call only sets them;
        // the second gives diffs of 4096 and 2048, whose halves, 2048 and 1024, must show.
        VpnStatus.updateByteCount(1000, 500)
        VpnStatus.updateByteCount(5096, 2548)

        val resources = activity.resources
        // With speed set, 2048 bytes become 16384 bits, exponent 1 in units of 1000, so the text
        // reads 16.4 kbit/s where the locale uses a decimal point.
        assertEquals(OpenVPNService.humanReadableByteCount(2048, true, resources), text(R.id.textDownload).text)
        assertEquals(OpenVPNService.humanReadableByteCount(1024, true, resources), text(R.id.textUpload).text)
    }

    @Test
    fun disconnectDialogCancelsOrStopsTheTunnel() {
        controller = LaunchApp.open(service)
        connect()
        // While connected, a tap opens the disconnect dialog instead of launching again.
        text(R.id.buttonConnect).performClick()
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals(activity.getString(R.string.disconnect_title), title.text)
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(activity.getString(R.string.connected), text(R.id.buttonConnect).text)
        assertTrue(App.connected)

        text(R.id.buttonConnect).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(app).nextStartedActivity)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The profile exists, so onStartCommand did not stop the service; the stop seen here comes
        // from the binder's stopVPN, which also reports NOPROCESS.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertFalse(App.connected)
        assertFalse(visible(R.id.speedMeterLayout))
        assertEquals(activity.getString(R.string.connect), text(R.id.buttonConnect).text)
        assertEquals(activity.getString(R.string.not_connected), text(R.id.status).text)
    }

    @Test
    fun starOpensTheStoreListing() {
        controller = LaunchApp.open(service)
        activity.findViewById<View>(R.id.img_star).performClick()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("market://details?id=com.ixdaza.vpnlite"), intent.data)
    }

    @Test
    fun helpShowsThePrivacyPageInADialogThatCloses() {
        controller = LaunchApp.open(service)
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_help))

        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The dialog's custom container holds the WebView as its first child.
        val webView = dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom).getChildAt(0) as WebView
        assertEquals("https://privacy.example/privacy_policy.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).webViewClient is HelpWebViewClient)
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun lifecycleBindsUnbindsAndDropsTheListeners() {
        controller = LaunchApp.open(service)
        // single fails unless opening bound exactly one connection; pausing must then unbind that
        // same object.
        val connection = shadowOf(app).boundServiceConnections.single()
        controller.pause()
        assertEquals(listOf(connection), shadowOf(app).unboundServiceConnections)

        controller.stop()
        // A stopped activity is expected to have dropped its state listener, so this CONNECTED
        // report leaves the button reading Connect.
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED)
        assertEquals(activity.getString(R.string.connect), text(R.id.buttonConnect).text)
    }

    @Test
    fun finishCancelsARunningInit() {
        // Binding first keeps the activity's bindService working even though LaunchApp.open is
        // bypassed.
        LaunchApp.bind(service)
        val held = mutableListOf<Runnable>()
        // Holding the task bodies lets the activity finish before InitTask's background work runs.
        ShadowPausedAsyncTask.overrideExecutor(Executor { held.add(it) })
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.finish()
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so after this idle the
        // callback must not have enabled Connect.
        held.forEach { it.run() }
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(text(R.id.buttonConnect).isEnabled)
    }
}
