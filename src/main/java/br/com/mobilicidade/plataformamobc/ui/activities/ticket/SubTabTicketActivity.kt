/*
 * Lays out the ticket screen and gives each of its four buttons its own listener, whose action
 * code comes from the button's place in the list.
 */
package br.com.mobilicidade.plataformamobc.ui.activities.ticket

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ticket.click.TicketSubTabClickListener
import br.com.mobilicidade.plataformamobc.R

/** The ticket sub-tab screen: its buttons buy (0), open the speed screen (1), close (2) and show the privacy dialog (3). */
class SubTabTicketActivity : AppCompatActivity() {

    /**
     * Null until onCreate has run.
     */
    var screenLanguages: ScreenLanguages? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_tab_ticket)
        screenLanguages = ScreenLanguages(this)
        // Order matters: a button's index in this array becomes its listener's action code, so buy
        // must stay first to remain action 0, the code the privacy dialog's agree step reuses.
        val buttons = intArrayOf(R.id.button_buy, R.id.button_speed, R.id.button_close, R.id.button_privacy)
        for ((action, id) in buttons.withIndex()) {
            findViewById<View>(id).setOnClickListener(TicketSubTabClickListener(this, action))
        }
    }

    /**
     * Starts cls with the bundle's entries copied into the intent's extras.
     */
    fun openActivity(bundle: Bundle, cls: Class<*>) {
        startActivity(Intent(this, cls).putExtras(bundle))
    }
}
