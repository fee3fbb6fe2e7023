/*
 * Opens ListActivity for CARS against the running catalog and checks three things: the title built
 * from the titlecat extra, the three game names in the grid, and that tapping row 2 starts
 * GameActivity with that game's extras.
 */
package games.m9a.ytsgames

import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListActivityTest {
    @Before
    fun setUp() = Host.setUp()

    @Test
    fun categoryListShowsItsTitleAndGamesAndATapOpensOne() {
        Host.startCatalog()
        val list = Host.open(ListActivity::class.java, "titlecat" to "CARS")
        assertEquals("LIST OF CARS GAMES", list.findViewById<TextView>(R.id.titleList).text.toString())
        assertEquals(listOf("Street Racer", "Police Chase", "Big Rig Haul"), Host.texts(Host.grid(list)))
        // The expected play address is built on games_catalog, not on games_api.
        Host.assertTapOpensGame(list, 2, list.getString(R.string.games_catalog) + "/play/10", 10, "H")
    }
}
