/*
 * A single authority type numbered 205, labelled by a locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 报表权限[临时授权]
 */
public class BITempAuthAuthorityType extends AuthorityType {
    /**
     * Java serialization checks this value when reading. Changing it stops previously serialized
     * forms of this class from loading.
     */
    private static final long serialVersionUID = -5797342220617358640L;

    public static final BITempAuthAuthorityType TYPE = new BITempAuthAuthorityType();

    private BITempAuthAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 205;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Temp_Auth";
    }
}
