/*
 * Shows a grid of games for the category passed in the "titlecat" extra. The list comes from the
 * catalog server as a JSON array through one Volley request, is parsed into Game objects, and is
 * handed to GameAdapters. The adapter builds one tile per game, loads its picture with Glide and
 * opens GameActivity when the picture is tapped. Header icons play a click sound and navigate. The
 * rate dialog stores the user's choice in the "GAMESRATE" preferences.
 */
package games.m9a.ytsgames

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import org.json.JSONArray
import org.json.JSONException

class ListActivity : AppCompatActivity() {
    var adapter: GameAdapters? = null
    /**
     * Parsed games are appended here, and the same list object is passed to the adapter.
     */
    var gamesList = ArrayList<Game>()
    lateinit var ratingBar:RatingBar

    /**
     * Buttons are wired first, then the request is queued. The grid is filled later, when the
     * response arrives after onCreate has returned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        val rateBtn:ImageView = findViewById(R.id.rateUss)
        rateBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                playSound()
                rateUs()
            }
        })
        val homeBtn:ImageView = findViewById(R.id.home)
        homeBtn.setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@ListActivity, MainActivity::class.java)
                startActivity(intent)
            }
        })
        val settingsBtn:ImageView = findViewById(R.id.main)
        settingsBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                playSound()
                val intent = Intent(this@ListActivity, SettingActivity::class.java)
                startActivity(intent)
            }
        })
        // If the extra is absent, the category is null and the string templates print it as
        // "null", both in the title and at the end of the URL.
        val category = intent.getStringExtra("titlecat")
        val title = findViewById<TextView>(R.id.titleList)
        title.text = "LIST OF $category GAMES"
        val back = findViewById<ImageView>(R.id.back)
        back.setVisibility(View.VISIBLE)

        // A new queue is made on each creation and stopped in both callbacks, so it serves only
        // this one request.
        val gamesQueue = Volley.newRequestQueue(this)
        // For example, a category "puzzle" gives "<games_catalog>/page/games/puzzle".
        val gamesUrl = "${getString(R.string.games_catalog)}/page/games/$category"
        // Volley delivers both callbacks on the main thread, which is why they can touch views and
        // show toasts directly.
        val gamesRequest = StringRequest(Request.Method.GET, gamesUrl, {response ->
            gamesQueue.stop()
            try {
                val gamesJsonArray = JSONArray(response)
                // Every element must carry id, url, play, orientation and name; getInt and
                // getString throw when a key is missing, and the network toast is shown instead.
                for (i in 0 until gamesJsonArray.length()) {
                    val gameJsonObject = gamesJsonArray.getJSONObject(i)
                    val game = Game(
                        gameJsonObject.getInt("id"),
                        gameJsonObject.getString("url"),
                        gameJsonObject.getString("play"),
                        gameJsonObject.getString("orientation"),
                        gameJsonObject.getString("name"))
                    gamesList.add(game)
                }
                // The adapter is set only after the whole list is parsed; on a network error or a
                // malformed list it is never set and the grid stays empty.
                adapter = GameAdapters(this,gamesList)
                val list = findViewById<GridView>(R.id.gvGames)
                list.adapter = adapter
            } catch (e: JSONException) {
                Toast.makeText(this, "Please check your network connection and try again", Toast.LENGTH_LONG).show()
            }
        },

                { error ->
                    gamesQueue.stop()
                    Toast.makeText(this, "Please check your network connection and try again", Toast.LENGTH_LONG).show()
                })
        gamesQueue.add(gamesRequest)

        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                playSound()
                // This calls the activity's own back handling, which by default finishes the
                // screen and returns to the previous one.
                super@ListActivity.onBackPressed() }
        })
    }

    /**
     * A fresh MediaPlayer is made for each click and releases itself when playback completes, so
     * rapid taps can overlap sounds.
     */
    fun playSound(){
        val player1 = MediaPlayer.create(this, R.raw.clicktiny)
        player1.setOnCompletionListener { it.release() }
        player1.start()
    }
    /**
     * Inflating with a null parent is allowed here because the view becomes the dialog's content.
     */
    @SuppressLint("InflateParams")
    fun rateUs(){
        // "RATE" reads "YET" until a choice is made; closing or a low
        // rating stores "NON" and resets numGames to 0, and a high rating stores "OUI".
        val prefs = getSharedPreferences("GAMESRATE", MODE_PRIVATE)
        val editor:SharedPreferences.Editor = prefs.edit()
        val messageBoxView:View = LayoutInflater.from(this).inflate(R.layout.cutom_dialog, null)
        val builder = AlertDialog.Builder(this).setView(messageBoxView)
        val messageBoxContent:TextView = messageBoxView.findViewById(R.id.message_box_content)
        messageBoxContent.text = "We do our best to bring you the best games everyday!"
        // show() both creates and displays the dialog. The instance is captured by both buttons so
        // that either one can dismiss it.
        val messageBoxInstance: AlertDialog = builder.show()
        val closebtn = messageBoxView.findViewById<ImageView>(R.id.closeBtn)
        closebtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                editor.putString("RATE", "NON")
                editor.putInt("numGames", 0)
                editor.apply()
                messageBoxInstance.dismiss()
            }
        })
        val sub = messageBoxView.findViewById<Button>(R.id.submitbtn)
        sub.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // ratingBar is assigned only here, so reading the lateinit field before the first
                // submit throws.
                ratingBar = messageBoxView.findViewById(R.id.Rateing)
                rateNum = ratingBar.rating.toInt()
                // The rating is truncated: 3.5 becomes 3 and takes the low branch, while 4.0 opens
                // the store.
                if (rateNum > 3) {
                    val goMarket = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                    // The dialog is closed before the store is launched. If no store app exists,
                    // only a toast is shown and "RATE" keeps its previous value.
                    messageBoxInstance.dismiss()
                    try {
                        startActivity(goMarket)
                        editor.putString("RATE", "OUI")
                        editor.apply()
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this@ListActivity, "There is no app store installed on your device.", Toast.LENGTH_LONG).show()
                    }
                } else {
                    messageBoxInstance.dismiss()
                    Toast.makeText(this@ListActivity, "Thank you for your feedback", Toast.LENGTH_LONG)
                        .show()
                    editor.putString("RATE", "NON")
                    editor.putInt("numGames", 0)
                    editor.apply()
                }
            }
        })
    }
    /**
     * Holds the last submitted rating as a whole number.
     */
    var rateNum = 0

    /**
     * Adapts the game list to the grid. Each game maps to one tile, its position is its item id,
     * and the context is used for inflating views, loading images and starting GameActivity.
     */
    class GameAdapters(context: Context, var gamesList:ArrayList<Game>): BaseAdapter() {
        var context: Context? = context

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val game = gamesList[position]
            // Every call inflates a new row and ignores convertView, so rows are never reused
            // while scrolling.
            val inflater = context!!.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val mainView = inflater.inflate(R.layout.game_row,null)
            // The thumb drawable shows while the real image loads. Disk caching is off, so images
            // are fetched again once they leave memory. RoundedCorners(25) is a radius in pixels,
            // applied after the center crop.
            Glide.with(context!!)
                .load(game.image).transform(CenterCrop(),RoundedCorners(25)).thumbnail(Glide.with(context!!)
                    .load(R.drawable.thumb)).diskCacheStrategy(DiskCacheStrategy.NONE).into(mainView.findViewById(R.id.imgGame))
            mainView.findViewById<TextView>(R.id.NameGame).text = game.name
            val imgPreview:ImageView = mainView.findViewById(R.id.imgGame)
            // The game's play string travels as "url", along with its id and orientation.
            // GameActivity reads these keys.
            imgPreview.setOnClickListener {
                playSound()
                val intent = Intent(context!!, GameActivity::class.java)
                intent.putExtra("url", game.play)
                intent.putExtra("ID", game.id)
                intent.putExtra("orientation", game.orientation)
                context!!.startActivity(intent)
            }
            return mainView
        }

        override fun getItem(position: Int): Any {
            return gamesList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return gamesList.size
        }
        /**
         * This copy of the click sound uses the adapter's stored context, because the activity's
         * method cannot be reached from this nested class.
         */
        fun playSound(){
            val player1 = MediaPlayer.create(context, R.raw.clicktiny)
            player1.setOnCompletionListener { it.release() }
            player1.start()
        }

    }
}
