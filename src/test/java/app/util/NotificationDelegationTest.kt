/*
 * Runs initNotificationDelegation on a fresh Robolectric app for each test and checks the delegate
 * and the stored flag in three cases: a first run, a run with delegation turned off in the
 * meta-data, and a run after the flag has already been set.
 */
package app.util

import android.app.NotificationManager
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationDelegationTest {

    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(NotificationManager::class.java)!!

    @Test
    fun firstCallDelegatesToPlayServicesAndMarksPreference() {
        initNotificationDelegation(app)
        // With no meta-data, the default is to delegate.
        assertEquals("com.google.android.gms", notificationManager.notificationDelegate)
        assertTrue(CommonUtils.getPreferences(app).getBoolean("proxy_notification_initialized", false))
    }

    @Test
    fun metaDataFalseClearsDelegate() {
        // The delegate is set beforehand so that clearing it can be seen.
        notificationManager.notificationDelegate = "com.google.android.gms"
        val metaData = Bundle().apply { putBoolean("firebase_messaging_notification_delegation_enabled", false) }
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = metaData
        initNotificationDelegation(app)
        assertNull(notificationManager.notificationDelegate)
    }

    @Test
    fun laterCallsChangeNothing() {
        CommonUtils.getPreferences(app).edit().putBoolean("proxy_notification_initialized", true).apply()
        initNotificationDelegation(app)
        // Still null, because the stored flag made the call skip setting the delegate.
        assertNull(notificationManager.notificationDelegate)
    }
}
