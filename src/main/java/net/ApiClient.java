/*
 * Performs one form POST of the stored credentials and sorts the answer into ResponseCallback's
 * three outcomes. All of this runs on a new worker thread, so callbacks must post any view work to
 * the UI thread.
 */
package net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velnerix.microvpn.PrefsManager;
import com.velnerix.microvpn.ResponseCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {

    /** POSTs the saved username and password to url on a background thread and hands the answer to callback. */
    public static void request(Context context, String url, ResponseCallback callback) {
        SharedPreferences settings = PrefsManager.getInstance(context).settings;
        new Thread(() -> {
            String body;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                // The credentials are read when the thread runs and sent as
                // "username=...&password=...", with each value URL-encoded.
                connection.getOutputStream().write(("username=" + Uri.encode(settings.getString("username", ""))
                        + "&password=" + Uri.encode(settings.getString("password", ""))).getBytes());
                // Any status other than 200, such as 500, reaches onFailure as an IOException,
                // just like a network error.
                if (connection.getResponseCode() != 200) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
                }
                body = new String(connection.getInputStream().readAllBytes());
            } catch (IOException e) {
                callback.onFailure(e);
                return;
            }
            try {
                callback.onSuccess(new JSONObject(body));
            } catch (JSONException e) {
                // A 200 answer that is not JSON, such as plain text, goes to onMessage unchanged.
                callback.onMessage(body);
            }
        }).start();
    }
}
