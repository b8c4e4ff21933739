package app.game.board

import android.view.View
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.games.EventGameActivity
import com.calretro.memorybeats.music.SoundEffectsBackground
import app.util.ServiceLauncher
import app.menu.adapters.CardAdapter

class EventStartClickListener(private val activity: EventGameActivity) : View.OnClickListener
{
 override fun onClick (v: View)
 {
  ServiceLauncher.startWithAction(activity.applicationContext, SoundEffectsBackground::class.java, "PLAY_SMALL")
  activity.findViewById<RelativeLayout>(R.id.countdown_content).visibility = View.VISIBLE
  activity.findViewById<TextView>(R.id.countdown_tv).visibility = View.VISIBLE
  activity.findViewById<TextView>(R.id.countdown_tv).text = "3"
  // The countdown starts only once the ad callback runs; until then the label already reads 3.
  EventGameActivity.showAdThen(activity, Runnable {
   activity.startCountdown()
   })
  activity.matchCount = 0
  val score = activity.findViewById<View>(R.id.item_score)
  var tv = score.findViewById<TextView>(R.id.username)
  // The score reads matches over pairs, so 16 cards shows 0/8.
  tv.text = activity.matchCount.toString() + "/" + (activity.cardCount / 2).toString()

  // GONE win message:
  activity.findViewById<View>(R.id.win_view).visibility = View.GONE
  // This replaces the board with a new adapter at the card width the layout listener stored in
  // cardSetId, so nothing is measured again.
  activity.findViewById<GridView>(R.id.card_grid).adapter = CardAdapter(activity, activity.intent.getSerializableExtra("game") as Array<String>, activity.intent.getStringExtra("cards"), activity.cardSetId, 0, 16)
 }
}
