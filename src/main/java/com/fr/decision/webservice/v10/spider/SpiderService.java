/*
 * Reports and changes the Spider cluster settings held in DistributedOptimizationConfig.
 * getSpiderStatus gathers license support, the detected OS, the stored hosts and mode, and bash
 * availability into one SpiderStatus. setSpiderConfig checks the cluster hosts before saving any
 * mode other than LOCAL. The OS detection result also decides how bash availability is checked.
 */
package com.fr.decision.webservice.v10.spider;

import com.solberix.config.DistributedOptimizationConfig;
import com.solberix.provider.api.SpiderClusterManagerProvider;
import com.solberix.spider.common.api.license.SpiderLicenseCheckHelper;
import com.fr.decision.webservice.bean.spider.SpiderStatus;
import com.fr.decision.webservice.v10.exception.SpiderCannotStartedException;
import com.fr.general.ComparatorUtils;

import java.util.Map;

/**
 * 单例模式，供service层设置/查询Spider配置
 */
public class SpiderService {

    private static volatile SpiderService instance = null;

    private static final String WINDOWS = "windows";

    private static final String MAC = "mac";

    private static final String LINUX = "linux";

    /**
     * Public mode value meaning local; getSpiderStatus also uses it as the default when no mode is
     * stored.
     */
    public static final String LOCAL = "false";

    private static final String SPIDER_CLUSTER_HOSTS = "spider_cluster_hosts";

    public static final String SPIDER_CLUSTER_MODE = "spider_cluster_mode";

    public static SpiderService getInstance() {
        if (instance == null) {
            synchronized (SpiderService.class) {
                if (instance == null) {
                    instance = new SpiderService();
                }
            }
        }
        return instance;
    }

    public SpiderStatus getSpiderStatus() throws Exception {
        SpiderStatus status = new SpiderStatus();
        status.setLicSucceed(isCurLicSupport());
        status.setCurSystem(getCurSystem());
        status.setHosts(DistributedOptimizationConfig.getInstance().getValue(SPIDER_CLUSTER_HOSTS));
        String spiderType = DistributedOptimizationConfig.getInstance().getValue(SPIDER_CLUSTER_MODE);
        // A stored mode that is absent is reported as LOCAL.
        status.setSpiderType(spiderType == null ? LOCAL : spiderType);
        status.setBashSucceed(isBashSucceed());
        return status;
    }

    public void setSpiderConfig(Map<String, String> param) throws Exception {
        // A mode other than LOCAL needs hosts that pass the cluster service check; if they fail,
        // the exception is thrown and no config is saved.
        if (!ComparatorUtils.equals(param.get(SPIDER_CLUSTER_MODE), LOCAL) && !isSpiderSucceed(param.get(SPIDER_CLUSTER_HOSTS))) {
            throw new SpiderCannotStartedException();
        }
        // The whole map is handed to the config, including any keys besides mode and hosts.
        DistributedOptimizationConfig.getInstance().updateConfig(param);
    }

    private String getCurSystem() {
        // The OS name is matched case-insensitively in the order windows, mac, linux. For example,
        // "Windows 10" gives "windows", "Mac OS X" gives "mac", and a name matching none gives "".
        String systemName = System.getProperty("os.name");
        if (systemName.toUpperCase().contains(WINDOWS.toUpperCase())) {
            return WINDOWS;
        } else if (systemName.toUpperCase().contains(MAC.toUpperCase())) {
            return MAC;
        } else if (systemName.toUpperCase().contains(LINUX.toUpperCase())) {
            return LINUX;
        } else {
            return "";
        }
    }

    private boolean isCurLicSupport() {
        // The license helper signals failure by throwing, so any Exception here becomes false.
        try {
            SpiderLicenseCheckHelper.checkSpiderEngineLicense();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isSpiderSucceed(String hosts) {
        // Hosts are split on commas without trimming, so "h1, h2" yields " h2". No hosts fail.
        return hosts != null && SpiderClusterManagerProvider.INSTANCE.getSpiderClusterManager().checkSparkService(hosts.split(","));
    }

    public boolean isBashSucceed() {
        final String system = getCurSystem();
        // Linux passes with no check and mac always fails. Windows and an unrecognised OS ("")
        // both depend on the cluster manager's checkService.
        return ComparatorUtils.equals(LINUX, system) || (!ComparatorUtils.equals(MAC, system) && windowHasBash());
    }

    private boolean windowHasBash() {
        return SpiderClusterManagerProvider.INSTANCE.getSpiderClusterManager().checkService();
    }
}
