// Stand-in for the root shell library's log.
package logging;

public class ShellLog {
    public static void log(String message) {
        System.out.println("shell: " + message);
    }
}
