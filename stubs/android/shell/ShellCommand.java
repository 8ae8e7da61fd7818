// Stand-in for the root shell library's command: a timeout, and finished once done or terminated.
package shell;

public class ShellCommand {
    public final int timeout;
    public boolean finished;
    public String terminatedBy;

    public ShellCommand(int timeout) {
        this.timeout = timeout;
    }

    public synchronized void finish() {
        finished = true;
        notifyAll();
    }

    public synchronized void terminate(String reason) {
        terminatedBy = reason;
        finish();
    }
}
