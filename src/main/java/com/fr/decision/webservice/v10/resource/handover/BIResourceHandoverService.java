/*
 * Decides whether resources may pass from one user to another, and forwards resource listing and
 * handover to the BI provider from AdaptUtils. checkUser compares the two users' custom and
 * department role ids, then checks whether they share a BI product authorization. The other two
 * methods pass their arguments straight to the provider. The instance is created eagerly and
 * reached through getInstance.
 */
package com.fr.decision.webservice.v10.resource.handover;

import com.solberix.foundation.api.bean.handover.ResourceForHandoverBean;
import com.solberix.foundation.api.bean.handover.ResourceHandoverBean;
import com.solberix.foundation.api.bean.handover.ResourceHandoverResultBean;
import com.solberix.provider.api.decision.FineDecisionAdaptBIProvider;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.solberix.data.user.type.BIDataAnalysisKey;
import com.fr.decision.solberix.data.user.type.BIDataProcessKey;
import com.fr.decision.solberix.data.user.type.BIViewKey;
import com.fr.decision.webservice.impl.user.type.BIUserProductTypeBuilder;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;

import java.util.Set;
import java.util.stream.Collectors;

public class BIResourceHandoverService {

    private static final BIResourceHandoverService INSTANCE = new BIResourceHandoverService();

    public static BIResourceHandoverService getInstance() {
        return BIResourceHandoverService.INSTANCE;
    }

    private BIResourceHandoverService() {
    }

    /**
     * The array holds two independent flags, both false at first: index 0 for matching roles and
     * index 1 for a shared BI product authorization.
     */
    public boolean[] checkUser(String senderId, String accepterId) throws Exception {
        boolean[] check = new boolean[2];
        User sender = UserService.getInstance().getUserByUserId(senderId);
        // Role records are reduced to id sets so the comparison below is by id only.
        Set<String> senderCustomRoles = AuthorityContext.getInstance().getCustomRoleController().findByUser(senderId, QueryFactory.create()).stream()
                .map(BaseDataRecord::getId).collect(Collectors.toSet());
        Set<String> senderDepRoles = AuthorityContext.getInstance().getDepartmentController().findDepRoleByUser(senderId).stream()
                .map(BaseDataRecord::getId).collect(Collectors.toSet());
        Set<String> accepterCustomRoles = AuthorityContext.getInstance().getCustomRoleController().findByUser(accepterId, QueryFactory.create()).stream()
                .map(BaseDataRecord::getId).collect(Collectors.toSet());
        Set<String> accepterDepRoles = AuthorityContext.getInstance().getDepartmentController().findDepRoleByUser(accepterId).stream()
                .map(BaseDataRecord::getId).collect(Collectors.toSet());
        // 角色
        if (senderCustomRoles.containsAll(accepterCustomRoles) && senderCustomRoles.size() == accepterCustomRoles.size() &&
                senderDepRoles.containsAll(accepterDepRoles) && senderDepRoles.size() == accepterDepRoles.size()){
            // containsAll plus equal size makes set equality. For example, sender {r1,r2} and
            // accepter {r1} pass containsAll, but sizes 2 and 1 differ, so the flag stays false.
            // Both the custom and department sets must match, and two users with no roles at all
            // also match.
            check[0] = true;
        }
        // 产品授权：双方拥有任一相同的BI授权即可
        Set<ExtraPropertyKey> senderKeys = BIUserProductTypeBuilder.KEY.generateUserExtraProperties(sender);
        // The sender record fetched at the top is reused, while the accepter is looked up here by
        // id.
        Set<ExtraPropertyKey> accepterKeys = BIUserProductTypeBuilder.KEY.generateUserExtraProperties(UserService.getInstance().getUserByUserId(accepterId));
        if ((senderKeys.contains(BIViewKey.KEY) && accepterKeys.contains(BIViewKey.KEY)) ||
                (senderKeys.contains(BIDataAnalysisKey.KEY) && accepterKeys.contains(BIDataAnalysisKey.KEY)) ||
                (senderKeys.contains(BIDataProcessKey.KEY) && accepterKeys.contains(BIDataProcessKey.KEY))){
            // Checked keys are view, data analysis and data process. For example, a sender with
            // view only and an accepter with view and process share view, so the flag is set.
            check[1] = true;
        }
        return check;
    }

    public ResourceForHandoverBean getResourceForHandover(String handlerUserId, String userId) throws Exception {
        // The provider is fetched on each call rather than kept in a field.
        FineDecisionAdaptBIProvider provider = AdaptUtils.getBIProvider();
        return provider.getResourceForHandover(handlerUserId, userId);
    }

    public ResourceHandoverResultBean handoverResource(String handlerUserId, ResourceHandoverBean handoverBean, String sessionId) throws Exception {
        FineDecisionAdaptBIProvider provider = AdaptUtils.getBIProvider();
        // handlerUserId, the bean and sessionId are passed to the provider unchanged.
        return provider.handoverResource(handlerUserId, handoverBean, sessionId);
    }

}
