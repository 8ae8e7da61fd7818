/*
 * Runs one of three UI steps chosen by mode, and value's type must match the mode: 5 takes a
 * String message, 6 a Boolean, and any other mode a String passed to V2rayTunnel.start. The target
 * is a LoginCallback, a LoginActivity or a MainCallback respectively.
 */
package actions;

import android.widget.LinearLayout;

import com.velnerix.microvpn.LoginActivity;
import com.velnerix.microvpn.LoginCallback;
import com.velnerix.microvpn.MainCallback;
import com.velnerix.microvpn.R;
import com.velnerix.microvpn.Utils;

public final class ValueActionRunnable
        implements Runnable {
    public final Object target;
    public final int mode;
    public final Object value;

    public ValueActionRunnable(Object target, int mode, Object value) {
        this.target = target;
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 5:
                LoginActivity loginActivity = ((LoginCallback) target).activity;
                new Utils().showAlert(loginActivity, (LinearLayout) loginActivity.findViewById(R.id.alertDialog), "error",
                        loginActivity.getString(R.string.alert_head_error), (String) value, new v2.AlertAction(7, this));
                return;
            case 6:
                LoginActivity activity = (LoginActivity) target;
                // A null value throws NullPointerException on unboxing; false locks the three
                // login controls and true frees them.
                boolean enabled = (Boolean) value;
                activity.findViewById(R.id.username).setEnabled(enabled);
                activity.findViewById(R.id.password).setEnabled(enabled);
                activity.findViewById(R.id.login).setEnabled(enabled);
                return;
            default:
                v2ray.V2rayTunnel.start(((MainCallback) target).activity, (String) value);
        }
    }
}
