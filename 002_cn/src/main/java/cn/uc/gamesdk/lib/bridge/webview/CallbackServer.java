package cn.uc.gamesdk.lib.bridge.webview;

import java.util.LinkedList;

/**
 * The statements waiting for the page; the page's "gap_poll:" prompt drains them.
 */
public class CallbackServer {
    private final LinkedList<String> statements = new LinkedList<String>();

    /** All waiting statements in order, one a line, or null when there are none. */
    public synchronized String getJavascript() {
        if (statements.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        while (!statements.isEmpty()) {
            sb.append(statements.removeFirst()).append('\n');
        }
        return sb.toString();
    }

    public synchronized void sendJavascript(String statement) {
        statements.addLast(statement);
    }
}
