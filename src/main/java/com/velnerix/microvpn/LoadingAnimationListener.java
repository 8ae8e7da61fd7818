/*
 * Hides the login screen's loading view, reached through the task's owner, when the animation
 * ends; start and repeat need no action.
 */
package com.velnerix.microvpn;

import android.view.View;
import android.view.animation.Animation;

public final class LoadingAnimationListener
        implements Animation.AnimationListener {
    public final LoginUiTask task;

    public LoadingAnimationListener(LoginUiTask loginUiTask) {
        this.task = loginUiTask;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.task.owner.activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
