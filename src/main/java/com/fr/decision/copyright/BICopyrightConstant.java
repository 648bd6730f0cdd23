package com.fr.decision.copyright;

public class BICopyrightConstant {

    public static final String UTM_SOURCE = "biexe";
}
