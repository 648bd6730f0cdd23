package com.fr.cache.factory;

import com.fr.cache.type.AttachmentScope;
import com.fr.decision.base.util.UUIDUtil;

/**
 * Stand-in for the platform's attachment files, kept under the workspace folder DIR by name.
 */
public class AttachmentFileManager {
    public static final String DIR = "assets/attach";
    private static final AttachmentFileManager INSTANCE = new AttachmentFileManager();

    public static AttachmentFileManager getManager() {
        return INSTANCE;
    }

    /**
     * A new unique attachment file name of the scope.
     */
    public String nameFactory(AttachmentScope scope) {
        return scope.name().toLowerCase() + "_" + UUIDUtil.generate();
    }
}
