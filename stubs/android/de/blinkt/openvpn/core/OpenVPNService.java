// Stand-in for the OpenVPN library's service (a device here): whether it runs, and its state listeners.
package de.blinkt.openvpn.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class OpenVPNService {
    public static boolean running;

    public interface StateListener {
        void updateState(String state);
    }

    private static final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();

    public static void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void report(String state) {
        for (StateListener listener : listeners) {
            listener.updateState(state);
        }
    }
}
