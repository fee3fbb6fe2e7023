/*
 * Tests MainActivity. The home grid must fill from the catalog process, and the shortcut tiles
 * must open their categories. A failed or unusable load must show the network toast on both list
 * screens, and isNetworkAvailable must accept only cellular, wifi or ethernet transports.
 */
package games.m9a.ytsgames

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.GridView

import com.sun.net.httpserver.HttpServer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = Host.setUp()

    @Test
    fun homeGridShowsTheCatalogsHomeGamesAndATapOpensOne() {
        Host.startCatalog()
        val main = Host.open(MainActivity::class.java)
        assertEquals(listOf("Street Racer", "Ninja Leap", "Block Puzzle", "Fashion Star", "Penalty Kick",
            "Police Chase", "Brick Breaker"), Host.texts(Host.grid(main)))
        // Row 0's play address is built on games_api, unlike the category list's.
        Host.assertTapOpensGame(main, 0, main.getString(R.string.games_api) + "/play/1", 1, "H")
    }

    @Test
    fun bothListsShowTheNetworkToastWhenTheCatalogDoesNotAnswerOrAnswersNoList() {
        // With the catalog stopped, nothing listens on the port, so the first pass covers a
        // refused connection.
        Host.stopCatalog()
        assertBothListsShowTheNetworkToast()
        // Binding the same port works only because stopCatalog waited for the process to exit.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", Host.port), 0)
        // Every path gets a 200 reply holding a one-entry array with only an id, and the screens
        // must treat this reply like a failed load.
        server.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write("[{\"id\": 1}]".toByteArray()) } }
        server.start()
        try { assertBothListsShowTheNetworkToast() } finally { server.stop(0) }
    }

    private fun assertBothListsShowTheNetworkToast() {
        for (open in listOf({ Host.open(MainActivity::class.java) }, { Host.open(ListActivity::class.java, "titlecat" to "CARS") })) {
            ShadowToast.reset()
            val screen = open()
            // The toast appears only after the asynchronous reply has been handled, so the looper
            // is pumped until it exists.
            Host.idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Please check your network connection and try again", ShadowToast.getTextOfLatestToast())
            // A null adapter shows that the grid was never filled.
            assertEquals(null, screen.findViewById<GridView>(R.id.gvGames).adapter)
        }
    }

    @Test
    fun shortcutTilesOpenTheirCategories() {
        val main = Host.open(MainActivity::class.java)
        mapOf(R.id.cat_action to "ACTION", R.id.cat_girls to "GIRLS", R.id.cat_cars to "CARS", R.id.cat_arcade to "ARCADE")
            .forEach { (tile, category) ->
                main.findViewById<View>(tile).performClick()
                val list = shadowOf(main).nextStartedActivity
                assertEquals(ListActivity::class.java.name, list.component?.className)
                assertEquals(category, list.getStringExtra("titlecat"))
            }
    }

    @Test
    fun networkIsAvailableOverCellularWifiOrEthernetOnly() {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork
        // Built with its constructor and never started; that is enough for these
        // isNetworkAvailable calls.
        val check = MainActivity()
        for (transport in listOf(NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI,
                NetworkCapabilities.TRANSPORT_ETHERNET)) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(transport)
            shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
            assertTrue(check.isNetworkAvailable(context))
        }
        // An active network with no capabilities must read as unavailable, and so must a null
        // context.
        shadowOf(connectivity).setNetworkCapabilities(network, null)
        assertFalse(check.isNetworkAvailable(context))
        assertFalse(check.isNetworkAvailable(null))
    }
}
