/*
 * Shows a screen that only inflates the activity_privacy layout; it reads no intent extras and
 * keeps no state.
 */
package games.m9a.ytsgames

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
    }
}
