/*
 * Launches the app the way the launcher would: it asks the package manager for the launch intent,
 * loads the named activity class and runs it through Robolectric's full setup. Other tests call
 * launch(), while start() only prints the texts shown on the first screen.
 */
package br.com.mobilicidade.plataformamobc

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app in its host, Robolectric: opens the launcher activity as Android does and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    companion object {
        fun launch(): Activity {
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            // asSubclass fails at once if the launch component is not an Activity.
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            return Robolectric.buildActivity(cls, intent).setup().get()
        }

        /**
         * Collects texts depth-first; buttons are TextViews, so their labels are included.
         */
        private fun texts(view: View): List<CharSequence> = when (view) {
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            is TextView -> listOf(view.text)
            else -> emptyList()
        }
    }

    @Test
    fun start() {
        val activity = launch()
        println("Started ${activity.javaClass.name}: ${texts(activity.window.decorView).joinToString(" | ")}")
    }
}
