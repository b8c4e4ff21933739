/*
 * Orders (id, user JSON) pairs by their "username" strings, using String.compareTo, which is
 * case-sensitive.
 */
package app.online.game

import org.json.JSONObject

class PlayerNameComparator : Comparator<Pair<String, JSONObject>> {
  override fun compare(o1: Pair<String, JSONObject>, o2: Pair<String, JSONObject>): Int {
    return o1.second.getString("username").compareTo(o2.second.getString("username"))
  }
}
