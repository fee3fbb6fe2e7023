/*
 * A smoke test: each of the six activities, given the extras it reads, starts through Host.open
 * and is not finishing afterwards, so it ran from onCreate through resume without closing itself.
 */
package games.m9a.ytsgames

import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Before
    fun setUp() = Host.setUp()

    @Test
    fun everyScreenOpensFromItsIntent() {
        // about:blank gives GameActivity a page that needs no network.
        listOf(
            Host.open(MainActivity::class.java),
            Host.open(CatActivity::class.java),
            Host.open(ListActivity::class.java, "titlecat" to "CARS"),
            Host.open(GameActivity::class.java, "url" to "about:blank", "orientation" to "H"),
            Host.open(SettingActivity::class.java),
            Host.open(PrivacyActivity::class.java),
        ).forEach { assertFalse(it.javaClass.simpleName, it.isFinishing) }
    }
}
