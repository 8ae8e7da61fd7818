/*
 * Small helpers: opening a link in a viewer, reading the current epoch second, getting the host at
 * an index, and filling and showing the alert panel inside a layout.
 */
package com.velnerix.microvpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Utils {

    public static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static String getHost(Context context, int i) {
        // Called for its side effect, which fills the host list if it is still empty; an index
        // past the list's end throws.
        PrefsManager.getInstance(context);
        return PrefsManager.hosts.get(i);
    }

    public void showAlert(Activity activity, LinearLayout alert, String type, String title, String message, Runnable onClose) {
        // "success" and "error" each pick their own color, and any other type gets a third.
        alert.setBackgroundColor(type.equals("success") ? 0xFF2E7D32 : type.equals("error") ? 0xFFC62828 : 0xFFE65100);
        ((TextView) alert.findViewById(R.id.alertTitle)).setText(title);
        ((TextView) alert.findViewById(R.id.alertMessage)).setText(message);
        alert.findViewById(R.id.alertClose).setOnClickListener(view -> {
            // The panel hides before onClose runs, so onClose may show a new alert.
            alert.setVisibility(View.GONE);
            onClose.run();
        });
        alert.setVisibility(View.VISIBLE);
    }
}
