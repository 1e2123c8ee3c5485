/*
 * Shared helpers for the app's preferences file and for completion sources.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import tasks.CompletionSource

object CommonUtils {

    /** The app's own preferences file. */
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * Returns a source that is already complete, so calling setResult on it again throws.
     */
    fun forResult(result: Any?): CompletionSource = CompletionSource().apply { setResult(result) }
}
