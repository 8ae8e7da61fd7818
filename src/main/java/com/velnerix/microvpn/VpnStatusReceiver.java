/*
 * Receives VPN status broadcasts for MainActivity, with kind selecting the extra format. Kind 0
 * reads V2ray extras: traffic strings plus a ConnectionState whose ordinal 0 is treated as
 * connected. Other kinds read a type extra of connected, disconnected or traffic_statics. Both
 * connected paths run the same one-time handling as MainUiTask, guarded by connectionHandled, and
 * reset the reconnect bookkeeping in PrefsManager; disconnected is only logged.
 */
package com.velnerix.microvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class VpnStatusReceiver
        extends BroadcastReceiver {
    public final int kind;
    public final MainActivity activity;

    public VpnStatusReceiver(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

        @Override
        public final void onReceive(Context context, Intent intent) {
            switch (kind) {
                case 0:
                    String upload = intent.getExtras().getString("UPLOADED_TRAFFIC_EXTRA").trim();
                    String download = intent.getExtras().getString("DOWNLOADED_TRAFFIC_EXTRA").trim();
                    // A value of "0" is not stored, so the last non-zero traffic figure stays in
                    // the activity field.
                    if (!upload.equals("0")) {
                        this.activity.uploadTraffic = upload;
                    }
                    if (!download.equals("0")) {
                        this.activity.downloadTraffic = download;
                    }
                    // The switch uses ordinal, so it depends on the declaration order of
                    // ConnectionState: 0 connected, 1 connecting, 2 disconnected.
                    switch (((state.ConnectionState) intent.getExtras().getSerializable("CONNECTION_STATE_EXTRA")).ordinal()) {
                        case 0:

                            // connectionHandled is shared with MainUiTask, so whichever connected
                            // event arrives first runs the handling and later ones skip it.
                            if (!this.activity.connectionHandled && this.activity.prefsManager.isConnected()) {
                                this.activity.connectionHandled = true;
                                MainActivity.handleConnected(this.activity);
                                MainActivity.startStatusUpdates(this.activity);
                            }
                            if (this.activity.prefsManager.getLastReconnectTime() > 0) {
                                this.activity.prefsManager.setLastReconnectTime(0);
                            }
                            // Unlike the MAP path, the last reconnect time is not cleared again
                            // here; the check above has already reset it if it was set.
                            if (!this.activity.prefsManager.isConnecting()) {
                                this.activity.prefsManager.setReconnectCount(0);
                                this.activity.prefsManager.setConnecting(false);
                                this.activity.prefsManager.setStatus(2);
                                this.activity.prefsManager.setConnected(true);

                            } else if (this.activity.prefsManager.getReconnectCount() > 0) {
                                this.activity.prefsManager.setReconnectCount(0);
                            }

                            Log.d("acme_mainACtivity", "V2ray: CONNECTED");
                            return;
                        case 1:
                            Log.d("acme_mainACtivity", "V2ray: CONNECTING");
                            return;
                        case 2:
                            Log.d("acme_mainACtivity", "V2ray: DISCONNECTED");
                            return;
                        // Any other ordinal is ignored.
                        default:
                            return;
                    }
                // Case 0 always returns inside its inner switch, so it never falls through to this
                // branch.
                default:
                    String type = intent.getExtras().getString("type");
                    if (type.equals("connected")) {
                        if (!this.activity.connectionHandled && this.activity.prefsManager.isConnected()) {
                            this.activity.connectionHandled = true;
                            MainActivity.handleConnected(this.activity);
                            MainActivity.startStatusUpdates(this.activity);
                        }
                        if (this.activity.prefsManager.getLastReconnectTime() > 0) {
                            this.activity.prefsManager.setLastReconnectTime(0);
                        }
                        if (!this.activity.prefsManager.isConnecting()) {
                            this.activity.prefsManager.setReconnectCount(0);
                            this.activity.prefsManager.setLastReconnectTime(0);
                            this.activity.prefsManager.setConnecting(false);
                            this.activity.prefsManager.setConnected(true);
                            this.activity.prefsManager.setStatus(2);
                        } else if (this.activity.prefsManager.getReconnectCount() > 0) {
                            this.activity.prefsManager.setReconnectCount(0);
                        }
                        Log.d("acme_mainACtivity", "MAP: CONNECTED");
                        return;
                    }
                    if (type.equals("disconnected")) {
                        Log.d("acme_mainACtivity", "MAP: DISCONNECTED");
                        return;
                    }
                    // Uses different extra keys from the V2ray path but the same rule of ignoring
                    // "0".
                    if (type.equals("traffic_statics")) {
                        String uploaded = intent.getExtras().getString("UPLOAD_TRAFFIC").trim();
                        String downloaded = intent.getExtras().getString("DOWNLOAD_TRAFFIC").trim();
                        if (!uploaded.equals("0")) {
                            this.activity.uploadTraffic = uploaded;
                        }
                        if (!downloaded.equals("0")) {
                            this.activity.downloadTraffic = downloaded;
                        }
                        return;
                    }
                    // Unknown types are ignored.
                    return;
            }
        }

}
