// Stand-in for the DataEye analytics agent (an outside analytics service, not to be had here): the game tells it
// that the process is ending, and it closes the session it counts.
package com.dataeye;

import android.util.Log;

public class DCAgent {
    private static int endedSessions;

    public static void onKillProcessOrExit() {
        endedSessions++;
        Log.i("DCAgent", "session ended (" + endedSessions + ")");
    }

    /** The sessions ended so far. */
    public static int endedSessions() {
        return endedSessions;
    }
}
