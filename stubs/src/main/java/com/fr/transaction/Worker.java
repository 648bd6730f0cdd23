package com.fr.transaction;

import com.fr.config.Configuration;

/**
 * Stand-in for the platform's configuration transaction: run() changes the configurations named by
 * targets().
 */
public interface Worker {
    void run();

    Class<? extends Configuration>[] targets();
}
