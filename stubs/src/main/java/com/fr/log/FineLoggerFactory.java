/*
 * Fills each "{}" in turn with the next argument and leaves any extra "{}" as text. A trailing
 * Throwable that no "{}" used becomes the stack trace. Each line and its trace print under a lock
 * on their stream.
 */
package com.fr.log;

import java.io.PrintStream;

/**
 * Stand-in for the platform's logger factory; the logger writes plain lines to System.out and System.err.
 */
public class FineLoggerFactory {

    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Fills each "{}" with the next argument; a Throwable left over at the end is printed as a stack trace.
     */
    public static class Logger {

        public void error(String msg, Object... args) {
            log(System.err, "ERROR", null, msg, args);
        }

        public void error(Throwable e, String msg, Object... args) {
            log(System.err, "ERROR", e, msg, args);
        }

        public void warn(String msg, Object... args) {
            log(System.err, "WARN", null, msg, args);
        }

        public void info(String msg, Object... args) {
            log(System.out, "INFO", null, msg, args);
        }

        public void debug(String msg, Object... args) {
            log(System.out, "DEBUG", null, msg, args);
        }

        private void log(PrintStream out, String level, Throwable e, String msg, Object[] args) {
            StringBuilder sb = new StringBuilder(level).append(' ');
            String text = String.valueOf(msg);
            int used = 0;
            int from = 0;
            int at;
            while (used < args.length && (at = text.indexOf("{}", from)) >= 0) {
                sb.append(text, from, at).append(args[used++]);
                from = at + 2;
            }
            sb.append(text.substring(from));
            if (e == null && used < args.length && args[args.length - 1] instanceof Throwable) {
                e = (Throwable) args[args.length - 1];
            }
            synchronized (out) {
                out.println(sb);
                if (e != null) {
                    e.printStackTrace(out);
                }
            }
        }
    }
}
