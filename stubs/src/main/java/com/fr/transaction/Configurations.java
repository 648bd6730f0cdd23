package com.fr.transaction;

/**
 * Stand-in for the platform's configuration transactions: workers run one at a time, and what
 * they set stays in the in-memory configurations.
 */
public class Configurations {
    private static final Object LOCK = new Object();

    public static void update(Worker worker) {
        synchronized (LOCK) {
            worker.run();
        }
    }
}
