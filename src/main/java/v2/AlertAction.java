/*
 * For mode 9 the target must be a PerAppToggleListener; its activity is stopped before it is
 * started again, so the old tunnel ends first.
 */
package v2;

import com.velnerix.microvpn.MainActivity;
import com.velnerix.microvpn.PerAppToggleListener;

/** What happens when an alert is closed: 9 restarts the VPN, 7 and 10 only close. */
public final class AlertAction
        implements Runnable {
    public final int mode;
    public final Object target;

    public AlertAction(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        if (mode == 9) {
            MainActivity activity = ((PerAppToggleListener) target).activity;
            activity.stopVpn();
            activity.startVpn();
        }
    }
}
