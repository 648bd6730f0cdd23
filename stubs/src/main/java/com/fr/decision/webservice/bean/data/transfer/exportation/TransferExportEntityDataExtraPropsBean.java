package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.fr.decision.webservice.bean.data.transfer.TransferSubTypeResolver;

import java.io.Serializable;

/**
 * Stand-in for the platform's base of the extra properties an exported entity carries; each kind
 * of entity brings its own subtype.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, property = "beanType", defaultImpl = TransferExportEntityDataExtraPropsBean.class)
@JsonTypeIdResolver(TransferSubTypeResolver.class)
public class TransferExportEntityDataExtraPropsBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
