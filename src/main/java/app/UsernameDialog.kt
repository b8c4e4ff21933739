/*
 * Asks the player for a nickname in a borderless, non-dimming dialog, screens the entry, and
 * stores it under "username" in the "data" preferences. show either skips straight to onSuccess or
 * builds the dialog and hands a SaveNicknameListener the data editor and the callback. The
 * listener validates the text, writes the name or a default, then runs onSuccess and dismisses. A
 * "username" flag in "confs" records that the prompt was shown.
 */
package app

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import app.ads.arrayContainsIgnoreCase
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.calretro.memorybeats.R
import com.calretro.memorybeats.music.SoundEffectsBackground
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

class UsernameDialog {

    companion object {

        fun show(context: Context, forceInput: Boolean, onSuccess: Runnable) {
            // Si el username ya fue pedido anteriormente, continuar sin mostrar el diálogo.
            if (forceInput) {
                // Only forced calls consult the flag; with forceInput false the dialog is shown
                // every time.
                if (context.getSharedPreferences("confs", Context.MODE_PRIVATE)
                        .getBoolean("username", false)) {
                    onSuccess.run()
                    return
                }
            }

            val dataEditor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
            val confsPreferences = context.getSharedPreferences("confs", Context.MODE_PRIVATE)
            val editorConfs = confsPreferences.edit()
            // The flag is set before the user types anything, so a later forced call skips the
            // prompt even if this dialog closes without saving.
            editorConfs.putBoolean("username", true)
            editorConfs.apply()

            val usernameDialog = Dialog(context)
            usernameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            usernameDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            usernameDialog.setContentView(R.layout.dialog_username)
            usernameDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            val width: Int = WindowManager.LayoutParams.MATCH_PARENT
            val height: Int = WindowManager.LayoutParams.WRAP_CONTENT
            usernameDialog.window?.setLayout(width, height)

            val buttonNextSound = usernameDialog.findViewById<ImageView>(R.id.tutorial_button_next_username)
            // Nothing is written to the "data" editor until a click passes validation.
            buttonNextSound.setOnClickListener(SaveNicknameListener(context, usernameDialog, dataEditor, onSuccess))

            // A forced prompt cannot be closed with back or an outside touch; otherwise cancelling
            // closes it without running onSuccess.
            if(forceInput) {
                usernameDialog.setCancelable(false)
            }

            usernameDialog.show()
        }

        class SaveNicknameListener(
                private val context: Context,
                private val dialog: Dialog,
                private val editor: SharedPreferences.Editor,
                private val onSuccess: Runnable
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                // Every click, including rejected ones, sends the "PLAY_SMALL" action to
                // SoundEffectsBackground.
                val startIntent = Intent(context.applicationContext, SoundEffectsBackground::class.java)
                startIntent.action = "PLAY_SMALL"
                context.applicationContext.startService(startIntent)

                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null) {
                    imm.hideSoftInputFromWindow(dialog.findViewById<ImageView>(R.id.tutorial_button_next_username).windowToken, 0)
                }

                val nickname: String = dialog.findViewById<EditText>(R.id.username_edit_text).text.toString()

                // A blank or whitespace-only entry skips validation and gets the default name.
                if (nickname.trim().isNotEmpty()) {

                    val splitList = dialog.findViewById<EditText>(R.id.username_edit_text).text.toString().split(
                            " "
                    )

                    // Correos y URLs no se permiten como nombre de usuario
                    val containsAny = splitList.any {
                                if (Patterns.EMAIL_ADDRESS.matcher(it).matches()) {
                                    return@any true
                                }
                                if (Patterns.WEB_URL.matcher(it).matches()) {
                                    return@any true
                                }

                                // The word list asset is opened and parsed once per token; if
                                // reading throws IOException, the token passes unless the email or
                                // URL check already rejected it.
                                val strings = try {
                                    val stream = context.assets.open("bad_words.json")
                                    val buffer = ByteArray(stream.available())
                                    stream.read(buffer)
                                    stream.close()
                                    String(buffer, Charsets.UTF_8)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    null
                                }
                                if (strings == null) {
                                    return@any false
                                }

                                val locale = Locale.getDefault().language
                                val json = JSONObject(strings)

                                val containsEnWord = arrayContainsIgnoreCase(it, "en", json)
                                val containsEsWord = arrayContainsIgnoreCase(it, "es", json)

                                // Each token is checked against the "en" and "es" lists; only when
                                // neither matches and the device language is another one, say
                                // "fr", is the "fr" list consulted too.
                                if (!containsEnWord && !containsEsWord) {
                                    if (locale == "es" || locale == "en") {
                                        return@any false
                                    }
                                    return@any arrayContainsIgnoreCase(it, locale, json)
                                }
                                true
                            }

                    // A rejected entry shows the error on the field and returns early: nothing is
                    // saved, onSuccess does not run and the dialog stays open.
                    if (containsAny) {
                        dialog.findViewById<EditText>(R.id.username_edit_text).error =
                                context.getString(R.string.invalid_username_edit_text)
                        return
                    } else {
                        // The untrimmed text is stored, so surrounding spaces are kept; the same
                        // text is logged as the "nickname" analytics event.
                        editor.putString("username", dialog.findViewById<EditText>(R.id.username_edit_text).text.toString())
                        Firebase.analytics.logEvent("nickname", Bundle().apply {
                            putString("nickname", dialog.findViewById<EditText>(R.id.username_edit_text).text.toString())
                        })
                    }
                } else {
                    editor.putString("username", "Nickname")
                    Firebase.analytics.logEvent("nickname", Bundle().apply {
                        putString("nickname", "Nickname")
                    })
                }
                // apply writes asynchronously; onSuccess runs before the dialog is dismissed.
                editor.apply()
                onSuccess.run()
                dialog.dismiss()
            }
        }

    }
}
