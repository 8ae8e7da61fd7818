// Stand-in for the V2ray library (a device here): start and stop broadcast the state the app listens for.
package v2ray;

import android.content.Context;
import android.content.Intent;

import state.ConnectionState;

public class V2rayTunnel {
    public static final String ACTION = "V2RAY_CONNECTION_INFO";

    public static void start(Context context, String link) {
        broadcast(context, ConnectionState.CONNECTED);
    }

    public static void stop(Context context) {
        broadcast(context, ConnectionState.DISCONNECTED);
    }

    private static void broadcast(Context context, ConnectionState state) {
        context.sendBroadcast(new Intent(ACTION).putExtra("CONNECTION_STATE_EXTRA", state)
                .putExtra("UPLOADED_TRAFFIC_EXTRA", "0").putExtra("DOWNLOADED_TRAFFIC_EXTRA", "0"));
    }
}
