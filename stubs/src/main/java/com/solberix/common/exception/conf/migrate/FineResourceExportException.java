package com.solberix.common.exception.conf.migrate;

import com.solberix.common.exception.FineEngineException;

/**
 * Stand-in for the BI engine's failure to export a resource that does not exist.
 */
public class FineResourceExportException extends FineEngineException {

    public FineResourceExportException(String message) {
        super(message);
    }
}
