package com.velnerix.microvpn;

import android.content.Context;
import android.view.View;

public final class LinkClickListener
        implements View.OnClickListener {
    public final Context context;
    public final int mode;
    public final LoginActivity owner;

    public LinkClickListener(LoginActivity loginActivity, Context context2, int i) {
        this.mode = i;
        this.owner = loginActivity;
        this.context = context2;
    }

    @Override
    public final void onClick(View view) {
        PrefsManager c;

        Context context = this.context;
        LoginActivity activity = this.owner;

        switch (mode) {
            case 0:
                c = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) c.getLinks().get("forget_password"));
                return;
            case 1:
                c = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) c.getLinks().get("buy_account"));
                return;
            case 2:
                c = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) c.getLinks().get("instagram"));
                return;
            case 3:
                c = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) c.getLinks().get("youtube"));
                return;
            case 4:
                c = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) c.getLinks().get("website"));
                return;
            default:
                c = PrefsManager.getInstance(activity);
                Utils.openLink(context, (String) c.getLinks().get("telegram"));
                return;
        }
    }
}
