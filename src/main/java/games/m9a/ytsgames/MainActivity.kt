/*
 * Builds the home screen: navigation images, a network check, a rating dialog and a grid of games
 * fetched from the games API. onCreate first compares the running package name with the joined
 * v1..v4 pieces; only on a match does it wire the main buttons and send a Volley GET whose JSON
 * array is turned into Game objects in gamesList. That list is then handed to the nested
 * GameAdapter, which renders one row per game and opens GameActivity on tap. The rating dialog
 * records its outcome in the "GAMESRATE" preferences, and every click plays a short sound through
 * a fresh MediaPlayer.
 */
package games.m9a.ytsgames

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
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
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import org.json.JSONArray
import org.json.JSONException

class MainActivity : AppCompatActivity() {
     /**
      * Filled only by the home-request callback and passed to GameAdapter by reference, so the
      * adapter reads this same list object; it is never cleared, so each successful parse appends
      * to it.
      */
     var gamesList = ArrayList<Game>()
     var adapter: GameAdapter? = null
     /**
      * v1, v2, v3 and v4 are joined in that order and compared with getPackageName() in onCreate;
      * editing any piece changes which package name gets past the check.
      */
     val v1 = "game"
     val v2 = "s.m9"
     val v3 = "a.ytsga"
     val v4 = "mes"


    /**
     * Order matters: the layout must be set before any findViewById, and the request is queued
     * only after the package-name check passes, while the four category handlers at the end are
     * wired outside that check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val home = findViewById<ImageView>(R.id.home)
        // Starts a new MainActivity on top of the current one rather than returning to an existing
        // instance.
        home.setOnClickListener { playSound()
            var intent = Intent(this, MainActivity::class.java)
            startActivity(intent)}


        // Crash on purpose when running under a different package name
        if (getPackageName().compareTo(v1 + v2 + v3 + v4) != 0) {
            (null as String).toByteArray(charset = Charsets.UTF_8)
        } else {

            isNetworkAvailable(this)
            val viewCat = findViewById<TextView>(R.id.viewCat)
            viewCat.setOnClickListener(View.OnClickListener { playSound()
                var intent = Intent(this, CatActivity::class.java)
                startActivity(intent)})

            val main = findViewById<ImageView>(R.id.main)
            main.setOnClickListener(View.OnClickListener { playSound()
                var intent = Intent(this, SettingActivity::class.java)
                startActivity(intent)

            })
            var rateUss = findViewById<ImageView>(R.id.rateUss)
            rateUss.setOnClickListener(View.OnClickListener {
                playSound()
                rateUs()
            })


            val queue: RequestQueue = Volley.newRequestQueue(this)

            // The base address comes from the games_api string resource, so pointing the app at
            // another server needs only a resource change.
            val url = "${getString(R.string.games_api)}/page/games/home"
            // The response must be a JSON array of objects. Each object needs id, url, play,
            // orientation and name; otherwise getInt/getString throws JSONException and the
            // network toast is shown instead of the grid.
            val stringRequest = StringRequest(Request.Method.GET, url,  Response.Listener { response->
                queue.stop()
                try {
                    val array = JSONArray(response)
                    for (i in 0 until array.length()) {
                        val gameObject = array.getJSONObject(i)
                        val game = Game(
                            gameObject.getInt("id"),
                            gameObject.getString("url"),
                            gameObject.getString("play"),
                            gameObject.getString("orientation"),
                            gameObject.getString("name"),
                        )
                        gamesList.add(game)
                    }
                    // The adapter is attached only after the whole array parses; if element 3 of
                    // 10 throws, the first two Games remain in gamesList but no grid is shown.
                    adapter = GameAdapter(this, gamesList)
                    var gv = findViewById<GridView>(R.id.gvGames)
                    gv.setAdapter(adapter)
                } catch (e: JSONException) {
                    Toast.makeText(this, "Please check your network connection and try again", Toast.LENGTH_LONG).show()
                }
            }, object : Response.ErrorListener {
                // Stops the queue just like the success path, then shows the same network message
                // the JSON failure path uses.
                override fun onErrorResponse(error: VolleyError) {
                    queue.stop()
                    Toast.makeText(
                        this@MainActivity,
                        "Please check your network connection and try again",
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
            // Volley runs the request in the background and calls one of the two listeners later
            // on the main thread, so onCreate returns before the grid is filled.
            queue.add(stringRequest)
        }
        // Each category image opens ListActivity with a "titlecat" extra in capitals; the four
        // handlers differ only in view id and that string.
        val cat_action = findViewById<ImageView>(R.id.cat_action)
        cat_action.setOnClickListener{
            playSound()
            val intent = Intent(this, ListActivity::class.java)
            intent.putExtra("titlecat", "ACTION")
            startActivity(intent)
        }
        val cat_girls = findViewById<ImageView>(R.id.cat_girls)
        cat_girls.setOnClickListener{
            playSound()
            val intent = Intent(this, ListActivity::class.java)
            intent.putExtra("titlecat", "GIRLS")
            startActivity(intent)
        }
        val cat_cars = findViewById<ImageView>(R.id.cat_cars)
        cat_cars.setOnClickListener{
            playSound()
            val intent = Intent(this, ListActivity::class.java)
            intent.putExtra("titlecat", "CARS")
            startActivity(intent)
        }
        val cat_arcade = findViewById<ImageView>(R.id.cat_arcade)
        cat_arcade.setOnClickListener{
            playSound()
            val intent = Intent(this, ListActivity::class.java)
            intent.putExtra("titlecat", "ARCADE")
            startActivity(intent)
        }


    }

    /**
     * A new MediaPlayer is created on every click and frees itself in the completion listener, so
     * overlapping clicks play overlapping sounds.
     */
    fun playSound(){
        var sound = MediaPlayer.create(this, R.raw.clicktiny)
        sound.setOnCompletionListener { it.release() }
        sound.start()
    }
    /**
     * Assigned only when the submit button is pressed; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ratingBar:RatingBar
    var rateNum = 0
    /**
     * Shows the custom rating dialog and writes the result under "RATE", with "NON" for close or a
     * low rating and "OUI" once the store opens; both "NON" paths also reset "numGames" to 0.
     */
    fun rateUs() {
        val sharedData = getSharedPreferences("GAMESRATE", Context.MODE_PRIVATE)
        val edit = sharedData.edit()
        val messageBoxView = LayoutInflater.from(this).inflate(R.layout.cutom_dialog, null)
        val messageBoxBuilder: AlertDialog.Builder = AlertDialog.Builder(this).setView(messageBoxView)
        val txtv = messageBoxView.findViewById<TextView>(R.id.message_box_content)
        txtv.text = "We do our best to bring you the best games everyday!"
        val messageBoxInstance = messageBoxBuilder.show()
        val closeBtn = messageBoxView.findViewById<ImageView>(R.id.closeBtn)
        closeBtn.setOnClickListener {
            edit.putString("RATE", "NON")
            edit.putInt("numGames", 0)
            edit.apply()
            messageBoxInstance.dismiss()
        }
        val submitBtn = messageBoxView.findViewById<Button>(R.id.submitbtn)
        submitBtn.setOnClickListener {
            ratingBar = messageBoxView.findViewById<RatingBar>(R.id.Rateing)
            // toInt() truncates, so 3.5 stars becomes 3 and takes the thank-you branch; only 4 or
            // 5 opens the store.
            rateNum = ratingBar.rating.toInt()
            if (rateNum > 3) {
                val goMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                messageBoxInstance.dismiss()
                // "OUI" is saved only if startActivity does not throw; when no store app exists,
                // the toast is shown and nothing is written to preferences.
                try {
                    startActivity(goMarket)
                    edit.putString("RATE", "OUI")
                    edit.apply()
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, "There is no app store installed on your device.", Toast.LENGTH_LONG).show()
                }
            } else {
                messageBoxInstance.dismiss()
                Toast.makeText(this, "Thank you for your feedback", Toast.LENGTH_LONG).show()
                edit.putString("RATE", "NON")
                edit.putInt("numGames", 0)
                edit.apply()
            }
        }
    }

        /**
         * Returns false for a null context. On API 29 and above it checks the active network's
         * transports, and only cellular, Wi-Fi or Ethernet count; any other transport falls
         * through to false. Older versions rely on activeNetworkInfo.isConnected, and an exception
         * there is logged and also yields false.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) return false
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // This branch returns true without logging, whereas the pre-Q branch logs the true
            // result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val activeNetwork = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                if (capabilities != null) {
                    when {
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            return true
                        }
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            return true
                        }

                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                            return true
                        }
                    }
                }
            } else {
                try {
                    val activeNetworkInfo = connectivityManager.activeNetworkInfo
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                        Log.i("update_statut", "Network is available : true")
                        return true
                    }
                } catch (e: java.lang.Exception) {
                    Log.i("update_statut", "" + e.message)
                }
            }
            Log.i("update_statut", "Network is available : FALSE ")
            return false
        }

    /**
     * Supplies the home GridView with one row per Game in the shared list, and its item IDs are
     * simply the positions.
     */
    class GameAdapter : BaseAdapter {
        var gamesList = ArrayList<Game>()
        var context: Context? = null

        constructor(context: Context, gamesList: ArrayList<Game>) : super() {
            this.context = context
            this.gamesList = gamesList
        }

        override fun getCount(): Int {
            return gamesList.size
        }

        override fun getItem(position: Int): Any {
            return gamesList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a new game_row for every call rather than reusing convertView, then binds the
         * image, the name and a click handler that captures this position's Game.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val games = gamesList[position]
            val inflater =
                context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val gameView = inflater.inflate(R.layout.game_row, null)

            // Glide shows the bundled thumb drawable while the image loads, crops to fill the view
            // and rounds the corners by 25 pixels; DiskCacheStrategy.NONE means images are
            // downloaded again instead of being read from disk.
            Glide.with(context!!)
                .load(games.image)
                .transform(CenterCrop(), RoundedCorners(25))
                .thumbnail(Glide.with(context!!).load(R.drawable.thumb))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(gameView.findViewById<ImageView>(R.id.imgGame))

            gameView.findViewById<TextView>(R.id.NameGame).setText(games.name)

            // The "url" extra carries the game's play field, not its url field; "ID" and
            // "orientation" are also passed for GameActivity to read.
            gameView.findViewById<ImageView>(R.id.imgGame).setOnClickListener {
                playSound()
                val intent = Intent(context!!, GameActivity::class.java);
                intent.putExtra("url", games.play)
                intent.putExtra("ID", games.id)
                intent.putExtra("orientation", games.orientation)
                context!!.startActivity(intent)

            }
            return gameView
        }

        /**
         * Same click sound as the activity's playSound, but it uses the adapter's context, which
         * must have been set by the constructor.
         */
        fun playSound(){
            var sound = MediaPlayer.create(context!!, R.raw.clicktiny)
            sound.setOnCompletionListener { it.release() }
            sound.start()
        }



    }
}
