/*
 * Hosts the settings screen: every tap plays a short click sound and then goes back, opens the
 * home or privacy screen, shares the app, starts an email draft, or shows a rating dialog. The
 * rating dialog is the only path with state: it writes the user's choice into the "GAMESRATE"
 * preferences as "RATE" with "OUI" or "NON", and resets "numGames" to 0 on the decline paths.
 */
package games.m9a.ytsgames

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class SettingActivity : AppCompatActivity() {
    /**
     * Assigned only when the submit button is pressed, so reading it before that throws.
     */
    lateinit var ratingBar: RatingBar

    /**
     * Keeps the last submitted star count, truncated to a whole number.
     */
    var rateNum:Int = 0



    @SuppressLint("MissingInflatedId", "InflateParams")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        val back:ImageView=findViewById(R.id.back)
       back.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The sound starts before going back and is not tied to this screen's lifetime.
                playSound()

                super@SettingActivity.onBackPressed()

                }

    })



        findViewById<ImageView>(R.id.rateUss).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                playSound()
                rateUs()
            }
        })


        findViewById<ImageView>(R.id.home).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                playSound()
                val main = Intent(this@SettingActivity, MainActivity::class.java)
                startActivity(main)

            }

        })
        findViewById<LinearLayout>(R.id.privacys).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                playSound()
                val privacy = Intent(this@SettingActivity, PrivacyActivity::class.java)
                startActivity(privacy)
            }

        })
    }
    fun playSound(){
        // A new player is made on each call, so rapid taps give overlapping sounds, each with its
        // own player.
        val mediaSound: MediaPlayer = MediaPlayer.create(this, R.raw.clicktiny)
        // Each player releases itself once playback ends, so nothing needs to hold a reference to
        // it.
        mediaSound.setOnCompletionListener { it.release() }
        mediaSound.start()
    }



    @SuppressLint("MissingInflatedId", "InflateParams")
    fun rateUs() {
        val sharedPreferences: SharedPreferences = getSharedPreferences("GAMESRATE", MODE_PRIVATE)
        // One editor is shared by both dialog buttons, so whichever button runs writes through the
        // same instance.
        val RateEditor = sharedPreferences.edit()



            // Inflated with no parent because the dialog supplies its own container when set as
            // its view.
            val messageBoxView = LayoutInflater.from(this).inflate(R.layout.cutom_dialog, null)
            val messageBoxBuilder = AlertDialog.Builder(this)
                .setView(messageBoxView)

            val messageBoxContent = messageBoxView.findViewById<TextView>(R.id.message_box_content)

            messageBoxContent.text="We do our best to bring you the best games everyday!"

            //show dialog
            val messageBoxInstance = messageBoxBuilder.show()
            // Closing the dialog counts as a decline: it stores "NON" and resets "numGames" to 0,
            // the same as a low rating.
            messageBoxView.findViewById<ImageView>(R.id.closeBtn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    RateEditor.putString("RATE", "NON")
                    RateEditor.putInt("numGames", 0)
                    RateEditor.apply()
                    messageBoxInstance.dismiss()
                }

            })
            messageBoxView.findViewById<Button>(R.id.submitbtn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Read the chosen rating; more than 3 stars opens the store page
                    ratingBar = messageBoxView.findViewById(R.id.Rateing)

                    // toInt truncates, so 3.5 stars becomes 3 and takes the thank-you path, while
                    // 4.0 or more opens the store.
                    rateNum = ratingBar.rating.toInt()
                    if (rateNum > 3) {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                        // The dialog is dismissed before the store launch, so it closes even when
                        // no store app can handle the link.
                        messageBoxInstance.dismiss()
                        try {
                            startActivity(intent)
                            // "OUI" is saved only after startActivity returns without throwing, so
                            // a missing store leaves the stored value unchanged. This path does
                            // not touch "numGames".
                            RateEditor.putString(
                                "RATE",
                                "OUI"
                            )
                            RateEditor.apply()
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(this@SettingActivity, "There is no app store installed on your device.", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        messageBoxInstance.dismiss()
                        Toast.makeText(
                            this@SettingActivity,
                            "Thank you for your feedback",
                            Toast.LENGTH_LONG
                        ).show()
                        RateEditor.putString("RATE", "NON")
                        RateEditor.putInt("numGames", 0)
                        RateEditor.apply()
                    }
                }


            })

    }


    /**
     * The View parameter is unused; it only gives the method the signature a layout click
     * attribute needs.
     */
    fun advice(view: View){
        playSound()
        try {
            val appIntent = Intent(Intent.ACTION_SENDTO).apply {
                // A bare "mailto:" with ACTION_SENDTO limits the match to email apps, and the
                // recipient goes in as an extra.
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@studio.example"))
                putExtra(Intent.EXTRA_SUBJECT, "Message from ")
            }
            startActivity(appIntent)

        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "There are no email client installed on your device.",
                Toast.LENGTH_LONG
            ).show()
        }

    }

    fun appnotworking(view: View) {
        playSound()
        try {
            // Built the same way as in advice, differing only in the subject line.
            val appIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@studio.example"))
                putExtra(Intent.EXTRA_SUBJECT, "App not working ")
            }
            startActivity(appIntent)

        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "There are no email client installed on your device.",
                Toast.LENGTH_LONG
            ).show()
        }
    }
    fun clickShare(view: View){
        playSound()
        val shareIntent = Intent();
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Get the Best Games Club from google play : https://play.google.com/store/apps/details?id=" + packageName
        )
        shareIntent.type = "text/plain"
        // Wrapping the share intent in a chooser makes the user pick the target app each time
        // instead of using a saved default.
        startActivity(Intent.createChooser(shareIntent, "Send to your friend"));
    }

    /**
     * Does the same as the rate button in onCreate, but can be bound by a click attribute in the
     * layout.
     */
    fun clickRate(view: View){
        playSound()
        rateUs()


    }
}
