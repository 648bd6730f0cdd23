package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDataValidBean;

import java.util.List;

/**
 * Stand-in for the platform's SPI that exports and imports the extra data of directory entries of
 * one expand type.
 */
public abstract class AbstractTransferInternalDataBuilder {

    public abstract boolean acceptExpandRecordType(int expandRecordType);

    public abstract List<ExportEntityRelatedResourceBean> getRelatedResources(Authority entity) throws Exception;

    public abstract TransferExportEntityDataExtraPropsBean buildExportDataExtraProps(Authority entity) throws Exception;

    public abstract List<TransferEntityDependencyBean> buildEntityDependencies(Authority entity) throws Exception;

    public abstract void importDataExtraProps(Authority entity, TransferExportEntityDataExtraPropsBean extraPropsBean) throws Exception;

    public abstract void importEntityDependencies(Authority entity, List<TransferEntityDependencyBean> dependencyBeans) throws Exception;

    public abstract List<TransferImportDataValidBean> getImportEntityDependencyPath(List<TransferEntityDependencyBean> dependencyBeans) throws Exception;
}
