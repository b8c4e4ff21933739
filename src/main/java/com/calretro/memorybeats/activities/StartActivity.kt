/*
 * Runs the start menu: it restores the music and sound switches from the "confs" preferences,
 * tracks network state, pans three background images and sends each menu button through a
 * RevealBeat circle animation into another screen. onCreate sets up the preferences and the
 * connectivity tracking. onResume builds the animations, opens a new billing connection and wires
 * the buttons. onStop and onDestroy undo that work. Purchase results come back through
 * onPurchasesUpdated, which acknowledges new purchases, and an already-owned reply makes
 * restorePurchases sync the stored "adRemove" flag with the store.
 */
package com.calretro.memorybeats.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import android.widget.ToggleButton
import app.DismissRunnableListener
import app.audio.MusicSettings
import app.callbacks.BillingCheckListener
import app.callbacks.ConnectivityCallback
import app.callbacks.NetworkStatus
import app.callbacks.NoOpTouchListener
import app.callbacks.RestorePurchaseListener
import app.callbacks.RevealTransitionTask
import app.UsernameDialog
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.calretro.memorybeats.R
import com.calretro.memorybeats.activities.modes.CreateOfflineActivity
import com.calretro.memorybeats.activities.modes.CreateVsAIActivity
import com.calretro.memorybeats.activities.modes.SelectLevelActivity
import com.calretro.memorybeats.activities.modes.SelectRoomActivity
import com.calretro.memorybeats.components.RevealBeat
import com.calretro.memorybeats.music.MusicBackground
import com.calretro.memorybeats.music.SoundEffectsBackground
import java.util.Timer
import androidx.appcompat.app.AppCompatActivity

/**
 * Passed to setListener in onResume, so every purchase result from the billing library arrives in
 * onPurchasesUpdated.
 */
class StartActivity: AppCompatActivity(), PurchasesUpdatedListener
{
	// Rebuilt on every onResume and ended in onStop, so restorePurchases and the acknowledge call
	// depend on onResume having run; before that the lateinit access throws.
	private lateinit var billingClient: BillingClient
	// Overwritten for each purchase in the loop, so after a list of several only the last one's
	// sku remains; internal with JvmField so other classes in the module can read it as a plain
	// field.
	@JvmField
	internal var lastSku = ""

	override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?)
	{
		// Response codes not listed here fall through the when and are ignored.
		when (billingResult.responseCode)
		{
			BillingClient.BillingResponseCode.OK -> if (list != null)
			{
				for (purchase in list)
				{
					// Set before the state checks, so a pending purchase also updates it.
					lastSku = purchase.sku
					// Only purchases that are PURCHASED and not yet acknowledged get an
					// acknowledge call, so a pending or already acknowledged purchase never
					// triggers a second request.
					if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED)
						if (!purchase.isAcknowledged)
						{
							val purchaseToken = purchase.purchaseToken
							val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
							billingClient.acknowledgePurchase(acknowledgePurchaseParams, RestorePurchaseListener(this))
						}
				}
			}

			BillingClient.BillingResponseCode.USER_CANCELED ->
			{
			}

			// The store reports the item as owned, so the local flag is re-synced from the cached
			// purchase list.
			BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> restorePurchases()
		}
	}

	// Holds the "music", "sound" and "adRemove" keys; assigned in onCreate before any other method
	// reads it.
	lateinit var preferences: SharedPreferences
	private lateinit var _connectivityHelper: NetworkStatus
	// Registered in onCreate and taken off again in onDestroy, so menus that come and go add none.
	private val _networkCallback = ConnectivityCallback()
	// The three pans are created in onResume and cancelled and nulled in onStop, so only the
	// current resume's animations are referenced.
	private var _leftAnimation: TranslateAnimation? = null
	private var _rightAnimation: TranslateAnimation? = null
	private var _startAnimation: TranslateAnimation? = null
	// Kept so a repeated offline tap cancels the shown toast before making a new one, instead of
	// queueing another long toast.
	private var _toast: Toast? = null

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_start)
		window.navigationBarColor = Color.BLACK
		volumeControlStream = 3
		preferences = getSharedPreferences("confs", Context.MODE_PRIVATE)
		val toggleMusic = findViewById<View>(R.id.toggleMusic) as ToggleButton
		toggleMusic.isChecked = preferences.getBoolean("music", true)
		val toggleSound = findViewById<View>(R.id.toggleSound) as ToggleButton
		toggleSound.isChecked = preferences.getBoolean("sound", true)
		_connectivityHelper = NetworkStatus(this)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			try
			{
				val cm = _connectivityHelper.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
				// Cleared first, so a network already there and reported at once stays counted.
				NetworkStatus.connected = false
				cm.registerDefaultNetworkCallback(_networkCallback)
				return
			}
			catch (e: Exception)
			{
			}
			// The flag stays false after a failed registration, so on these versions the online
			// and event buttons report no connection.
			NetworkStatus.connected = false
		}
		else
		{
			// Below API 24 this is a single snapshot; setupButton queries again at click time on
			// these versions.
			val cm = _connectivityHelper.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
			val activeNetwork = cm.activeNetworkInfo
			NetworkStatus.connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting
		}
	}

	override fun onResume()
	{
		super.onResume()
		(findViewById<View>(R.id.layer) as RevealBeat).initialize(this)
		// Posted so it runs after layout, when the view's height has been measured and is no
		// longer zero.
		findViewById<View>(R.id.layer).post { (findViewById<View>(R.id.layer) as RevealBeat).startReveal((findViewById<View>(R.id.layer) as RevealBeat).height) }
		enableButtons()
		findViewById<View>(R.id.horizontal_scroll).setOnTouchListener(NoOpTouchListener.INSTANCE)
		// The left image slides linearly from 0 to -40% of the parent's width over 20 s, then back
		// again, forever; the right image uses +20% to +40%.
		_leftAnimation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.4f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f).apply { duration = 20000 }
		_leftAnimation?.repeatCount = Animation.INFINITE
		_leftAnimation?.repeatMode = Animation.REVERSE
		_leftAnimation?.interpolator = LinearInterpolator()
		(findViewById<View>(R.id.intro_background_left) as ImageView).animation = _leftAnimation
		_rightAnimation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 0.4f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f).apply { duration = 20000 }
		_rightAnimation?.repeatCount = Animation.INFINITE
		_rightAnimation?.repeatMode = Animation.REVERSE
		_rightAnimation?.interpolator = LinearInterpolator()
		(findViewById<View>(R.id.intro_background_right) as ImageView).animation = _rightAnimation
		// Relative to itself, so the start background moves by a quarter of its own width, for
		// example 250 px for a 1000 px image.
		_startAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.25f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f).apply { duration = 20000 }
		_startAnimation?.repeatCount = Animation.INFINITE
		_startAnimation?.repeatMode = Animation.REVERSE
		_startAnimation?.interpolator = LinearInterpolator()
		(findViewById<View>(R.id.start_background) as ImageView).animation = _startAnimation
		// A new client is needed on each resume because onStop ended the previous connection.
		billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build()
		billingClient.startConnection(BillingCheckListener(this))
		// Read again on every resume so the switches match the stored values when this screen
		// comes back.
		val toggleMusic = findViewById<View>(R.id.toggleMusic) as ToggleButton
		toggleMusic.isChecked = preferences.getBoolean("music", true)
		val toggleSound = findViewById<View>(R.id.toggleSound) as ToggleButton
		toggleSound.isChecked = preferences.getBoolean("sound", true)
	}

	fun showCredits(view: View)
	{
		// Taps during a running reveal are dropped, so a second tap cannot start a second
		// transition.
		if ((findViewById<View>(R.id.layer) as RevealBeat).animating)
			return

		val soundIntent = Intent(applicationContext, SoundEffectsBackground::class.java)
		soundIntent.action = "PLAY_NORMAL"
		applicationContext.startService(soundIntent)
		disableButtons()
		(findViewById<View>(R.id.layer) as RevealBeat).animateCircle { startActivity(Intent(this@StartActivity, CreditsActivity::class.java)); overridePendingTransition(0, 0) }
	}

	fun helpButton(view: View)
	{
		if ((findViewById<View>(R.id.layer) as RevealBeat).animating)
			return

		val soundIntent = Intent(applicationContext, SoundEffectsBackground::class.java)
		soundIntent.action = "PLAY_NORMAL"
		applicationContext.startService(soundIntent)
		disableButtons()
		// The dialog can be cancelled, and dismissing it in any way re-enables the buttons
		// disabled just above.
		Dialog(this).apply {
			requestWindowFeature(Window.FEATURE_NO_TITLE)
			window?.setBackgroundDrawableResource(R.color.transparent)
			setContentView(R.layout.dialog_tutorial)
			window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

			setCancelable(true)
			setOnDismissListener(DismissRunnableListener(Runnable {
				enableButtons()
			}))
		}.show()
	}

	fun toggleMusic(view: View)
	{
		val toggleMusic = view as ToggleButton
		val isChecked = toggleMusic.isChecked
		// Stored before the service call, so the switch's state survives even if starting the
		// music fails.
		preferences.edit().apply {
			putBoolean("music", isChecked)
			apply()
		}
		if (toggleMusic.isChecked)
		{
			val musicPef = applicationContext.getSharedPreferences("confs", Context.MODE_PRIVATE)
			// apply() updates the in-memory values at once, so this read sees the value written
			// just above.
			if (musicPef.getBoolean("music", true))
			{
				val musicIntent = Intent(applicationContext, MusicBackground::class.java)
				MusicSettings.enabled = true
				musicIntent.action = "CREATE"
				musicIntent.putExtra("intro", false)
				applicationContext.startService(musicIntent)
			}
		}
		else
			stopService(Intent(this, MusicBackground::class.java))
	}

	// Only stores the flag; no service is started or stopped here.
	fun toggleSound(view: View)
	{
		val toggleSound = view as ToggleButton
		val isChecked = toggleSound.isChecked
		preferences.edit().apply {
			putBoolean("sound", isChecked)
			apply()
		}
	}

	fun restorePurchases()
	{
		// Reads the cached purchase list, and only the first entry of StoreActivity.productIds in
		// the PURCHASED state counts.
		val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
		var hasNoAds = false
		purchasesResult.purchasesList?.forEach {
			if (it.sku == StoreActivity.productIds[0] && it.purchaseState == Purchase.PurchaseState.PURCHASED)
				hasNoAds = true
		}

		val hasNoAdsValue = preferences.getBoolean("adRemove", false)
		// The stored flag changes only when it disagrees with the store: an owned item with the
		// flag false sets it to true, a missing item with the flag true sets it to false, and when
		// both agree nothing is written and no toast is shown.
		if (hasNoAds && !hasNoAdsValue)
		{
			preferences.edit().apply {
				putBoolean("adRemove", true)
				apply()
			}.apply()
			Toast.makeText(this, "Restored All", Toast.LENGTH_SHORT).show()
		}
		else if (!hasNoAds && hasNoAdsValue)
		{
			preferences.edit().apply {
				putBoolean("adRemove", false)
				apply()
			}.apply()
			Toast.makeText(this, "Removed All", Toast.LENGTH_SHORT).show()
		}
	}

	override fun dispatchTouchEvent(e: MotionEvent): Boolean
	{
		(findViewById<View>(R.id.layer) as RevealBeat).onTouchEvent(e)
		return super.dispatchTouchEvent(e)
	}

	override fun onDestroy()
	{
		super.onDestroy()
		// Wrapped because the callback may never have been registered (below API 24 or a failed
		// registration), and unregistering an unknown callback throws.
		try
		{
			(_connectivityHelper.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(_networkCallback)
		}
		catch (e: Exception)
		{
		}
		billingClient.endConnection()
		(findViewById<View>(R.id.layer) as RevealBeat).recycleBitmaps()
	}

	public override fun onRestart()
	{
		// Makes the root layout visible again when the user returns to this screen.
		super.onRestart()
		(findViewById<View>(R.id.parent_view_start) as RelativeLayout).visibility = View.VISIBLE
	}

	public override fun onStop()
	{
		super.onStop()
		// Paired with the new client built in onResume; the animations are cancelled and dropped
		// so the next onResume starts fresh ones.
		billingClient.endConnection()
		_startAnimation?.cancel()
		_leftAnimation?.cancel()
		_rightAnimation?.cancel()
		_startAnimation = null
		_leftAnimation = null
		_rightAnimation = null
	}

	public override fun onBackPressed()
	{
		// Back does not close the screen at once: it plays the circle and finishes in the
		// callback, does nothing while a reveal is running, and the default back handling never
		// runs.
		if (!(findViewById<View>(R.id.layer) as RevealBeat).animating)
			(findViewById<View>(R.id.layer) as RevealBeat).animateCircle(Runnable { finish() })
	}

	private fun disableButtons()
	{
		// Disables all eight menu buttons; enableButtons turns them all back on.
		findViewById<ImageView>(R.id.campaign_button).isEnabled = false
		findViewById<ImageView>(R.id.vs_cpu_button).isEnabled = false
		findViewById<ImageView>(R.id.offline_button).isEnabled = false
		findViewById<ImageView>(R.id.online_button).isEnabled = false
		findViewById<ImageView>(R.id.store_button).isEnabled = false
		findViewById<ImageView>(R.id.help_button).isEnabled = false
		findViewById<ImageView>(R.id.show_credits_button).isEnabled = false
		findViewById<ImageView>(R.id.event_button).isEnabled = false
	}

	// Called from onResume and when the tutorial closes. Six of the buttons go through
	// setupButton, which also restores their normal image and attaches their click handlers again.
	internal fun enableButtons()
	{
		findViewById<ImageView>(R.id.help_button).isEnabled = true
		findViewById<ImageView>(R.id.show_credits_button).isEnabled = true
		setupButton(findViewById<ImageView>(R.id.campaign_button), SelectLevelActivity::class.java, R.drawable.campaign_button_xml, R.drawable.button_campaign_pressed)
		setupButton(findViewById<ImageView>(R.id.vs_cpu_button), CreateVsAIActivity::class.java, R.drawable.button_vs_ia_xml, R.drawable.button_vscpu_pressed)
		setupButton(findViewById<ImageView>(R.id.offline_button), CreateOfflineActivity::class.java, R.drawable.button_offline_xml, R.drawable.button_offline_pressed)
		setupButton(findViewById<ImageView>(R.id.online_button), SelectRoomActivity::class.java, R.drawable.button_online_xml, R.drawable.button_online_pressed)
		setupButton(findViewById<ImageView>(R.id.store_button), StoreActivity::class.java, R.drawable.button_store_xml, R.drawable.button_store_pressed)
		setupButton(findViewById<ImageView>(R.id.event_button), LeaderboardActivity::class.java, R.drawable.button_calendar_xml, R.drawable.button_calendar_pressed)
	}

	@SuppressLint("ClickableViewAccessibility")
	private fun setupButton(btn: View, toActivity: Class<*>, normalRes: Int, pressedRes: Int)
	{
		btn.isEnabled = true
		(btn as ImageView).setImageResource(normalRes)
		btn.setOnClickListener(View.OnClickListener {
			// Same guard as the other handlers: clicks during a running reveal are ignored.
			if ((findViewById<View>(R.id.layer) as RevealBeat).animating)
				return@OnClickListener

			val soundIntent = Intent(applicationContext, SoundEffectsBackground::class.java)
			soundIntent.action = "PLAY_NORMAL"
			applicationContext.startService(soundIntent)
			(btn as ImageView).setImageResource(pressedRes)
			// Only the online and event buttons need a connection before they move on.
			if (it == findViewById<View>(R.id.online_button) || it == findViewById<View>(R.id.event_button))
			{
				val isConnected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					NetworkStatus.connected
				else
				{
					val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
					val activeNetwork = cm.activeNetworkInfo
					activeNetwork != null && activeNetwork.isConnectedOrConnecting
				}
				if (!isConnected)
				{
					// The earlier toast is cancelled first, so fast repeated taps replace it
					// instead of stacking.
					if (_toast == null)
					{
						_toast = Toast.makeText(this@StartActivity, "No internet connection", Toast.LENGTH_LONG)
						_toast?.show()
					}
					else
					{
						_toast!!.cancel()
						_toast = Toast.makeText(this@StartActivity, "No internet connection", Toast.LENGTH_LONG)
						_toast?.show()
					}
					(btn as ImageView).setImageResource(normalRes)
				}
				else
				{
					// The transition is scheduled only from the Runnable handed to
					// UsernameDialog.show. Each click starts a new Timer, which runs
					// RevealTransitionTask after 125 ms.
					UsernameDialog.show(this, true, Runnable {
						disableButtons()
						Timer().schedule(RevealTransitionTask(this, it, toActivity), 125)
					})
				}
			}
			else
			{
				// The buttons are disabled before the 125 ms delay, so no other button can start a
				// second transition while it waits.
				disableButtons()
				Timer().schedule(RevealTransitionTask(this, it, toActivity), 125)
			}
		})
	}
}
