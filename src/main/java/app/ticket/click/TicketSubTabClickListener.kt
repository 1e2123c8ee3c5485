/*
 * Routes taps on the ticket sub-tab screen by the fixed action code it was given. Codes 0 and 1
 * open a purchase or speed screen with a bundle carrying one extra. Code 2 closes the hosting
 * activity. Any other code shows a consent dialog.
 */
package app.ticket.click

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import br.com.mobilicidade.plataformamobc.R
import br.com.mobilicidade.plataformamobc.ui.activities.bike.SpeedActivity
import br.com.mobilicidade.plataformamobc.ui.activities.buypass.ConfirmBuyActivity
import br.com.mobilicidade.plataformamobc.ui.activities.buyrate.ConfirmNewBuyBikesActivity
import br.com.mobilicidade.plataformamobc.ui.activities.ticket.SubTabTicketActivity
import dialog.DismissClickListener
import extras.IntentExtras

/**
 * The action is set once at construction and picks the branch for every click.
 */
class TicketSubTabClickListener(val activity: SubTabTicketActivity, val action: Int) : View.OnClickListener {


    /**
     * The clicked view is never read, so one instance can serve any view.
     */
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val bundle = Bundle()
                // Each screen-opening branch builds a fresh Bundle with the same extra key and
                // value before handing it to openActivity.
                bundle.putInt(IntentExtras.EXTRA_KEY, IntentExtras.EXTRA_VALUE)


                // The bike flavors use the newer purchase screen
                if ("zaeserra" == "bikesjc" || "zaeserra" == "pelotas" || "zaeserra" == "bicicletar" || "zaeserra" == "bikesantos" || "zaeserra" == "bikes") {
                    activity.openActivity(bundle, ConfirmNewBuyBikesActivity::class.java)
                } else {
                    activity.openActivity(bundle, ConfirmBuyActivity::class.java)
                }
                return
            }
            1 -> {
                val bundle = Bundle()
                bundle.putInt(IntentExtras.EXTRA_KEY, IntentExtras.EXTRA_VALUE)
                // Action 1 sends that same extra to SpeedActivity without any flavor check.
                activity.openActivity(bundle, SpeedActivity::class.java)
                return
            }
            2 -> {
                activity.finish()
                return
            }
            else -> {
                // Any unmatched action value, negatives included, reaches this dialog.
                val builder = AlertDialog.Builder(activity)
                // Title and message use safe calls, so a null screenLanguages passes null to both
                // setters.
                builder.setTitle(activity.screenLanguages?.title())
                // Back presses and outside taps cannot dismiss it, so the user has to press one of
                // the two buttons.
                builder.setCancelable(false)
                builder.setMessage(activity.screenLanguages?.message())
                builder.setPositiveButton(activity.getString(R.string.concordar_privacidade), SubTabTicketDialogClickListener(activity, 0))
                builder.setNegativeButton(activity.getText(R.string.describle_privacidade), DismissClickListener(2))
                builder.show()
            }
        }
    }
}
