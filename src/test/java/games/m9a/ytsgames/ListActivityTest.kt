package games.m9a.ytsgames

import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListActivityTest {
    @Before
    fun setUp() = Host.setUp()

    @Test
    fun categoryListShowsItsTitleAndGamesAndATapOpensOne() {
        Host.startCatalog()
        val list = Host.open(ListActivity::class.java, "titlecat" to "CARS")
        assertEquals("LIST OF CARS GAMES", list.findViewById<TextView>(R.id.titleList).text.toString())
        val grid = list.findViewById<GridView>(R.id.gvGames)
        Host.idleUntil { grid.adapter != null }
        assertEquals(listOf("Street Racer", "Police Chase", "Big Rig Haul"), Host.texts(grid))

        grid.adapter.getView(2, null, grid).findViewById<ImageView>(R.id.imgGame).performClick()
        val game = shadowOf(list).nextStartedActivity
        assertEquals(GameActivity::class.java.name, game.component?.className)
        assertEquals(list.getString(R.string.games_catalog) + "/play/10", game.getStringExtra("url"))
        assertEquals(10, game.getIntExtra("ID", 0))
        assertEquals("H", game.getStringExtra("orientation"))
    }
}
