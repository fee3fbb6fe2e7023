/*
 * Drives GameActivity through Host.open with url and orientation extras and checks what it does
 * with them: the screen orientation, the WebView setup, a play count kept in the GAMESRATE
 * preferences, the exit dialog on back, and when the rate prompt opens. The preferences carry over
 * between launches within one test, and the counting and rate cases rely on that.
 */
package games.m9a.ytsgames

import android.content.Context
import android.content.pm.ActivityInfo
import android.webkit.WebView
import android.widget.Button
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    private val url = "http://127.0.0.1:8765/play/1"
    /**
     * A getter rather than a stored value, so every read goes to the application Robolectric set
     * up for the current test.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("GAMESRATE", Context.MODE_PRIVATE)

    @Before
    fun setUp() = Host.setUp()

    private fun play(orientation: String) = Host.open(GameActivity::class.java, "url" to url, "orientation" to orientation)

    @Test
    fun playingLoadsTheGameInItsOrientationAndCountsIt() {
        val game = play("H")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.requestedOrientation)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play("V").requestedOrientation)
        // Each of the two launches above adds one to numGames, starting from 0, so the count is 2.
        assertEquals(2, prefs.getInt("numGames", 0))

        val web = game.findViewById<WebView>(R.id.gameWeb)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.domStorageEnabled)
        // false means the game's WebViewClient lets a link to another play page load in the same
        // WebView.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://127.0.0.1:8765/play/2"))
    }

    @Test
    fun backAsksBeforeLeavingAndOnlyYesLeaves() {
        val game = play("V")
        // The first back press only opens the dialog, and No must dismiss it while leaving the
        // game running.
        game.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("GAME EXIT", dialog.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Are you sure you want to quit the game?", dialog.findViewById<TextView>(R.id.body).text.toString())
        dialog.findViewById<Button>(R.id.nobtn).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(game.isFinishing)

        game.onBackPressed()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.yesbtn).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(game.isFinishing)
    }

    @Test
    fun ratePromptOpensOnThe15thGameAndAfterThe30thUntilRated() {
        // Each Triple holds the games played before this launch, the stored RATE value and whether
        // the prompt should show. The launch itself counts, so 14 before becomes the 15th game and
        // prompts with YET, 30 before becomes the 31st and prompts with NON, and OUI never
        // prompts.
        for ((playedBefore, rate, prompts) in listOf(Triple(13, "YET", false), Triple(14, "YET", true),
                Triple(29, "NON", false), Triple(30, "NON", true), Triple(14, "OUI", false), Triple(40, "OUI", false))) {
            // Cleared on every pass so that a dialog left over from the previous launch is not
            // taken for this launch's prompt.
            ShadowAlertDialog.reset()
            prefs.edit().putInt("numGames", playedBefore).putString("RATE", rate).commit()
            play("V")
            // A missing dialog counts as no prompt because of the null-safe call.
            assertEquals("after $playedBefore games, RATE $rate", prompts, ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true)
        }
    }
}
