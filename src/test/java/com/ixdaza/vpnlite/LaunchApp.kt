package com.ixdaza.vpnlite

import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView

import de.blinkt.openvpn.core.OpenVPNService

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The start: opens the app as a user would, under Robolectric, its host
 * (`mvn -B test -Dtest=LaunchApp`). It prints the Connect button and the status and writes a
 * picture of the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun launch() {
        val activity = open(Robolectric.buildService(OpenVPNService::class.java).create()).get()
        val button = activity.findViewById<TextView>(R.id.buttonConnect)
        val status = activity.findViewById<TextView>(R.id.status)
        println("Connect button: \"${button.text}\", enabled: ${button.isEnabled}; status: \"${status.text}\"")

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {

        /** Hands bindService the binder of [service], as the host does for a bound service. */
        fun bind(service: ServiceController<OpenVPNService>) {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, OpenVPNService::class.java),
                service.get().onBind(null)
            )
        }

        /** Does the host's part: [bind], MainActivity built as the launcher would, InitTask let finish. */
        fun open(service: ServiceController<OpenVPNService>): ActivityController<MainActivity> {
            bind(service)
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val progressBar = controller.get().findViewById<View>(R.id.progressbar)
            val end = System.currentTimeMillis() + 10_000
            while (progressBar.visibility != View.GONE && System.currentTimeMillis() < end) {
                Thread.sleep(5)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return controller
        }
    }
}
