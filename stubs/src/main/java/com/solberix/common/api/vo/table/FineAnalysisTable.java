package com.solberix.common.api.vo.table;

/**
 * Stand-in for the BI engine's self-service (analysis) table, named by its name and creator.
 */
public class FineAnalysisTable extends FineBusinessTable {

    public FineAnalysisTable(String name, String createBy) {
        super(name, name, createBy);
    }
}
