package com.fr.decision.authority.data.detail;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * Stand-in for the platform's pair of an authority type and its value.
 */
public class AuthorityDetail {
    private AuthorityType authorityType;
    private AuthorityValue authorityValue;

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public AuthorityDetail authorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
        return this;
    }

    public AuthorityValue getAuthorityValue() {
        return authorityValue;
    }

    public AuthorityDetail authorityValue(AuthorityValue authorityValue) {
        this.authorityValue = authorityValue;
        return this;
    }
}
