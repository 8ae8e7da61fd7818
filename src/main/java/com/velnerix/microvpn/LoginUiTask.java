/*
 * Runs the UI side of a login result, with mode chosen by LoginCallback. Mode 0 re-enables the
 * form with value-action 6 and TRUE, then slides the loading view out. Mode 1 shows the success
 * alert and posts a follow-up action 4 s later. Mode 2 shows a toast for a parse error. Any other
 * mode, used for network failure, shows a toast and retries the request on the next host, or
 * re-enables the form once the host list is used up.
 */
package com.velnerix.microvpn;

import android.app.Activity;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

public final class LoginUiTask
    implements Runnable
{

    /**
     * mode: 0 hides the loading view, 1 is success, 2 is a parse error, and 3 or any other value
     * is a network failure.
     */
    public final int mode;
    public final LoginCallback owner;

    public LoginUiTask(LoginCallback loginCallback, int mode)
    {
        this.mode = mode;
        owner = loginCallback;
    }

    @Override
    public final void run() {
        LoginCallback loginCallback = owner;

        switch (mode) {
            case 0:
                Activity activity0 = loginCallback.activity;
                activity0.runOnUiThread(new actions.ValueActionRunnable(activity0, 6, Boolean.TRUE));
                Animation animation = AnimationUtils.loadAnimation(loginCallback.activity, R.anim.translate_anim_out);
                animation.setAnimationListener(new LoadingAnimationListener(this));
                // Clearing first cancels any running slide-in, so the slide-out starts from the
                // view's current state.
                loginCallback.activity.loadingView.clearAnimation();
                loginCallback.activity.loadingView.startAnimation(animation);
                return;
            case 1:
                LoginActivity activity1 = loginCallback.activity;
                new Utils().showAlert(
                    activity1,
                    (LinearLayout) activity1.findViewById(R.id.alertDialog),
                    "success",
                    loginCallback.activity.getString(R.string.alert_head_success),
                    loginCallback.activity.getString(R.string.alert_success_login),
                    new v2.AlertAction(7, this)
                );
                (new Handler()).postDelayed(
                    new actions.ActionRunnable(14, this),
                    4000L);
                return;
            case 2:
                Toast.makeText(
                    loginCallback.activity,
                    "Error...",
                    Toast.LENGTH_SHORT
                ).show();
                return;

            default:
                Toast.makeText(loginCallback.activity, "Error...", Toast.LENGTH_SHORT).show();

                // Try the next host in the list, otherwise give up
                if (PrefsManager.hosts.size() > loginCallback.index + 1)
                {
                    LoginActivity activity = loginCallback.activity;
                    int index = loginCallback.index + 1;

                    net.ApiClient.request(
                        activity, Utils.getHost(activity, index),
                        new LoginCallback(
                            loginCallback.activity,
                            index
                        )
                    );

                    return;
                }

                LoginActivity activity = loginCallback.activity;
                // Reached only after every host has failed; the form is enabled again without
                // another request.
                activity.runOnUiThread(new actions.ValueActionRunnable(activity, 6, Boolean.TRUE));
                return;
        }
    }
}
