/*
 * The steps run in a fixed order: flag, then delegate, then completion, so a caller waiting on the
 * source sees it complete only after the delegate has been set.
 */
package messaging

import android.app.NotificationManager
import android.content.Context
import app.util.CommonUtils
import tasks.CompletionSource

/**
 * Marks notification delegation as initialized, then makes Google Play services the app's
 * notification delegate when [shouldDelegate] is true or clears the delegate when it is false.
 * Needs API 29.
 */
class ProxyNotificationRunnable(
    private val context: Context,
    private val shouldDelegate: Boolean,
    private val completionSource: CompletionSource
) : Runnable {

    override fun run() {
        // The flag is written before the delegate changes, so it is stored even if the later steps
        // throw.
        CommonUtils.getPreferences(context).edit().putBoolean("proxy_notification_initialized", true).apply()
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        notificationManager.notificationDelegate = if (shouldDelegate) "com.google.android.gms" else null
        // Throws if the source is already complete, so each source can serve only one run.
        completionSource.setResult(null)
    }
}
