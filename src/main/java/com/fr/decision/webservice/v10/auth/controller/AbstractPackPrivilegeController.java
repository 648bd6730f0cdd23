/*
 * Base pack privilege controller that answers both table-status queries by picking the processor
 * for the operator's carrier type and delegating to it; subclasses supply only the update path.
 */
package com.fr.decision.webservice.v10.auth.controller;

import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.utils.controller.PackPrivilegeController;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeRoleProcessor;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeRoleProcessorFactory;

import java.util.Map;

public abstract class AbstractPackPrivilegeController implements PackPrivilegeController {
    @Override
    public Map<String, Boolean> getTableStatusByCarrier(String currentUserId, PrivilegeOperator operator) throws Exception {
        BiPrivilegeRoleProcessor privilegeProcessor = BiPrivilegeRoleProcessorFactory.getProcessor(operator.getCarrierType());
        // Carrier view: one carrier id is checked against the operator's list of entity ids, so
        // the returned map is keyed by entity id.
        return privilegeProcessor.getTableStatusByCarrier(operator.getCarrierId(), operator.getEntityIds());
    }

    @Override
    public Map<String, Boolean> getTableStatusByEntity(String currentUserId, PrivilegeOperator operator) throws Exception {
        BiPrivilegeRoleProcessor privilegeProcessor = BiPrivilegeRoleProcessorFactory.getProcessor(operator.getCarrierType());
        // The entity view is the mirror: one entity id is checked against a list of carrier ids,
        // and the map is keyed by carrier id.
        return privilegeProcessor.getTableStatusByEntity(operator.getEntityId(), operator.getCarrierIds());
    }
}
