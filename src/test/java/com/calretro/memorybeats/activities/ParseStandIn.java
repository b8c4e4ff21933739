/*
 * Sends master-key REST calls to the Parse server named in the app's string resources, so tests
 * can lay out and inspect GameScore rows, remote config and class permissions. Every helper goes
 * through call. call turns an HTTP status of 400 or more, or any I/O or JSON exception, into an
 * AssertionError that fails the calling test.
 */
package com.calretro.memorybeats.activities;

import android.content.Context;

import com.calretro.memorybeats.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The running Parse server stand-in (stubs/parse-server), reached through the app's settings and
 * driven with its master key, to lay out and read back what the tests need.
 */
public final class ParseStandIn {
    /**
     * The environment variable, when set, chooses the key sent with every request.
     */
    private static final String MASTER_KEY = System.getenv().getOrDefault("PARSE_MASTER_KEY", "stand-in-master-key");
    /**
     * A class-level permission value that grants an operation to everyone.
     */
    private static final String PUBLIC = "{\"*\":true}";

    private ParseStandIn() {
    }

    public static JSONObject call(String method, String path, String body) {
        Context app = RuntimeEnvironment.getApplication();
        try {
            // path, query string included, is appended to the configured server URL as is.
            HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.parse_server_url) + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_application_id));
            c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
            c.setRequestProperty("Content-Type", "application/json");
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // For failure statuses the error stream is read, because getInputStream throws on
            // them. This lets the server's message go into the assertion text.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                in.transferTo(text);
            }
            // The status is checked only after the body is read, so the failure message carries
            // the server's reply.
            if (c.getResponseCode() >= 400) throw new AssertionError(method + " " + path + ": " + text);
            return new JSONObject(text.toString("UTF-8"));
        } catch (Exception e) {
            // Checked exceptions are wrapped so callers get one failure type. The AssertionError
            // thrown above is an Error and passes through unwrapped.
            throw new AssertionError(e);
        }
    }

    /** Deletes every GameScore row. */
    public static void clearScores() throws Exception {
        // Fetches at most 1000 rows in one request, then deletes each row by its objectId with one
        // request per row.
        JSONArray rows = call("GET", "classes/GameScore?limit=1000", null).getJSONArray("results");
        for (int i = 0; i < rows.length(); i++) {
            call("DELETE", "classes/GameScore/" + rows.getJSONObject(i).getString("objectId"), null);
        }
    }

    public static void addScore(String userId, long score, String nickname) throws Exception {
        call("POST", "classes/GameScore", new JSONObject().put("userId", userId).put("score", score)
                .put("nickname", nickname).toString());
    }

    /** The GameScore row of this user, or null. */
    public static JSONObject scoreOf(String userId) throws Exception {
        // The where filter is JSON and is URL-encoded for the query string. For "player" the JSON
        // is {"userId":"player"}.
        String where = URLEncoder.encode(new JSONObject().put("userId", userId).toString(), "UTF-8");
        JSONArray rows = call("GET", "classes/GameScore?where=" + where, null).getJSONArray("results");
        // If several rows share the user id, only the first one returned is given back.
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    public static void config(String key, Object value) throws Exception {
        // For example, config("enableEvent", false) sends {"params":{"enableEvent":false}}.
        call("PUT", "config", new JSONObject().put("params", new JSONObject().put(key, value)).toString());
    }

    /** Lets clients write GameScore rows, or refuses every create and update. */
    public static void scoresWritable(boolean writable) throws Exception {
        // "{}" grants create and update to no one, while find, count, get, delete and addField
        // stay public in both cases.
        String write = writable ? PUBLIC : "{}";
        call("PUT", "schemas/GameScore", "{\"className\":\"GameScore\",\"classLevelPermissions\":{\"find\":" + PUBLIC
                + ",\"count\":" + PUBLIC + ",\"get\":" + PUBLIC + ",\"create\":" + write + ",\"update\":" + write
                + ",\"delete\":" + PUBLIC + ",\"addField\":" + PUBLIC + ",\"protectedFields\":{\"*\":[]}}}");
    }
}
