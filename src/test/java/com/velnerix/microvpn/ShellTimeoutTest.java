/*
 * Checks the watcher that MonitorThread runs over a ShellCommand: a command still running past its
 * timeout must be terminated with the reason "Timeout Exception", and the current ShellSession
 * must be closed and cleared. A command that finishes in time must let the watcher end without
 * terminating the command or closing the session.
 */
package com.velnerix.microvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import shell.ShellCommand;
import shell.ShellSession;

public class ShellTimeoutTest {

    @Test
    public void commandPastItsTimeoutClosesSessionAndIsTerminated() throws Exception {
        // The chained assignment installs a fresh session as the static ShellSession.current and
        // keeps a local reference, because current itself is asserted null afterwards.
        ShellSession session = ShellSession.current = new ShellSession();
        ShellCommand command = new ShellCommand(50);
        MonitorThread watch = new MonitorThread(command);
        watch.start();
        watch.join(5000);
        assertEquals("Timeout Exception", command.terminatedBy);
        assertTrue(session.closed);
        assertNull(ShellSession.current);
    }

    @Test
    public void commandFinishedInTimeEndsTheWatch() throws Exception {
        ShellSession session = ShellSession.current = new ShellSession();
        ShellCommand command = new ShellCommand(10000);
        MonitorThread watch = new MonitorThread(command);
        watch.start();
        // Finishing at once, well inside the timeout of 10000, must wake the watcher; the 15000 ms
        // bound on join makes a stuck watcher fail the isAlive check instead of hanging the test.
        command.finish();
        watch.join(15000);
        assertFalse(watch.isAlive());
        assertNull(command.terminatedBy);
        assertFalse(session.closed);
    }
}
