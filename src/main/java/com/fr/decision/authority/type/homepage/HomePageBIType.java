/*
 * Defines a singleton home page type, reachable only as TYPE, whose type value is the constant 3.
 */
package com.fr.decision.authority.type.homepage;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;

public class HomePageBIType extends HomePageType {

    public static final HomePageBIType TYPE = new HomePageBIType();

    private HomePageBIType() {
    }

    @Override
    protected int getTypeValue() {
        return 3;
    }
}
