package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.cache.factory.AttachmentFileManager;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's registry of transfer data builders and its attachment handling. Export
 * and import work in the workspace folders EXPORT_TEMP_DIR and IMPORT_TEMP_DIR.
 */
public class TransferDataFactory {
    public static final String EXPORT_TEMP_DIR = "transfer/export";
    public static final String IMPORT_TEMP_DIR = "transfer/import";
    private static final List<AbstractTransferDataBuilder> BUILDERS = new CopyOnWriteArrayList<AbstractTransferDataBuilder>();

    public static void register(AbstractTransferDataBuilder builder) {
        BUILDERS.add(builder);
    }

    /**
     * The builder that accepts the authority entity type, or null.
     */
    public static AbstractTransferDataBuilder getBuilder(int authorityEntityType) {
        for (AbstractTransferDataBuilder builder : BUILDERS) {
            if (builder.acceptEntityType(authorityEntityType)) {
                return builder;
            }
        }
        return null;
    }

    /**
     * Adds an attachment dependency for each attachment id.
     */
    public static void importAttachmentFile(List<TransferEntityDependencyBean> dependencies, List<String> attachmentIds) {
        if (attachmentIds != null) {
            for (String id : attachmentIds) {
                TransferEntityDependencyBean bean = new TransferEntityDependencyBean(StableUtils.pathJoin(AttachmentFileManager.DIR, id),
                        StableUtils.pathJoin(EXPORT_TEMP_DIR, "attach", id));
                bean.setContainsAttach(true);
                dependencies.add(bean);
            }
        }
    }

    /**
     * Copies each imported attachment from the import folder to its origin path.
     */
    public static void transferAttachmentFile(List<TransferEntityDependencyBean> dependencies) {
        if (dependencies == null) {
            return;
        }
        String root = WorkContext.getCurrent().getPath();
        for (TransferEntityDependencyBean bean : dependencies) {
            if (bean.isContainsAttach()) {
                File from = new File(StableUtils.pathJoin(root, IMPORT_TEMP_DIR, bean.getExportPath()));
                File to = new File(StableUtils.pathJoin(root, bean.getOriginPath()));
                if (from.exists()) {
                    to.getParentFile().mkdirs();
                    try {
                        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            }
        }
    }
}
