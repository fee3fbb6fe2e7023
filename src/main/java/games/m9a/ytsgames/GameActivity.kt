/*
 * Hosts a web game in a WebView, locking screen orientation from an intent extra and loading the
 * URL passed in the intent. Each launch bumps a play counter in the "GAMESRATE" preferences.
 * rate() then reads that counter and the "RATE" flag to decide whether rateUs() shows a rating
 * dialog. Back presses open a confirmation dialog, and only its yes button actually leaves the
 * activity.
 */
package games.m9a.ytsgames

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class GameActivity : AppCompatActivity() {

    lateinit var webView: WebView

    lateinit var webSettings: WebSettings
    lateinit var ratingBar: RatingBar
    var rateNum = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any value other than "H", including a missing extra, gives portrait. The orientation is
        // requested before setContentView.
        if(intent.getStringExtra("orientation")=="H")
        {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        else
        {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_game)

        // The counter is stored before rate() runs, so the check sees this launch. For example, a
        // stored 14 becomes 15 and the prompt appears.
        val pref_ = getSharedPreferences("GAMESRATE", Context.MODE_PRIVATE)
        val num = pref_.getInt("numGames", 0)
        val editor = pref_.edit()
        editor.putInt("numGames", num + 1)
        editor.apply()

        rate()


        val url = intent.getStringExtra("url");

        webView = findViewById(R.id.gameWeb)
        webView.settings.javaScriptEnabled = true;
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.domStorageEnabled = true;
        webView.settings.javaScriptEnabled = true
        webSettings = webView.settings;
        webSettings.javaScriptEnabled = true;
        // Returning false keeps every navigation inside this WebView rather than handing links to
        // another app.
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        webView.loadUrl(url)
    }

    /**
     * The super call is skipped on purpose, so a back press alone never closes the game.
     */
    override fun onBackPressed() {
        showDialogs("GAME EXIT", "Are you sure you want to quit the game?")
    }

    private fun showDialogs(title: String, text: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog is not cancelable, so it can only be closed through its two buttons.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_return)
        val textViewTitle = dialog.findViewById<TextView>(R.id.title)
        textViewTitle.text = title
        val textViewBody = dialog.findViewById<TextView>(R.id.body)
        textViewBody.text = text
        val yesbtn = dialog.findViewById<Button>(R.id.yesbtn)
        val nobtn = dialog.findViewById<Button>(R.id.nobtn)
        yesbtn.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v:View) {
                playSound()
                // The qualified super call runs AppCompatActivity's back handling directly, which
                // skips this class's override and avoids reopening the dialog.
                super@GameActivity.onBackPressed()
                dialog.dismiss()
                webView.destroy()
            }


        })
        nobtn.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v:View) {
                dialog.dismiss()
                playSound()
            }
        })
        dialog.show()
    }
    fun playSound() {
        // Each tap creates a new player, and the completion listener releases it once the sound
        // ends.
        val mp = MediaPlayer.create(this, R.raw.clicktiny)
        mp.setOnCompletionListener { it.release() }
        mp.start()
    }


    // Asks for a rating on the 15th game and after the 30th, until the user has rated
    fun rate() {

        val pref_ = getSharedPreferences("GAMESRATE", Context.MODE_PRIVATE)
        val rate = pref_.getString("RATE", "YET")
        val num = pref_.getInt("numGames", 0)
        // Only "OUI" suppresses the prompt. The default "YET" and the "NON" written on decline
        // still allow it.
        if (num == 15 || num > 30) {
            if (rate != "OUI") {
                    rateUs()
                }
        }
    }
    fun rateUs() {
        val pref_ = getSharedPreferences("GAMESRATE", Context.MODE_PRIVATE)
            val editor = pref_.edit()
            val mDialogView =
                LayoutInflater.from(this)
                    .inflate(R.layout.cutom_dialog, null)
            val mBuilder = AlertDialog.Builder(this)
                .setView(mDialogView)
            val messageBoxContent = mDialogView.findViewById<TextView>(R.id.message_box_content)
            messageBoxContent.text = "We do our best to bring you the best games everyday!"
            val mAlertDialog = mBuilder.show()
            val exit_ = mDialogView.findViewById<ImageView>(R.id.closeBtn)
            // Closing stores "NON" and resets the counter to 0, so the next prompt comes only
            // after the counter climbs back to 15.
            exit_.setOnClickListener {
                editor.putString("RATE", "NON")
                editor.putInt("numGames", 0)
                editor.apply()
                mAlertDialog.dismiss()
            }
            val send_ = mDialogView.findViewById<Button>(R.id.submitbtn)
            send_.setOnClickListener {
            ratingBar = mDialogView.findViewById(R.id.Rateing)
            rateNum = ratingBar.rating.toInt();
            // rating.toInt() truncates, so 3.5 becomes 3 and takes the decline branch. Only 4 or 5
            // stars lead to the store.
            if (rateNum > 3) {
                val rateIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
                mAlertDialog.dismiss()
                // "OUI" is saved only if startActivity succeeds. When no store handles the intent,
                // the flag and counter stay unchanged, so a later qualifying launch prompts again.
                try {
                    startActivity(rateIntent)
                    editor.putString("RATE", "OUI")
                    editor.apply()
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, "There is no app store installed on your device.", Toast.LENGTH_LONG).show()
                }
            } else {
                mAlertDialog.dismiss()
                Toast.makeText(this, "Thank you for your feedback", Toast.LENGTH_LONG)
                    .show()
                // Same reset as the close button: low ratings stop the prompts until the counter
                // climbs back to 15.
                editor.putString("RATE", "NON")
                editor.putInt("numGames", 0)
                editor.apply()
            }
        }
    }
}
