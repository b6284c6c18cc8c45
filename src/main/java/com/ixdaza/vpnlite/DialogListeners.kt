package com.ixdaza.vpnlite

import android.content.DialogInterface

/** Closes the disconnect dialog; the tunnel is left as it is. */
object CancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/** Closes the help dialog. */
object CloseListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
