/*
 * Compares exactly as UsernameComparator does, by the "username" string of each Pair's JSONObject
 * second value, case-sensitively. A missing username throws a JSONException, which is rethrown
 * unchecked.
 */
package app.online.game;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class UsernameSortComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t1) {
        try {
            return ComparisonsKt.compareValues(((JSONObject) ((Pair) t).getSecond()).getString("username"), ((JSONObject) ((Pair) t1).getSecond()).getString("username"));
        } catch (JSONException e) {
            throw OnlineGameUi.sneakyThrow(e);
        }
    }
}
