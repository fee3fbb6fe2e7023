/*
 * Checks, under Robolectric, that every category tile on CatActivity starts ListActivity with that
 * tile's category string in the titlecat extra. The map pairs each tile's view id with the exact
 * string the screen must send, so a changed or misspelled extra fails here.
 */
package games.m9a.ytsgames

import android.view.View

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CatActivityTest {
    @Before
    fun setUp() = Host.setUp()

    @Test
    fun eachTileOpensTheListOfItsCategory() {
        val categories = Host.open(CatActivity::class.java)
        mapOf(R.id.cat_popular to "POPULAR", R.id.cat_action to "ACTION", R.id.cat_puzzle to "PUZZLE",
            R.id.cat_girls to "GIRLS", R.id.cat_sports to "SPORTS", R.id.cat_shooting to "SHOOTING",
            R.id.cat_police to "POLICE", R.id.cat_dentist to "DENTIST", R.id.cat_music to "MUSIC",
            R.id.cat_cars to "CARS", R.id.cat_bike to "DIRTBIKE", R.id.cat_crazy to "CRAZY",
            R.id.cat_running to "RUNNING", R.id.cat_skills to "SKILLS", R.id.cat_trucks to "TRUCKS",
            R.id.cat_brain to "REFELCTION", R.id.cat_ninja to "NINJA", R.id.cat_dush to "DUSH",
            R.id.cat_arcade to "ARCADE", R.id.cat_kids to "KIDS").forEach { (tile, category) ->
            categories.findViewById<View>(tile).performClick()
            // nextStartedActivity takes the most recent recorded start off the queue, so each pass
            // sees only the intent of the tile it just clicked; a tile that starts nothing gives
            // null and the next line fails.
            val list = shadowOf(categories).nextStartedActivity
            assertEquals(ListActivity::class.java.name, list.component?.className)
            assertEquals(category, list.getStringExtra("titlecat"))
        }
    }
}
