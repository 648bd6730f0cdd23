package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's registry of builders of directory entries' extra data.
 */
public class TransferInternalDataFactory {
    private static final List<AbstractTransferInternalDataBuilder> BUILDERS = new CopyOnWriteArrayList<AbstractTransferInternalDataBuilder>();

    public static void register(AbstractTransferInternalDataBuilder builder) {
        BUILDERS.add(builder);
    }

    public static void reset() {
        BUILDERS.clear();
    }

    /**
     * The builder that accepts the expand type, or null.
     */
    public static AbstractTransferInternalDataBuilder getBuilder(int expandRecordType) {
        for (AbstractTransferInternalDataBuilder builder : BUILDERS) {
            if (builder.acceptExpandRecordType(expandRecordType)) {
                return builder;
            }
        }
        return null;
    }
}
