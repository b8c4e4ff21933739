/*
 * Shows the credits screen: a circular reveal animation, attribution text, tappable links and
 * buttons for sending feedback by email, rating the app in the store and opening the artist's
 * pages. The RevealBeat layer is set up and revealed on every resume, sees every touch before
 * normal dispatch, runs the closing animation before the back press finishes the activity, and
 * frees its bitmaps on destroy. Link taps and the artist button disable the tapped view for three
 * seconds so quick repeat taps do not launch several browser screens.
 */
package com.calretro.memorybeats.activities

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.callbacks.AcknowledgementsSpan
import com.google.android.play.core.review.ReviewManagerFactory
import com.calretro.memorybeats.R
import com.calretro.memorybeats.components.RevealBeat
import java.util.Locale
import androidx.appcompat.app.AppCompatActivity

class CreditsActivity : AppCompatActivity() {

    /**
     * Looked up through findViewById on every access rather than cached, so it is only usable
     * after setContentView has run in onCreate.
     */
    private val layer: RevealBeat get() = findViewById(R.id.layer)

    /**
     * Attribution and license text for the bundled sounds and libraries, joined into one string
     * with blank lines between entries.
     */
    @JvmField val creditsText = "Freeze sound https://freesound.org/people/sampleuser1/sounds/446112/\n" +
            "by sampleuser1 / https://creativecommons.org/licenses/by/3.0/\n\n" +
            "Splash sound https://freesound.org/people/sampleuser2/sounds/398032/\n" +
            "By sampleuser2 http://creativecommons.org/publicdomain/zero/1.0/\n\n" +
            "Rosie_bark_.wav sound https://freesound.org/people/sampleuser3/sounds/162148/\n" +
            "By sampleuser3 http://creativecommons.org/licenses/by/3.0/\n\n" +
            "Bridging Cards sound https://freesound.org/people/sampleuser4/sounds/240778/\n" +
            "By sampleuser4 http://creativecommons.org/licenses/by/3.0/\n\n" +
            "<b>Socket.io</b>\n\n" +
            "Copyright (c) 2014-2018 Automattic <dev@cloudup.com>\n\n" +
            "Permission is hereby granted, free of charge, to any person obtaining\n" +
            "a copy of this software and associated documentation files (the\n" +
            "'Software'), to deal in the Software without restriction, including\n" +
            "without limitation the rights to use, copy, modify, merge, publish,\n" +
            "distribute, sublicense, and/or sell copies of the Software, and to\n" +
            "permit persons to whom the Software is furnished to do so, subject to\n" +
            "the following conditions:\n\n" +
            "The above copyright notice and this permission notice shall be\n" +
            "included in all copies or substantial portions of the Software.\n\n" +
            "THE SOFTWARE IS PROVIDED 'AS IS', WITHOUT WARRANTY OF ANY KIND,\n" +
            "EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF\n" +
            "MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT.\n" +
            "IN NO EVENT SHALL THE AUTHORS OR COPYRIGHT HOLDERS BE LIABLE FOR ANY\n" +
            "CLAIM, DAMAGES OR OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT,\n" +
            "TORT OR OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION WITH THE\n" +
            "SOFTWARE OR THE USE OR OTHER DEALINGS IN THE SOFTWARE.\n\n" +
            "<b>Parse Server</b>\n\n" +
            "BSD License\n\n" +
            "For Parse Server software\n\n" +
            "Copyright (c) 2015-present, Parse, LLC. All rights reserved.\n\n" +
            "Redistribution and use in source and binary forms, with or without modification,\n" +
            "are permitted provided that the following conditions are met:\n\n" +
            " * Redistributions of source code must retain the above copyright notice, this\n" +
            "   list of conditions and the following disclaimer.\n\n" +
            " * Redistributions in binary form must reproduce the above copyright notice,\n" +
            "   this list of conditions and the following disclaimer in the documentation\n" +
            "   and/or other materials provided with the distribution.\n\n" +
            " * Neither the name Parse nor the names of its contributors may be used to\n" +
            "   endorse or promote products derived from this software without specific\n" +
            "   prior written permission.\n\n" +
            "THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND CONTRIBUTORS \"AS IS\" AND\n" +
            "ANY EXPRESS OR IMPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO, THE IMPLIED\n" +
            "WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE ARE\n" +
            "DISCLAIMED. IN NO EVENT SHALL THE COPYRIGHT HOLDER OR CONTRIBUTORS BE LIABLE FOR\n" +
            "ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL, EXEMPLARY, OR CONSEQUENTIAL DAMAGES\n" +
            "(INCLUDING, BUT NOT LIMITED TO, PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES;\n" +
            "LOSS OF USE, DATA, OR PROFITS; OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON\n" +
            "ANY THEORY OF LIABILITY, WHETHER IN CONTRACT, STRICT LIABILITY, OR TORT\n" +
            "(INCLUDING NEGLIGENCE OR OTHERWISE) ARISING IN ANY WAY OUT OF THE USE OF THIS\n" +
            "SOFTWARE, EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.\n\n" +
            "-----\n\n" +
            "As of April 5, 2017, Parse, LLC has transferred this code to the parse-community organization, and will no longer be contributing to or distributing this code."


    /**
     * Builds an email draft whose body starts with blank lines for the user's message, followed by
     * a divider and the SDK level, device name and app version.
     */
    fun feedbackOnClick(view: View) {
        val androidVersion = "Android SDK " + Build.VERSION.SDK_INT
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL
        val version : String
        // Avoids repeating the maker when the model string already holds it: maker "Foo" and model
        // "Bar 2" give "FOO Bar 2", while model "Foo Bar 2" gives "FOO BAR 2". The check is
        // case-sensitive.
        version = if (model.contains(manufacturer))
        {
            model.uppercase(Locale.US)
        } else {
            manufacturer.uppercase(Locale.US).plus(" $model")
        }
        var message = "Memory Beats v"
        // If the package lookup fails, the line stays "Memory Beats v" with no version after it.
        try
        {
            message = message.plus(packageManager.getPackageInfo(packageName, 0).versionName)
        } catch (e:PackageManager.NameNotFoundException) { e.printStackTrace()}
        val finalMessage = StringBuilder()
            .append("\n\n\n\n\n")
            .append("----------------------------------------")
            .append("\n").append(androidVersion)
            .append("\n").append(version)
            .append("\n").append(message)
            .toString()

        // SENDTO with a bare mailto: URI limits the chooser to email apps; recipient, subject and
        // body travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO) // it's not ACTION_SEND
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@studio.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Support for Memory Beats - Android")
        intent.putExtra(Intent.EXTRA_TEXT, finalMessage)
        startActivity(intent)
    }

    /**
     * Back presses are ignored while the reveal layer is animating; otherwise the closing circle
     * animation runs first and finish is called only from its completion runnable.
     */
    override fun onBackPressed() {
        if (!layer.animating)
        {
            layer.animateCircle (
                Runnable { finish () }
            )

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credits)

        // Hardware volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        window.navigationBarColor = Color.BLACK

        val users = findViewById<TextView>(R.id.textview_users_credits)

        // Case-sensitive search for the artist's name in the credits text; the span set below
        // covers 13 characters from this index, the length of that name.
        val cheko = users.text.toString().indexOf("Jordan Sample",0,false)
        users.movementMethod = LinkMovementMethod.getInstance()

        val spannableString = SpannableString.valueOf(users.text)
        val spannableClick : ClickableSpan = object : ClickableSpan() {

            override fun onClick(widget: View) {
                // The tapped widget is disabled for 3000 ms and then re-enabled on the main
                // looper, so a double tap opens the browser only once.
                widget.isEnabled = false
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sample_artist"))
                startActivity(browserIntent)

                Handler(Looper.getMainLooper()).postDelayed( { widget.isEnabled = true },3000)
            }
        }

        spannableString.setSpan(spannableClick, cheko, cheko + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        val privacyLink = findViewById<TextView>(R.id.privacy_text)

        // Casting the text to Spannable requires the TextView to hold spannable text; the span
        // runs from the first occurrence of the acknowledgements string to the end of the text.
        privacyLink.movementMethod = LinkMovementMethod.getInstance()
        (privacyLink.text as Spannable).setSpan(
            AcknowledgementsSpan(this),
            privacyLink.text.toString().indexOf(getString(R.string.acknowledgements),0,false),
            privacyLink.length() - 0,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    //Set rating in play store
    fun rateAppOnClick(view: View) {
        // Set the state of the Play Core dialog wrapper activity to enabled (1)
            val componentName = ComponentName(
                packageName,
                "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"
            )

            // The review flow's dialog wrapper activity is enabled at runtime before the request;
            // DONT_KILL_APP keeps the process alive while the component state changes.
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)

        val manager = ReviewManagerFactory.create(applicationContext)
        // The review flow is launched only if the ReviewInfo request succeeds; the "Try later"
        // toast covers only a failed request, not a failed launch.
        manager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { _ ->
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.

                }
            }
        }.addOnFailureListener {
            // There was some problem, continue regardless of the result.
            Toast.makeText( this, "Try later", Toast.LENGTH_LONG ).show()
        }
    }

    /**
     * Every touch is passed to the reveal layer first, but the result comes from normal dispatch,
     * so child views still receive the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        layer.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy; the layer's bitmaps are released together with the
        // activity.
        layer.recycleBitmaps()
    }

    override fun onResume() {
        super.onResume()

        // Posting the reveal defers it until the layer has been laid out, so its height is set
        // when it is passed as the reveal size.
        layer.initialize(this)
        layer.post {  layer.startReveal(layer.height) }
    }

    /**
     * Handler for the artist button: it opens the artist's page in a browser and disables the
     * button for 3000 ms to block repeat launches.
     */
    fun spotify_button( view: View) {
        view.isEnabled = false
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse( "https://open.spotify.com/artist/ARTIST_ID"))
        startActivity(browserIntent)

        Handler(Looper.getMainLooper()).postDelayed( { view.isEnabled = true },3000)
    }
}
