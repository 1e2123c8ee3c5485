/*
 * A dialog button listener that never reads action or which: every click dismisses the dialog.
 */
package dialog

import android.content.DialogInterface

/** Dismisses the dialog whose button was clicked. */
class DismissClickListener(val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
