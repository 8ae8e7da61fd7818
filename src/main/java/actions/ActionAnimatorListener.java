/*
 * Hides the per-app button held by a PerAppToggleListener once its animation ends, and sets its
 * alpha back to 1 so that a later VISIBLE shows it opaque; mode is stored but never read.
 */
package actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velnerix.microvpn.PerAppToggleListener;

public final class ActionAnimatorListener
        extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public ActionAnimatorListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        View button = ((PerAppToggleListener) target).button;
        button.setVisibility(View.GONE);
        button.setAlpha(1.0f);
    }
}
