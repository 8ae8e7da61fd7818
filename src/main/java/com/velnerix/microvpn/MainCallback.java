/*
 * Receives API and navigation events for MainActivity, with kind selecting the reaction. A network
 * failure of any kind posts MainUiTask mode 0, which stops the VPN and shows the host error. A
 * message with kind 0 goes to value-action 8; with any other kind it is treated as profile text,
 * saved, and passed to MainUiTask mode 2 to import and start it. onExpired acts only for kind 3,
 * returning to the login screen, and onSuccess does nothing.
 */
package com.velnerix.microvpn;

import android.content.Intent;

import java.io.IOException;

import org.json.JSONObject;

public final class MainCallback
        implements ResponseCallback, NavigationCallback {
    /**
     * kind: 0 forwards messages to an action, 3 reacts to an expired account, and other values
     * import the message as a profile.
     */
    public final int kind;
    public final MainActivity activity;

    @Override
    public void onSuccess(JSONObject response) {
    }

    @Override
    public void onFailure(IOException ioException) {
        switch (kind) {
            case 0:
                this.activity.runOnUiThread(new MainUiTask(this.activity, this.activity.getString(R.string.hostError), 0));
                return;
            default:

                this.activity.runOnUiThread(new MainUiTask(this.activity, this.activity.getString(R.string.hostError), 0));
        }
    }

    @Override
    public void onMessage(String message) {
        switch (kind) {
            case 0:
                this.activity.runOnUiThread(new actions.ValueActionRunnable(this, 8, message));
                return;
            default:

                MainActivity mainActivity = this.activity;
                // Saved before parsing, so the last profile text is kept even if the import later
                // fails.
                mainActivity.prefsManager.settings.edit().putString("last_open_vpn_profile", message).apply();
                mainActivity.runOnUiThread(new MainUiTask(mainActivity, message, 2));

        }
    }

    @Override
    public void onExpired() {
        switch (kind) {
            case 3:
                Intent intent = new Intent(this.activity, LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task;
                // finish() then closes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                this.activity.finish();
                return;
            default:

        }
    }

    public MainCallback(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }


}
