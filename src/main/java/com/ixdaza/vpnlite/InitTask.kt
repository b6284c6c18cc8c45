package com.ixdaza.vpnlite

import android.content.Context
import android.os.AsyncTask
import android.os.Build

import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ProfileManager

import java.io.InputStreamReader

/**
 * Reads the OpenVPN client configuration that ships in the assets, stores it in ProfileManager as
 * the profile named after the device model, in place of any earlier one of that name, and reports
 * the result on the main thread.
 */
class InitTask(private val context: Context, private val callback: Callback) :
    AsyncTask<Void, Void, String?>() {

    interface Callback {
        fun onInitSuccess()
        fun onInitFailed(msg: String)
    }

    /** Returns null on success, else the error's message. */
    override fun doInBackground(vararg params: Void?): String? {
        return try {
            val parser = ConfigParser()
            InputStreamReader(context.assets.open(CONFIG)).use { parser.parseConfig(it) }
            val profile = parser.convertProfile()
            profile.mName = Build.MODEL
            val profileManager = ProfileManager.getInstance(context)
            profileManager.getProfileByName(Build.MODEL)?.let { profileManager.removeProfile(it) }
            profileManager.addProfile(profile)
            null
        } catch (e: Exception) {
            e.message ?: e.toString()
        }
    }

    override fun onPostExecute(error: String?) {
        if (error == null) callback.onInitSuccess() else callback.onInitFailed(error)
    }

    companion object {
        const val CONFIG = "client.ovpn"
    }
}
