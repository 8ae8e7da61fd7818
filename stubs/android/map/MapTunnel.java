// Stand-in for the MAP tunnel (a device here): start and stop broadcast the state the app listens for.
package map;

import android.content.Context;
import android.content.Intent;

public class MapTunnel {
    public static final String ACTION = "MAP_STATUS";

    public static void start(Context context, String server) {
        context.sendBroadcast(new Intent(ACTION).putExtra("type", "connected"));
    }

    public static void stop(Context context) {
        context.sendBroadcast(new Intent(ACTION).putExtra("type", "disconnected"));
    }
}
