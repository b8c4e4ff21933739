package app.ads

import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

// Checks whether the named JSON array contains the value, ignoring case and surrounding whitespace of the value
@Throws(JSONException::class)
fun arrayContainsIgnoreCase(value: String, arrayName: String, obj: JSONObject): Boolean {

    // optJSONArray yields null for a missing or non-array entry, so the result is then false.
    val array = obj.optJSONArray(arrayName)

    array?.also {
        val length = it.length()
        for (i in 0 until length) {
            // Only the value is trimmed; array entries are compared lowercased but untrimmed.
            if (value.toLowerCase(Locale.US).trim() == it.getString(i).toLowerCase(Locale.US)) {
                return true
            }
        }
    }

    return false
}
