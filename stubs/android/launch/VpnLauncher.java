// Stand-in for the OpenVPN library's launcher (a device here): an imported profile "connects"
// at once and reports CONNECTED; one that was not imported reports NOPROCESS.
package launch;

import android.content.Context;

import config.VpnConfig;
import de.blinkt.openvpn.core.OpenVPNService;

public class VpnLauncher {

    public static void start(VpnConfig config, Context context, String reason, boolean replace) {
        OpenVPNService.running = config.imported;
        OpenVPNService.report(config.imported ? "CONNECTED" : "NOPROCESS");
    }

    public static void stop() {
        if (OpenVPNService.running) {
            OpenVPNService.running = false;
            OpenVPNService.report("NOPROCESS");
        }
    }
}
