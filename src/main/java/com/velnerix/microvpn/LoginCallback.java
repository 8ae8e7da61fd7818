/*
 * Handles the login reply from the API for one host in the host list. onSuccess first schedules
 * the UI task that ends the loading state, then reads the User and Settings objects. A status of
 * OK or FirstUse saves the credentials, the expiry for OK, the reload deadline, the global message
 * and the whole config, then posts the success task. Any other status is handed on with its text.
 * Parse errors and network failures post error tasks, and the failure task uses index to retry on
 * the next host.
 */
package com.velnerix.microvpn;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCallback
        implements ResponseCallback {
    /**
     * index: position in PrefsManager.hosts of the host this request went to; LoginUiTask retries
     * with index + 1.
     */
    public final int index;
    public final LoginActivity activity;

    @Override
    public void onFailure(IOException ioException) {
        Log.d("acme_LoginActivity", "onFailure: " + ioException);
        this.activity.runOnUiThread(new LoginUiTask(this, 3));
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Posted before parsing, so the loading view is dismissed whatever the outcome.
        this.activity.runOnUiThread(new LoginUiTask(this, 0));
        try {
            JSONObject user = response.getJSONObject("User");
            String status = user.getString("Status");
            if (status.equals("OK") || status.equals("FirstUse")) {
                if (status.equals("OK")) {
                    // Only OK stores ExpiryDate and ExpireSec; FirstUse skips them. If either key
                    // is missing on OK, the exception comes before the credentials are saved, so
                    // nothing below is stored.
                    PrefsManager.getInstance(this.activity).accountPrefs.edit().putString("EXPIRE_DATE", user.getString("ExpiryDate")).apply();
                    PrefsManager.getInstance(this.activity).settings.edit().putString("expire_data", user.getString("ExpiryDate")).apply();
                    PrefsManager.getInstance(this.activity).settings.edit().putInt("expire_sec", user.getInt("ExpireSec")).apply();
                }
                // The credentials come from the activity fields that LoginClickListener filled
                // before the request was made.
                PrefsManager.getInstance(this.activity).accountPrefs.edit().putString("USERNAME", this.activity.username).apply();
                PrefsManager.getInstance(this.activity).accountPrefs.edit().putString("PASSWORD", this.activity.password).apply();
                JSONObject serverSettings = response.getJSONObject("Settings");
                // The value is an offset in seconds from now. For example, "3600" read when
                // currentSeconds is 1000 stores 4600. An absent key or "0" stores 0.
                String reloadTime = serverSettings.optString("v2_reload_time", "0");
                if (!reloadTime.equals("0")) {
                    PrefsManager.getInstance(this.activity).setReloadTime(Utils.currentSeconds() + Integer.parseInt(reloadTime));
                } else {
                    PrefsManager.getInstance(this.activity).setReloadTime(0L);
                }
                PrefsManager.getInstance(this.activity).settings.edit().putString("global_message", serverSettings.optString("global_message", "")).apply();
                PrefsManager.getInstance(this.activity).saveConfig(response);
                this.activity.runOnUiThread(new LoginUiTask(this, 1));
                return;
            }
            // Any other status text from the server is passed as the value of action 5.
            this.activity.runOnUiThread(new actions.ValueActionRunnable(this, 5, status));
        } catch (JSONException unused) {
            // Also reached when User or Settings is missing or Status is not a string.
            this.activity.runOnUiThread(new LoginUiTask(this, 2));
        }
    }

    public LoginCallback(LoginActivity loginActivity, int index) {
        this.activity = loginActivity;
        this.index = index;
    }
}
