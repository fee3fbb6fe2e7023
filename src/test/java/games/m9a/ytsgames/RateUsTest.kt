/*
 * Checks the rate dialog on every screen that offers it, for each way the dialog can close: the
 * close button, four stars with a store and without one, and three and a half stars. eachScreen
 * seeds RATE and numGames, opens the dialog, hands it to the case, then asserts that it closed.
 * Each outcome is read back from the GAMESRATE preferences.
 */
package games.m9a.ytsgames

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The rate dialog of every screen that offers it: rateUss on four screens, and GameActivity's prompt. */
@RunWith(RobolectricTestRunner::class)
class RateUsTest {
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("GAMESRATE", Context.MODE_PRIVATE)

    @Before
    fun setUp() = Host.setUp()

    private fun eachScreen(check: (Activity, AlertDialog) -> Unit) {
        listOf({ Host.open(MainActivity::class.java) }, { Host.open(CatActivity::class.java) },
            { Host.open(ListActivity::class.java, "titlecat" to "CARS") }, { Host.open(SettingActivity::class.java) },
            { Host.open(GameActivity::class.java, "url" to "about:blank") }).forEach { open ->
            prefs.edit().putString("RATE", "YET").putInt("numGames", 7).commit()
            // RATE YET with 7 games is seeded before the screen opens, so every case starts from
            // the same stored state.
            val screen = open()
            // Reset after opening, so the only dialog seen is the one the next line raises, not
            // one a screen shows when it starts.
            ShadowAlertDialog.reset()
            // GameActivity's dialog is raised by calling rateUs; the other screens raise theirs
            // through the rateUss view.
            if (screen is GameActivity) screen.rateUs() else screen.findViewById<View>(R.id.rateUss).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(dialog.isShowing)
            assertEquals("We do our best to bring you the best games everyday!",
                dialog.findViewById<TextView>(R.id.message_box_content).text.toString())
            check(screen, dialog)
            // Every outcome, including the one with no store, must dismiss the dialog.
            assertFalse(dialog.isShowing)
        }
    }

    private fun submit(dialog: AlertDialog, stars: Float) {
        dialog.findViewById<RatingBar>(R.id.Rateing).rating = stars
        dialog.findViewById<Button>(R.id.submitbtn).performClick()
    }

    @Test
    fun closingStoresNonAndResetsTheCount() = eachScreen { _, dialog ->
        dialog.findViewById<ImageView>(R.id.closeBtn).performClick()
        // Closing counts as NON and sets numGames to 0, which restarts the count toward the next
        // prompt.
        assertEquals("NON", prefs.getString("RATE", null))
        assertEquals(0, prefs.getInt("numGames", -1))
    }

    @Test
    fun fourStarsOpenTheStorePageAndStoreOui() = eachScreen { screen, dialog ->
        submit(dialog, 4f)
        val store = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link names the app's own package.
        assertEquals("market://details?id=games.m9a.ytsgames", store.dataString)
        assertEquals("OUI", prefs.getString("RATE", null))
    }

    @Test
    fun fourStarsWithNoStoreSayThereIsNoStoreAndStoreNothing() = eachScreen { screen, dialog ->
        shadowOf(screen.application).checkActivities(true)
        ShadowToast.reset()
        submit(dialog, 4f)
        // Turned off again so the next screen's pass can start the store intent.
        shadowOf(screen.application).checkActivities(false)
        assertEquals("There is no app store installed on your device.", ShadowToast.getTextOfLatestToast())
        // RATE stays YET, so the prompt can come back later.
        assertEquals("YET", prefs.getString("RATE", null))
    }

    @Test
    fun threeAndAHalfStarsThankAndStoreNon() = eachScreen { screen, dialog ->
        ShadowToast.reset()
        submit(dialog, 3.5f)
        // 3.5 stars starts nothing and stores the same values as closing does, apart from the
        // thank-you toast.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertTrue(ShadowToast.showedToast("Thank you for your feedback"))
        assertEquals("NON", prefs.getString("RATE", null))
        assertEquals(0, prefs.getInt("numGames", -1))
    }
}
