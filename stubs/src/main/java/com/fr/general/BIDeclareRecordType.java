package com.fr.general;

/**
 * Stand-in for the platform's execute-log record types of the BI entries.
 */
public class BIDeclareRecordType {

    public static final String EXECUTE_TYPE_BI_SHARE = "BI_SHARE";

    public static final String EXECUTE_TYPE_BI_ANALYSIS_TABLE_SHARE = "BI_ANALYSIS_TABLE_SHARE";
}
