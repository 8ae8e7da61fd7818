/*
 * Saves the per-app switch state and updates the related views. The state is written to both
 * preference stores, the per-app button slides in or fades out, and the panel is shown or hidden.
 * When a connection is wanted, a warning alert says the tunnel has to reload.
 */
package com.velnerix.microvpn;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public final class PerAppToggleListener
        implements CompoundButton.OnCheckedChangeListener {
    public final Button button;
    public final MainActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The same state is kept under two keys in two stores, so both writes have to change
        // together.
        this.activity.prefsManager.accountPrefs.edit().putBoolean("per_apps_enabled", isChecked).apply();
        this.activity.prefsManager.settings.edit().putBoolean("config_per_app", isChecked).apply();

        if (isChecked) {
            this.button.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.anim_slide_in_right));
            button.setVisibility(View.VISIBLE);
            this.activity.perAppPanel.setVisibility(View.VISIBLE);
        } else {
            // This branch never changes the button's visibility itself; it only fades alpha to 0
            // over 300 ms and attaches the animator listener.
            this.button.animate()
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new actions.ActionAnimatorListener(11, this));
            this.activity.perAppPanel.setVisibility(View.GONE);
        }
        // The alert appears whether the switch was turned on or off.
        if (this.activity.prefsManager.isConnecting()) {
            new Utils().showAlert(
                    this.activity,
                    (LinearLayout) this.activity.findViewById(R.id.alertDialog),
                    "warning",
                    this.activity.getString(R.string.alert_head_warning),
                    this.activity.getString(R.string.perAppReload),
                    new v2.AlertAction(9, this));
        }
    }

    public PerAppToggleListener(MainActivity mainActivity, Button button) {
        this.activity = mainActivity;
        this.button = button;
    }
}
