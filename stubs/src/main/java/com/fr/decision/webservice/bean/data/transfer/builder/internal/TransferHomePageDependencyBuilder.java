package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;

import java.util.List;

/**
 * Stand-in for the platform's SPI that exports and imports what homepages of one type depend on.
 */
public interface TransferHomePageDependencyBuilder {

    boolean acceptHomePageType(HomePageType homePageType);

    List<ExportEntityRelatedResourceBean> getHomePageRelatedResources(Authority entity) throws Exception;

    List<TransferEntityDependencyBean> buildHomePageDependencies(Authority homepage) throws Exception;

    void importHomePageDependency(Authority homepage, TransferEntityDependencyBean homepageDependency) throws Exception;
}
