/*
 * Login screen: it pre-fills both fields from settings, passes the button's clicks and both fields
 * to LoginClickListener, and gives each of six link buttons its own LinkClickListener.
 */
package com.velnerix.microvpn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class LoginActivity extends Activity {
    public String username;
    public String password;
    /**
     * Other classes show and hide this view; LoadingAnimationListener sets it to GONE.
     */
    public View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        PrefsManager prefsManager = PrefsManager.getInstance(this);
        EditText usernameField = findViewById(R.id.username);
        EditText passwordField = findViewById(R.id.password);
        usernameField.setText(prefsManager.getUsername());
        passwordField.setText(prefsManager.settings.getString("password", ""));
        loadingView = findViewById(R.id.loading);
        findViewById(R.id.login).setOnClickListener(new LoginClickListener(this, usernameField, passwordField));
        // Each listener gets its position in this array as its index, so reordering the ids
        // changes the index each button's listener receives.
        int[] links = {R.id.forget_password, R.id.buy_account, R.id.instagram, R.id.youtube, R.id.website, R.id.telegram};
        for (int i = 0; i < links.length; i++) {
            findViewById(links[i]).setOnClickListener(new LinkClickListener(this, this, i));
        }
    }
}
