/*
 * Shared helpers for the Robolectric tests and Start. They record the media players the app
 * creates, run an external catalog process on the port taken from the games_api string, start
 * activities from intents, and pump the main looper until lists loaded over the network arrive.
 * Because Host is an object, its sounds list and catalog process last for the whole JVM, so setUp
 * must run before each test to clear sounds, and startCatalog does nothing more until stopCatalog
 * has run.
 */
package games.m9a.ytsgames

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

import java.io.File
import java.net.Socket
import java.net.URI
import java.time.Duration

/** The host's part for the app's tests and its start: the device's media player and the catalog stand-in. */
object Host {
    /** The players of the click sounds the app has played since setUp. */
    val sounds = ArrayList<ShadowMediaPlayer>()
    /**
     * Null while no catalog process is running; startCatalog and stopCatalog keep it in step with
     * the process.
     */
    private var catalog: Process? = null

    init {
        // Kills a catalog that is still running when the JVM exits, since test classes can leave
        // it running for the ones that follow.
        Runtime.getRuntime().addShutdownHook(Thread { catalog?.destroy() })
    }

    fun setUp() {
        sounds.clear()
        // Records every MediaPlayer the app creates, so tests can count click sounds and check
        // that each one reaches END.
        ShadowMediaPlayer.setCreateListener { _, player -> sounds.add(player) }
        // Gives every data source a 100 ms duration and no prepare delay, so a player can run to
        // its end once the looper advances.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    /** The port of the games api address the app was built with, where the catalog stand-in answers. */
    val port get() = URI(RuntimeEnvironment.getApplication().getString(R.string.games_api)).port

    /** Starts stubs/catalog.py on [port]. */
    fun startCatalog() {
        // A second call keeps the process already running, so all the tests in one JVM share one
        // catalog.
        if (catalog != null) return
        catalog = ProcessBuilder("python3", "stubs/catalog.py", "$port")
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .redirectError(File("target/catalog.log")).start()
        // Polls for up to ten seconds, trying a TCP connect every 100 ms; the first accepted
        // connection shows the server is listening.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            try { Socket("127.0.0.1", port).close(); return } catch (e: java.io.IOException) { Thread.sleep(100) }
        }
        error("the catalog stand-in did not start on port $port")
    }

    fun stopCatalog() {
        catalog?.destroy()
        // waitFor frees the port before a test binds its own server on it, as MainActivityTest
        // does.
        catalog?.waitFor()
        catalog = null
    }

    /** Starts a screen from its intent, as the app starts it. */
    fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // setup() runs create, start, postCreate, resume and visible, so the activity returned is
        // on screen and its click handlers are wired.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Lets the main looper run the answers of Volley and Glide until done() holds, for ten seconds at most. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // idleFor moves the paused main looper's clock forward and runs the tasks that fall
            // due; the real sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** A screen's game grid, once its list has arrived. */
    fun grid(screen: Activity): GridView {
        val grid = screen.findViewById<GridView>(R.id.gvGames)
        // If the list never arrives, the grid comes back after ten seconds with a null adapter and
        // the caller's assertions fail.
        idleUntil { grid.adapter != null }
        return grid
    }

    /** Taps the image of a grid row and checks that GameActivity starts with that game's extras. */
    fun assertTapOpensGame(screen: Activity, row: Int, play: String, id: Int, orientation: String) {
        val grid = grid(screen)
        // getView with no recycled view builds the row for that position so that the click lands
        // on its imgGame image.
        grid.adapter.getView(row, null, grid).findViewById<ImageView>(R.id.imgGame).performClick()
        val game = shadowOf(screen).nextStartedActivity
        assertEquals(GameActivity::class.java.name, game.component?.className)
        assertEquals(play, game.getStringExtra("url"))
        assertEquals(id, game.getIntExtra("ID", 0))
        assertEquals(orientation, game.getStringExtra("orientation"))
    }

    /** The texts a view shows, a grid's rows included. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is AdapterView<*> -> (0 until (view.adapter?.count ?: 0)).flatMap { texts(view.adapter.getView(it, null, view)) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
