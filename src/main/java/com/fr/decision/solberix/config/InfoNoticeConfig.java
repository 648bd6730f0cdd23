/*
 * Holds two switches, one for dashboards and one for analysis tables, that decide whether a share
 * sends a platform message. The instance comes from ConfigContext and each getter reads its own
 * holder.
 */
package com.fr.decision.solberix.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 消息提醒配置: whether the people a dashboard or an analysis table is shared with get a platform
 * message. Both are on by default.
 */
public class InfoNoticeConfig extends DefaultConfiguration {
    /**
     * Governs dashboard shares only; analysis table shares are governed by the holder below.
     */
    private Conf<Boolean> noticeAfterShare = Holders.simple(true);
    private Conf<Boolean> noticeAfterShareAnalysisTable = Holders.simple(true);

    public static InfoNoticeConfig getInstance() {
        return ConfigContext.getConfigInstance(InfoNoticeConfig.class);
    }

    public boolean isNoticeAfterShare() {
        return noticeAfterShare.get();
    }

    public boolean isNoticeAfterShareAnalysisTable() {
        return noticeAfterShareAnalysisTable.get();
    }
}
