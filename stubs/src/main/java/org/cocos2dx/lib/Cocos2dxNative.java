// Stand-in for the cocos2d-x game's C++ half (not to be had here): what it is told through the native callbacks.
// The shadows of the native methods record each call here and print it as "name(arg, ...)".
package org.cocos2dx.lib;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public final class Cocos2dxNative {
    private static final List<String> calls = new ArrayList<String>();
    /** Where each call is printed. */
    public static PrintStream out = System.out;

    private Cocos2dxNative() {
    }

    public static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String call = sb.append(')').toString();
        synchronized (calls) {
            calls.add(call);
        }
        out.println(call);
    }

    /** The calls so far, oldest first. */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
