package com.solberix.provider.api;

/**
 * Stand-in for the BI engine's distributed (spider) cluster manager. No cluster runs beside this
 * stand-in, so no service is ever found.
 */
public enum SpiderClusterManagerProvider {
    INSTANCE;

    private final SpiderClusterManager manager = new SpiderClusterManager();

    public SpiderClusterManager getSpiderClusterManager() {
        return manager;
    }

    /**
     * Probes of the cluster's services.
     */
    public static class SpiderClusterManager {

        /**
         * Whether a Spark service answers on every host.
         */
        public boolean checkSparkService(String[] hosts) {
            return false;
        }

        /**
         * Whether the local shell service needed on Windows is there.
         */
        public boolean checkService() {
            return false;
        }
    }
}
