/*
 * Opens each screen that has a bar and taps home, main and back wherever they exist. It checks
 * which screen each tap starts and that back finishes the screen. It also checks that every tap
 * played exactly one click sound whose player reached END.
 */
package games.m9a.ytsgames

import android.view.View

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** The bar of each screen that has one: every tap clicks, then back leaves, home and main start their screens. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @Test
    fun barButtonsClickThenGoBackHomeAndToSettings() {
        listOf({ Host.open(MainActivity::class.java) }, { Host.open(CatActivity::class.java) },
            { Host.open(ListActivity::class.java, "titlecat" to "CARS") }, { Host.open(SettingActivity::class.java) })
            .forEach { open ->
                Host.setUp()
                val screen = open()
                var taps = 0
                // tap returns false for a view the screen lacks and counts only real taps, so
                // screens without main or back still pass.
                val tap = { id: Int -> screen.findViewById<View>(id)?.let { taps++; it.performClick() } != null }
                tap(R.id.home)
                assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
                if (tap(R.id.main)) {
                    assertEquals(SettingActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
                }
                if (tap(R.id.back)) assertTrue(screen.isFinishing)
                // One player per tap: the tap count must equal the players recorded since
                // Host.setUp at the start of this pass.
                assertEquals(screen.javaClass.simpleName, taps, Host.sounds.size)
                // A player reaches END only after the looper has run through its 100 ms of
                // playback.
                Host.idleUntil { Host.sounds.all { it.state == ShadowMediaPlayer.State.END } }
                assertTrue("each click's player is released once it ends", Host.sounds.all { it.state == ShadowMediaPlayer.State.END })
            }
    }
}
