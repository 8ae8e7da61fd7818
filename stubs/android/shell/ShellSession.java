// Stand-in for the root shell library's session: the current one, its queued commands, closed.
package shell;

import java.util.ArrayList;

public class ShellSession {
    public static ShellSession current;
    public final ArrayList<ShellCommand> commands = new ArrayList<>();
    public boolean closed;
}
