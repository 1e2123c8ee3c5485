/*
 * Drives the launched ticket screen under Robolectric: each test taps a button, runs the main
 * looper until it is idle, then checks the started intent, the finishing flag or the dialog on
 * screen. Each assertOpened call takes one started intent off the queue, which is why the privacy
 * test can later expect none after the user refuses.
 */
package app.ticket.click

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.mobilicidade.plataformamobc.R
import br.com.mobilicidade.plataformamobc.StartApp
import br.com.mobilicidade.plataformamobc.ui.activities.bike.SpeedActivity
import br.com.mobilicidade.plataformamobc.ui.activities.buypass.ConfirmBuyActivity
import br.com.mobilicidade.plataformamobc.ui.activities.ticket.SubTabTicketActivity
import extras.IntentExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubTabTicketActivityTest {

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<Button>(id)!!.performClick()
        // Runs any work the click queued on the main looper before the asserts look.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertOpened(activity: Activity, cls: Class<*>) {
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(cls.name, started.component!!.className)
        // The -1 default can never equal the expected value 1, so a missing extra fails the check.
        assertEquals(IntentExtras.EXTRA_VALUE, started.getIntExtra(IntentExtras.EXTRA_KEY, -1))
    }

    @Test
    fun launcherOpensTicketScreenWithItsButtons() {
        val activity = StartApp.launch()
        assertTrue(activity is SubTabTicketActivity)
        // Each of the four buttons must already have a listener right after launch.
        for (id in intArrayOf(R.id.button_buy, R.id.button_speed, R.id.button_close, R.id.button_privacy)) {
            assertTrue(activity.findViewById<Button>(id)!!.hasOnClickListeners())
        }
    }

    @Test
    fun buyOpensPurchaseScreen() {
        val activity = StartApp.launch()
        tap(activity, R.id.button_buy)
        assertOpened(activity, ConfirmBuyActivity::class.java)
    }

    @Test
    fun speedOpensSpeedScreen() {
        val activity = StartApp.launch()
        tap(activity, R.id.button_speed)
        assertOpened(activity, SpeedActivity::class.java)
    }

    @Test
    fun closeFinishesScreen() {
        val activity = StartApp.launch()
        tap(activity, R.id.button_close)
        // Close ends the screen instead of starting another one.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun privacyShowsDialogWhoseButtonsAgreeOrDismiss() {
        val activity = StartApp.launch()
        tap(activity, R.id.button_privacy)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The title and message come from the same string resources that ScreenLanguages reads.
        assertEquals(activity.getString(R.string.titulo_privacidade), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals(activity.getString(R.string.mensagem_privacidade), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        val agree = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.concordar_privacidade), agree.text)
        agree.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Agreeing starts the purchase screen with the same extra that the buy button adds.
        assertOpened(activity, ConfirmBuyActivity::class.java)

        tap(activity, R.id.button_privacy)
        // The dialog is fetched again after the second tap instead of reusing the first reference.
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val refuse = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(activity.getString(R.string.describle_privacidade), refuse.text)
        refuse.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Null because assertOpened already took the intent from the agree step, so refusing
        // started nothing.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
