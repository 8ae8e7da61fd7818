package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velnerix.microvpn.PerAppToggleListener;

public final class d_2
        extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public d_2(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        View button = ((PerAppToggleListener) target).button;
        button.setVisibility(View.GONE);
        button.setAlpha(1.0f);
    }
}
