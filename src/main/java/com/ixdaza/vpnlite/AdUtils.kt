package com.ixdaza.vpnlite

import java.io.File

object AdUtils {

    /**
     * Deletes everything inside [dir] and keeps the folder itself. A null folder (no external
     * cache) is ignored.
     */
    fun clearDir(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
