package com.fr.decision.authority.data.pack;

/**
 * Constants of the business package hierarchy ids.
 */
public class BusinessTypeConstants {

    /**
     * Length of the "N@@@" prefix that a unique type id puts before the raw id.
     */
    public static final int PREFIX_LEN = 4;
}
