/*
 * Validates the login form on tap and starts the login sequence. The trimmed username and password
 * are written into the activity fields, which LoginCallback saves later; if a field is empty, it
 * only receives focus. When both are filled, they are saved to settings, value-action 6 runs with
 * FALSE, the loading view slides in, and an action runnable is posted one second later.
 */
package com.velnerix.microvpn;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

public final class LoginClickListener
        implements View.OnClickListener {
    public final EditText usernameField;
    public final EditText passwordField;
    public final LoginActivity activity;

    @Override
    public final void onClick(View view) {
        // Because of the trim, an entry of only spaces counts as empty.
        this.activity.username = this.usernameField.getText().toString().trim();
        this.activity.password = this.passwordField.getText().toString().trim();
        // The username is checked first, so when both fields are empty the focus goes to the
        // username field.
        if (this.activity.username.isEmpty()) {
            this.usernameField.requestFocus();
        } else if (this.activity.password.isEmpty()) {
            this.passwordField.requestFocus();
        } else {
            PrefsManager.getInstance(this.activity).settings.edit().putString("username", this.activity.username).apply();
            PrefsManager.getInstance(this.activity).settings.edit().putString("password", this.activity.password).apply();
            this.activity.runOnUiThread(new actions.ValueActionRunnable(this.activity, 6, Boolean.FALSE));
            this.activity.loadingView.setVisibility(View.VISIBLE);
            this.activity.loadingView.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.translate_anim_in));
            // Runs 1000 ms later on the looper of the calling thread, which for a click is the UI
            // thread.
            new Handler().postDelayed(new actions.ActionRunnable(16, this), 1000);
        }
    }

    public LoginClickListener(LoginActivity loginActivity, EditText usernameField, EditText passwordField) {
        this.activity = loginActivity;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }
}
