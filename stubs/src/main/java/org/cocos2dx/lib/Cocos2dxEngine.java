// Stand-in for the cocos2d-x game's C++ half (not to be had here): its calls into Java. It reads engine commands, one
// a line: a static method name of GalvafenSDKApi, the GameHelpers, GameLogicJNI or SimpleLeanChat (or Class.method
// with the class's full name), then its arguments, separated by spaces ("double quotes" keep spaces in one argument),
// and calls that method on the thread that runs the engine, the UI thread, as the C++ code does.
package org.cocos2dx.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Cocos2dxEngine {
    /** The classes whose statics the C++ code calls, searched in this order for a bare method name. */
    public static final String[] CLASSES = {"org.cocos2dx.cpp.GalvafenSDKApi", "org.pelvozo.cpp.GameHelper",
            "org.pelvozo.cpp.GameLogicJNI", "www.pelvilin.com.GameHelper", "www.pelvilin.com.SimpleLeanChat"};
    private static final String END = new String("end of input");

    private Cocos2dxEngine() {
    }

    /** Calls one command line and returns what the method returns (null for void). */
    public static Object call(String line) throws Exception {
        List<String> words = split(line);
        String name = words.remove(0);
        int dot = name.lastIndexOf('.');
        String[] classes = dot < 0 ? CLASSES : new String[] {name.substring(0, dot)};
        name = name.substring(dot + 1);
        for (String className : classes) {
            Class<?> c;
            try {
                c = Class.forName(className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
                        && m.getParameterTypes().length == words.size()) {
                    Object[] args = new Object[words.size()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = convert(words.get(i), m.getParameterTypes()[i]);
                    }
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
        }
        throw new NoSuchMethodException(name + " with " + words.size() + " arguments");
    }

    /**
     * Reads commands from in until it ends and calls each on this thread, printing what a method returns and any
     * failure to out. Between commands and while waiting for one it runs idle, which lets this thread's queue run.
     */
    public static void run(InputStream in, PrintStream out, Runnable idle) throws InterruptedException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lines.add(END);
            }
        }, "engine input");
        thread.setDaemon(true);
        thread.start();
        for (String line; (line = lines.poll(20, TimeUnit.MILLISECONDS)) != END; ) {
            idle.run();
            if (line == null || line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            try {
                Object result = call(line);
                if (result != null) {
                    out.println(split(line).get(0) + " -> " + result);
                }
            } catch (InvocationTargetException e) {
                out.println("! " + line + ": " + e.getCause());
            } catch (Exception e) {
                out.println("! " + line + ": " + e);
            }
            idle.run();
        }
        // Let the answers still on their way come in.
        for (int i = 0; i < 50; i++) {
            idle.run();
            Thread.sleep(20);
        }
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == double.class) {
            return Double.parseDouble(word);
        }
        return word;
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (quoted && ch == '\\' && i + 1 < line.length()) {
                word.append(line.charAt(++i));
            } else if (ch == '"') {
                quoted = !quoted;
                word = word == null ? new StringBuilder() : word;
            } else if (!quoted && Character.isWhitespace(ch)) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
            } else {
                word = word == null ? new StringBuilder() : word;
                word.append(ch);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
