package com.velnerix.microvpn;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCallback
        implements ResponseCallback {
    public final int index;
    public final LoginActivity activity;

    @Override
    public void onFailure(IOException ioException) {
        Log.d("acme_LoginActivity", "onFailure: " + ioException);
        this.activity.runOnUiThread(new LoginUiTask(this, 3));
    }

    @Override
    public void onMessage(String str) {
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        this.activity.runOnUiThread(new LoginUiTask(this, 0));
        try {
            JSONObject jSONObject2 = jSONObject.getJSONObject("User");
            String string = jSONObject2.getString("Status");
            if (string.equals("OK") || string.equals("FirstUse")) {
                if (string.equals("OK")) {
                    PrefsManager.getInstance(this.activity).accountPrefs.edit().putString("EXPIRE_DATE", jSONObject2.getString("ExpiryDate")).apply();
                    PrefsManager.getInstance(this.activity).settings.edit().putString("expire_data", jSONObject2.getString("ExpiryDate")).apply();
                    PrefsManager.getInstance(this.activity).settings.edit().putInt("expire_sec", jSONObject2.getInt("ExpireSec")).apply();
                }
                PrefsManager.getInstance(this.activity).accountPrefs.edit().putString("USERNAME", this.activity.username).apply();
                PrefsManager.getInstance(this.activity).accountPrefs.edit().putString("PASSWORD", this.activity.password).apply();
                JSONObject jSONObject3 = jSONObject.getJSONObject("Settings");
                String optString = jSONObject3.optString("v2_reload_time", "0");
                if (!optString.equals("0")) {
                    PrefsManager.getInstance(this.activity).setReloadTime(Utils.currentSeconds() + ((long) Integer.valueOf(optString).intValue()));
                } else {
                    PrefsManager.getInstance(this.activity).setReloadTime(0L);
                }
                PrefsManager.getInstance(this.activity).settings.edit().putString("global_message", jSONObject3.optString("global_message", "")).apply();
                PrefsManager.getInstance(this.activity).saveConfig(jSONObject);
                this.activity.runOnUiThread(new LoginUiTask(this, 1));
                return;
            }
            this.activity.runOnUiThread(new actions.ValueActionRunnable(this, 5, string));
        } catch (JSONException unused) {
            this.activity.runOnUiThread(new LoginUiTask(this, 2));
        }
    }

    public LoginCallback(LoginActivity loginActivity, int i) {
        this.activity = loginActivity;
        this.index = i;
    }
}
