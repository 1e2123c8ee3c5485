/*
 * Reacts to a dialog button by its action code alone: which button was pressed is never read, and
 * any action other than 0 has no effect.
 */
package app.ticket.click

import android.content.DialogInterface
import br.com.mobilicidade.plataformamobc.ui.activities.ticket.SubTabTicketActivity

/** Action 0 is the privacy dialog's agree button: it goes on to the purchase screen. */
class SubTabTicketDialogClickListener(val activity: SubTabTicketActivity, val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action == 0) {
            TicketSubTabClickListener(activity, 0).onClick(null)
        }
    }
}
