/*
 * Shows the game category screen and the rate-us dialog. Each category tile plays a click sound
 * and then starts ListActivity, passing the category name as the "titlecat" string extra. The
 * back, home and settings icons follow the same play-sound-then-navigate order. rateUs builds a
 * dialog whose close and submit buttons share one SharedPreferences editor for the "GAMESRATE"
 * file. They write "RATE" as "OUI" or "NON" and reset "numGames" to 0 on every path except a
 * successful store launch.
 */
package games.m9a.ytsgames

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class CatActivity : AppCompatActivity() {
    /**
     * The last submitted star count, truncated to an int. It stays 0 until the submit button in
     * the rate dialog is pressed.
     */
    var rateNum = 0
    /**
     * Assigned only inside the submit handler from the dialog's own view, so reading it before any
     * submit throws UninitializedPropertyAccessException.
     */
    lateinit var ratingBar: RatingBar

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cat)

        // Forces the back arrow visible whatever visibility the layout gives it.
        findViewById<ImageView>(R.id.back).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.back).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                playSound()
                // Calls the superclass back handling directly, so the click sound starts first and
                // then the activity leaves as it would on the system back key.
                super@CatActivity.onBackPressed()
            }
        })
        findViewById<ImageView>(R.id.rateUss).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                playSound()
                rateUs()
            }
        })

        findViewById<ImageView>(R.id.home).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                // A plain intent with no flags; this activity is not finished, so back from
                // MainActivity returns here.
                val intent = Intent(this@CatActivity, MainActivity::class.java)
                startActivity(intent)
            }
        })


        findViewById<ImageView>(R.id.main).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, SettingActivity::class.java)
                startActivity(intent)
            }
        })

        // Every category tile repeats this pattern: play the sound, then start ListActivity with
        // one fixed string under the "titlecat" key. The string, not the view id, is what the next
        // screen receives.
        findViewById<ImageView>(R.id.cat_popular).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","POPULAR")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_action).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","ACTION")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_puzzle).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","PUZZLE")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_girls).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","GIRLS")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_sports).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","SPORTS")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_shooting).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","SHOOTING")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_police).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","POLICE")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_dentist).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","DENTIST")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_music).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","MUSIC")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_cars).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","CARS")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_bike).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                // The value here is not derived from the view id: the bike tile sends "DIRTBIKE",
                // not "BIKE".
                intent.putExtra("titlecat","DIRTBIKE")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_crazy).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","CRAZY")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_running).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","RUNNING")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_skills).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","SKILLS")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_trucks).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","TRUCKS")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_brain).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                // The brain tile sends exactly this string; any code matching on "titlecat" values
                // must use the same spelling.
                intent.putExtra("titlecat","REFELCTION")
                startActivity(intent)
            }
        })


        findViewById<ImageView>(R.id.cat_ninja).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","NINJA")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_dush).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","DUSH")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_arcade).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","ARCADE")
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.cat_kids).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@CatActivity, ListActivity::class.java)
                intent.putExtra("titlecat","KIDS")
                startActivity(intent)
            }
        })

    }




    /**
     * This creates a new player for the click sound on every call and releases it when the sound ends.
     */
    fun playSound() {
        // Nothing keeps a reference to the player, so the completion listener is the only place it
        // is released.
        val mp = MediaPlayer.create(this, R.raw.clicktiny)
        mp.setOnCompletionListener { it.release() }
        // Each tap gets its own player, so rapid taps make overlapping click sounds rather than
        // restarting one sound.
        mp.start()
    }

    /**
     * Shows the rating dialog and records the outcome. Close and a rating of 3 or less both store
     * "NON" and reset "numGames". A rating of 4 or 5 opens the store page and stores "OUI" only if
     * that launch succeeds.
     */
    fun rateUs(){
        // MODE_PRIVATE keeps the file readable only by this app. The keys written here are "RATE"
        // and "numGames".
        val prefs = getSharedPreferences("GAMESRATE", MODE_PRIVATE)

        // One editor is created before the dialog opens and captured by both button listeners, so
        // each listener's puts are committed by its own apply call.
        val editor = prefs.edit()

        // Inflated with no parent because the dialog, not this activity, hosts the view once
        // setView attaches it.
        val messageBoxView = LayoutInflater.from(this).inflate(R.layout.cutom_dialog, null)

        // Create the dialog builder with the custom layout
        val messageBoxBuilder = AlertDialog.Builder(this)
            .setView(messageBoxView)

        val messageBoxContent: TextView = messageBoxView.findViewById(R.id.message_box_content)
        // Replaces whatever text the dialog layout defines for this view.
        messageBoxContent.text = "We do our best to bring you the best games everyday!"

        // show() creates and displays the dialog in one step. The returned instance is what both
        // listeners dismiss, so it must exist before they are attached.
        val messageBoxInstance = messageBoxBuilder.show()
        // Close button: remember the refusal and dismiss
        val closeBtn: ImageView = messageBoxView.findViewById(R.id.closeBtn)

        closeBtn.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // Closing without rating counts as a refusal and zeroes "numGames" in the same
                // apply as the "RATE" write.
                editor.putString("RATE", "NON")
                editor.putInt("numGames", 0)
                editor.apply()
                messageBoxInstance.dismiss()
            }

        } )
        val btnsend: Button = messageBoxView.findViewById(R.id.submitbtn)

        btnsend.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {

                // The rating bar is read only at submit time, so it reflects the user's final
                // choice.
                ratingBar = messageBoxView.findViewById(R.id.Rateing)
                // toInt truncates the star value: 4.0 gives 4 and takes the store branch, while
                // 3.5 gives 3 and takes the thank-you branch.
                rateNum = ratingBar.rating.toInt()

                // High ratings are sent to the store page
                if (rateNum>3){
                    // The market scheme URI carries this app's own package name, so the store
                    // opens on this app's page.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    // The dialog is dismissed before the launch attempt, so it is gone whether or
                    // not a store app handles the intent.
                    messageBoxInstance.dismiss()
                    try {
                        startActivity(intent)
                        // Reached only if startActivity returned without throwing. This path does
                        // not touch "numGames".
                        editor.putString("RATE", "OUI").apply()
                    } catch (e: ActivityNotFoundException) {
                        // No store app handled the intent. Nothing is written to the preferences,
                        // so "RATE" and "numGames" keep their earlier values.
                        Toast.makeText(this@CatActivity, "There is no app store installed on your device.", Toast.LENGTH_LONG).show()
                    }
                }else{
                    messageBoxInstance.dismiss()
                    // A rating of 0 to 3 after truncation lands here: the user is thanked and no
                    // store page opens.
                    Toast.makeText(this@CatActivity, "Thank you for your feedback", Toast.LENGTH_LONG).show()
                    // Low ratings are stored the same way as closing the dialog, "NON" with
                    // "numGames" reset to 0.
                    editor.putString("RATE", "NON")
                    editor.putInt("numGames", 0)
                    editor.apply()
                }

            }


        })
    }


}
