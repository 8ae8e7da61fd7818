// Stand-in for the V2ray library's connection state (a device here).
package state;

public enum ConnectionState {
    CONNECTED, CONNECTING, DISCONNECTED
}
