/*
 * Answers authority questions about BI dashboard templates through a lazily created singleton. The
 * authority tree call delegates to a controller that BiControllerFactory picks for the current
 * user. Whether a template needs authentication is decided by fetching authority records for three
 * ids in one query: the template id, its creator's id and a fixed root id. The first BI template
 * authority record found, checked in that order, decides the answer. Only ACCEPT means
 * authentication is needed.
 */
package com.fr.decision.webservice.v10.dashboard;

import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.controller.BITemplateAuthorityController;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.type.BITempAuthAuthorityType;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.webservice.utils.BiControllerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BiTemplateService {

    /**
     * volatile supports the double-checked locking in getInstance, so a partly built instance is
     * never visible to other threads.
     */
    private static volatile BiTemplateService instance;

    /**
     * 获取实例
     *
     * @return
     */
    public static BiTemplateService getInstance() {
        if (instance == null) {
            synchronized (BiTemplateService.class) {
                if (instance == null) {
                    instance = new BiTemplateService();
                }
            }
        }
        return instance;
    }


    /**
     * 获取指定的模板权限树
     *
     * @param currentUserId
     * @return
     */
    public Map<String, List<ReportIndex>> getBITemplateAuthTree(String currentUserId) throws Exception {
        return BiControllerFactory.getInstance().getTemplateAuthController(currentUserId).getTemplateAuthTree(currentUserId);
    }


    /**
     * 仪表板模板是否需要去鉴权
     *
     * @param reportId 报表ID
     * @return
     */
    public boolean isTemplateNeedAuthenticate(String reportId) throws Exception {
        // The report index is resolved by id through the BI provider, then checked by the overload
        // below.
        return isTemplateNeedAuthenticate(AdaptUtils.getBIProvider().getReportIndexById(reportId));
    }


    /**
     * 仪表板模板是否需要去鉴权
     *
     * @param reportIndex 仪表板模板
     * @return
     */
    public boolean isTemplateNeedAuthenticate(ReportIndex reportIndex) throws Exception {
        AuthorityValue authorityValue = getTemplateAuthorityValue(reportIndex);
        // When no level has a BI template record, the value is null and the result is false.
        return authorityValue != null && authorityValue == AuthorityValue.ACCEPT;
    }

    /**
     * 获取仪表板对应的权限Value, 用户创建者获取用户本身的，用户一级获取用户一级的，根级别获取根级的
     *
     * @param reportIndex 报表
     * @return 权限Value
     */
    private AuthorityValue getTemplateAuthorityValue(ReportIndex reportIndex) throws Exception {
        List<String> ids = new ArrayList<String>();
        String id = reportIndex.getId();
        String userId = reportIndex.getCreateBy();
        ids.add(id);
        ids.add(userId);
        ids.add("decision-bi-template-root");
        // A single lookup fetches the records for all three levels. The results are keyed by id.
        Map<String, List<AuthorityRecord>> map = AuthorityContext.getInstance().getAuthorityController(BITemplateAuthorityController.class).findAuthorityRecord(ids);
        // A template record takes precedence over a creator record, and a creator record over the
        // root record. For example, with no record on the template but one on the creator, the
        // creator's value is returned and the root is never consulted.
        AuthorityValue authorityValue = getTemplateAuthorityValue(id, map);
        if (authorityValue != null) {
            return authorityValue;
        }
        authorityValue = getTemplateAuthorityValue(userId, map);
        if (authorityValue != null) {
            return authorityValue;
        }
        authorityValue = getTemplateAuthorityValue("decision-bi-template-root", map);
        return authorityValue;
    }

    private AuthorityValue getTemplateAuthorityValue(String id, Map<String, List<AuthorityRecord>> map) {
        if (map.containsKey(id)) {
            List<AuthorityRecord> authorityRecordList = map.get(id);
            for (AuthorityRecord authorityRecord : authorityRecordList) {
                // Only records of the BI template authority type count. The first such record in
                // list order decides, and any later ones are ignored.
                if (authorityRecord.getAuthorityType() == BITempAuthAuthorityType.TYPE) {
                    return authorityRecord.getAuthority();
                }
            }
        }
        return null;
    }
}
