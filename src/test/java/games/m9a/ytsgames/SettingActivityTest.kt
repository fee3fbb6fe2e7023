/*
 * Tests SettingActivity's rows by the text they show: the two email rows, share, rate and privacy.
 * The tap helper searches the view tree for a TextView with exactly that text and clicks it. It
 * returns true only when that TextView itself has a click listener, so a renamed row, or one whose
 * click is handled by another view, fails the first assertTrue.
 */
package games.m9a.ytsgames

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @Before
    fun setUp() = Host.setUp()

    /** Taps the view that shows text, as a person would. */
    private fun tap(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text && view.performClick()
        is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun adviceAndAppNotWorkingWriteAnEmailOrSayThereIsNoEmailApp() {
        val settings = Host.open(SettingActivity::class.java)
        // Each row must start an ACTION_SENDTO mailto: intent with its own subject; the trailing
        // space in each subject is part of the expected text.
        mapOf("Send us your advice" to "Message from ", "App not working?" to "App not working ").forEach { (row, subject) ->
            assertTrue(tap(settings.window.decorView, row))
            val email = shadowOf(settings).nextStartedActivity
            assertEquals(Intent.ACTION_SENDTO, email.action)
            assertEquals("mailto:", email.dataString)
            assertEquals(subject, email.getStringExtra(Intent.EXTRA_SUBJECT))

            // With activity checking on, the same tap finds no email app and must answer with a
            // toast instead of crashing.
            shadowOf(settings.application).checkActivities(true)
            ShadowToast.reset()
            tap(settings.window.decorView, row)
            assertEquals("There are no email client installed on your device.", ShadowToast.getTextOfLatestToast())
            // Turned off again so that the next row's first tap can start its email intent.
            shadowOf(settings.application).checkActivities(false)
        }
    }

    @Test
    fun shareOffersTheStoreLinkAndRateOpensTheRateDialog() {
        val settings = Host.open(SettingActivity::class.java)
        tap(settings.window.decorView, "Share with a friend")
        val chooser = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Send to your friend", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The chooser wraps the real share intent, whose text must end with the app's store
        // details path.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=games.m9a.ytsgames"))

        tap(settings.window.decorView, "Rate us")
        // The Rate us row must open the same rate dialog that RateUsTest covers.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun privacyRowOpensThePrivacyText() {
        val settings = Host.open(SettingActivity::class.java)
        settings.findViewById<View>(R.id.privacys).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, intent.component?.className)
        // PrivacyActivity is built from the very intent the privacy row sent.
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        // The whole content view must show the privacy string and no other text.
        assertEquals(listOf(privacy.getString(R.string.privacy)), Host.texts(privacy.findViewById(android.R.id.content)))
    }
}
