/*
 * Runs one of three background loops on its own thread, selected by kind. Kind 1 is a command
 * watchdog: it waits on a ShellCommand up to its timeout and, if the command has not finished,
 * closes the current ShellSession, starts a kind 2 thread to wake that session's waiters, and
 * terminates the command. Kind 2 only notifies the threads waiting on a session's command list.
 * Kind 0 is the auto-reconnect loop for MainActivity: while a connection is wanted but not up, it
 * checks every 2 s for a VPN network and, with throttling, posts a reconnect when Wi-Fi or
 * cellular is active.
 */
package com.velnerix.microvpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.util.Log;

public final class MonitorThread
    extends Thread
{

    /**
     * kind: 0 is the reconnect watcher with a MainActivity target, 1 the command watchdog with a
     * ShellCommand, and any other value the session notifier with a ShellSession.
     */
    public int kind;

    public final Object target;

    public MonitorThread(shell.ShellCommand command)
    {
        this(1, command);
    }

    public MonitorThread(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                // Waits for the command to finish and kills all shells on timeout
                shell.ShellCommand command;
                while (true) {


                    command = (shell.ShellCommand) target;
                    // Checked before waiting, so an already finished command ends the thread
                    // without waiting out a timeout.
                    if (command.finished)
                        return;


                    synchronized (target) {
                        try {
                            // wait needs the monitor of the command, which is the same object as
                            // target. A notify on it, or timeout ms, ends the wait; an interrupt
                            // is ignored and the loop checks finished again.
                            command.wait(command.timeout);
                        } catch (InterruptedException iE) {
                        }
                    }

                    // A finished command loops back to the top check and returns there.
                    if (command.finished)
                        continue;

                    logging.ShellLog.log("Timeout Exception has occurred.");

                    shell.ShellSession session = shell.ShellSession.current;
                    if (session != null) {
                        // current is cleared before the session is closed, so later reads of
                        // current see null rather than the closing session.
                        shell.ShellSession.current = null;
                        synchronized (session.commands) {
                            session.closed = true;
                            // The notifier locks the same commands list, so its notifyAll can only
                            // run after this block releases the lock.
                            new MonitorThread(2, session).start();
                        }
                    }
                    logging.ShellLog.log("Terminating all shells.");
                    // After terminate the loop checks finished again; it ends only once finished
                    // is true.
                    command.terminate("Timeout Exception");
                }
            // Although written before case 0, this branch is taken only for kinds other than 0 and
            // 1; case 1 never falls into it because its loop exits only by returning.
            default:
                synchronized (((shell.ShellSession) target).commands) {

                    ((shell.ShellSession) target).commands.notifyAll();
                }
                return;
            case 0:
                try {
                    MainActivity activity = (MainActivity) target;
                    // The loop checks the interrupt flag of the thread stored in
                    // PrefsManager.monitorThread. An interrupt during sleep throws and exits
                    // through the catch.
                    while (!PrefsManager.monitorThread.isInterrupted()) {

                        // Idle state: poll every 500 ms while connected or while no connection is
                        // wanted.
                        if (activity.prefsManager.isConnected() || !activity.prefsManager.isConnecting()) {
                            Thread.sleep(500);
                            continue;
                        }

                        Thread.sleep(2000);
                        NetworkInfo vpnInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_VPN);
                        // Only a missing or inactive VPN network triggers a reconnect, and V2ray
                        // sessions are never restarted by this loop.
                        if ((vpnInfo == null || !vpnInfo.isConnectedOrConnecting()) && activity.prefsManager.isConnecting() && !activity.prefsManager.getProtocol().equals("V2ray")) {

                            long now = Utils.currentSeconds();
                            long elapsed = now - activity.prefsManager.getLastReconnectTime();

                            // Throttle reconnect attempts
                            if (elapsed <= 15) {
                                continue;
                            }
                            // A gap of 30 s or more since the previous attempt starts the
                            // reconnect count again from zero.
                            if (activity.prefsManager.getReconnectCount() > 0 && activity.prefsManager.getLastReconnectTime() > 0 && elapsed >= 30) {
                                activity.prefsManager.setReconnectCount(0);
                            }
                            // Stamped before the network check, so an attempt made while offline
                            // still holds off retries for 15 s.
                            activity.prefsManager.setLastReconnectTime(now);

                            Log.d("acme_mainACtivity", "autoConnect[" + Thread.currentThread().getId() + "]: reconnecting start...");

                            ConnectivityManager connectivitymanager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                            boolean online = false;
                            if (connectivitymanager != null) {
                                Network network = connectivitymanager.getActiveNetwork();
                                if (network != null) {
                                    NetworkCapabilities networkcapabilities = connectivitymanager.getNetworkCapabilities(network);
                                    // Only Wi-Fi or cellular counts as online; an active network
                                    // with neither transport is treated as offline.
                                    if (networkcapabilities != null && (networkcapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkcapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                                        online = true;
                                    }
                                }
                            }
                            if (online) {
                                // The reconnect itself is posted to the UI thread.
                                activity.runOnUiThread(new actions.ActionRunnable(17, this));
                            }
                            else {
                                Log.d("acme_mainACtivity", "autoConnect[" + Thread.currentThread().getId() + "]: internet isnt available...");
                            }
                        } else {
                            // Reached when a VPN network is present, when the protocol is V2ray,
                            // or when the connect flag was cleared during the 2 s sleep.
                            Log.d("acme_mainACtivity", "autoConnect[" + Thread.currentThread().getId() + "]: isReconnecting: working");
                        }
                    }
                } catch (Exception exception) {
                    Log.d("acme_mainACtivity", "Thread: isVPN?: error" + exception);
                }
                return;
        }
    }


}
