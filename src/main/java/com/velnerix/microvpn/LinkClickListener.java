/*
 * Opens one of the server-supplied links when a view on the login screen is tapped. The
 * constructor fixes a mode, and onClick maps that mode to a key in the PrefsManager link map, then
 * passes the stored string to Utils.openLink with the captured context. The map is read again on
 * every tap, so links refreshed after the listener was built are used.
 */
package com.velnerix.microvpn;

import android.content.Context;
import android.view.View;

public final class LinkClickListener
        implements View.OnClickListener {
    public final Context context;
    /**
     * mode: 0 to 4 select forget_password, buy_account, instagram, youtube and website; any other
     * value, including a negative one, falls through to telegram.
     */
    public final int mode;
    public final LoginActivity owner;

    public LinkClickListener(LoginActivity loginActivity, Context context, int mode) {
        this.mode = mode;
        this.owner = loginActivity;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        PrefsManager prefsManager;

        // The singleton is looked up with the owning activity, but the link is opened with the
        // separate context field.
        LoginActivity activity = this.owner;

        switch (mode) {
            case 0:
                prefsManager = PrefsManager.getInstance(activity);
                // The lookup result is cast to String; if the key is absent, null is what gets
                // passed on.
                Utils.openLink(context, (String) prefsManager.getLinks().get("forget_password"));
                return;
            case 1:
                prefsManager = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) prefsManager.getLinks().get("buy_account"));
                return;
            case 2:
                prefsManager = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) prefsManager.getLinks().get("instagram"));
                return;
            case 3:
                prefsManager = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) prefsManager.getLinks().get("youtube"));
                return;
            case 4:
                prefsManager = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) prefsManager.getLinks().get("website"));
                return;
            default:
                prefsManager = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) prefsManager.getLinks().get("telegram"));
                return;
        }
    }
}
