/*
 * Runs the launcher screen against the catalog process and waits for the home grid. It then prints
 * each non-blank text on the screen, one per line, and stops the catalog.
 */
package games.m9a.ytsgames

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): runs the launcher activity on Robolectric, the app's host here, against the catalog
 * stand-in, and prints what the screen shows once the home list has arrived. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        Host.setUp()
        Host.startCatalog()
        val main = Host.open(MainActivity::class.java)
        // Called only to wait until the grid has arrived; the grid it returns is not used.
        Host.grid(main)
        Host.texts(main.window.decorView).filter { it.isNotBlank() }.forEach(::println)
        Host.stopCatalog()
    }
}
