/*
 * Handles home pages of the BI type: it collects the data tables their device reports depend on,
 * builds one export dependency per device report, and imports an exported report back into a home
 * page. All three steps use the BI provider held in a field. The report ids come from the PC, pad
 * and mobile slots of the home page's expand record, and empty ids are skipped. On import, the
 * exported file is read, the resource at the origin path is deleted, and the new report id is
 * written into the device slot named by the dependency's type.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.migration.api.MigrationResult;
import com.solberix.migration.api.resource.ReportResource;
import com.solberix.provider.api.decision.FineDecisionAdaptBIProvider;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.fr.base.ServerConfig;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.HomePageExpandRecord;
import com.fr.decision.authority.type.homepage.HomePageBIType;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferHomePageDependencyBuilder;
import com.fr.decision.webservice.bean.data.transfer.entry.TransferHomePageDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.entry.TransferHomePageDeviceType;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.utils.TransferBIUtils;
import com.fr.decision.webservice.v10.exception.ImportBIReportFailException;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TransferHomePageBIReportDependencyBuilder implements TransferHomePageDependencyBuilder {
    /**
     * Fetched once when the builder is created, then shared by every method of the instance.
     */
    private FineDecisionAdaptBIProvider provider = AdaptUtils.getBIProvider();

    @Override
    public boolean acceptHomePageType(HomePageType homePageType) {
        // Compares integer codes, so any HomePageType carrying the BI type's integer is accepted,
        // not only that exact object.
        return homePageType.toInteger() == HomePageBIType.TYPE.toInteger();
    }

    @Override
    public List<ExportEntityRelatedResourceBean> getHomePageRelatedResources(Authority entity) throws Exception {
        // The cast requires the entity's expand record to be a HomePageExpandRecord; any other
        // record type throws ClassCastException.
        HomePageExpandRecord homePageExpandRecord = (HomePageExpandRecord) entity.getExpandDataRecord();
        String pcTempId = homePageExpandRecord.getPcHomePage();
        String padTempId = homePageExpandRecord.getPadHomePage();
        String phoneTempId = homePageExpandRecord.getMobileHomePage();
        List<String> allTableNames = new ArrayList<>();
        //去除重复表
        if (StringUtils.isNotEmpty(pcTempId)) {
            List<String> pcTableNames = provider.getDependentTablesByReportID(pcTempId);
            allTableNames.addAll(pcTableNames);
        }
        if (StringUtils.isNotEmpty(padTempId)) {
            List<String> padTableNames = provider.getDependentTablesByReportID(padTempId);
            // Removing then re-adding keeps one copy of each name shared between reports. For
            // example, pc [a,b] and pad [b,c] give [a] after removeAll and [a,b,c] after addAll;
            // repeats inside a single report's own list are kept.
            allTableNames.removeAll(padTableNames);
            allTableNames.addAll(padTableNames);
        }
        if (StringUtils.isNotEmpty(phoneTempId)) {
            List<String> phoneTableNames = provider.getDependentTablesByReportID(phoneTempId);
            allTableNames.removeAll(phoneTableNames);
            allTableNames.addAll(phoneTableNames);
        }
        // The engine provider is chosen from the table names.
        FineDecisionAdaptEngineProvider engineProvider = AdaptUtils.getBIEngineProviderByTables(allTableNames);
        // Returns null, not an empty list, when no engine provider matches the collected names, so
        // callers must handle null.
        if (engineProvider != null) {
            List<FineBusinessTable> tables = engineProvider.getTablesByName(allTableNames.toArray(new String[0]));
            return TransferBIUtils.createExportEntityRelatedResource(tables);
        }
        return null;
    }

    @Override
    public List<TransferEntityDependencyBean> buildHomePageDependencies(Authority homepage) throws Exception {
        HomePageExpandRecord homePageExpandRecord = (HomePageExpandRecord) homepage.getExpandDataRecord();
        String pcTempId = homePageExpandRecord.getPcHomePage();
        String padTempId = homePageExpandRecord.getPadHomePage();
        String phoneTempId = homePageExpandRecord.getMobileHomePage();
        // Gets one bean per non-empty device id, in the order pc, pad, mobile. Each bean holds the
        // resource JSON and the device value as its type, which the import later parses to pick
        // the record slot.
        List<TransferEntityDependencyBean> dependencyBeans = new ArrayList<>();
        if (StringUtils.isNotEmpty(pcTempId)) {
            ReportResource pcReportResource = provider.getResourceByReportID(pcTempId);
            // The export path is EXPORT_TEMP_DIR/homepage/<home page id>/<device value>/<report
            // path>. For example, a PC report at r/x goes to EXPORT_TEMP_DIR/homepage/<id>/pc/r/x.
            TransferHomePageDependencyBean pcHomePageDependency = new TransferHomePageDependencyBean(pcReportResource.getReportPath(),
                    StableUtils.pathJoin(new String[]{TransferDataFactory.EXPORT_TEMP_DIR, "homepage", homepage.getId(),
                    TransferHomePageDeviceType.PC.value(), pcReportResource.getReportPath()}),
                    pcReportResource.toJSON().toString(), TransferHomePageDeviceType.PC.value());
            dependencyBeans.add(pcHomePageDependency);
        }

        if (StringUtils.isNotEmpty(padTempId)) {
            ReportResource padReportResource = provider.getResourceByReportID(padTempId);
            TransferHomePageDependencyBean padHomePageDependency = new TransferHomePageDependencyBean(padReportResource.getReportPath(),
                    StableUtils.pathJoin(new String[]{TransferDataFactory.EXPORT_TEMP_DIR, "homepage", homepage.getId(),
                    TransferHomePageDeviceType.PAD.value(), padReportResource.getReportPath()}),
                    padReportResource.toJSON().toString(), TransferHomePageDeviceType.PAD.value());
            dependencyBeans.add(padHomePageDependency);
        }

        if (StringUtils.isNotEmpty(phoneTempId)) {
            ReportResource phoneReportResource = provider.getResourceByReportID(phoneTempId);

            TransferHomePageDependencyBean phoneReportDependency = new TransferHomePageDependencyBean(phoneReportResource.getReportPath(),
                    StableUtils.pathJoin(new String[]{TransferDataFactory.EXPORT_TEMP_DIR, "homepage", homepage.getId(),
                    TransferHomePageDeviceType.MOBILE.value(), phoneReportResource.getReportPath()}),
                    phoneReportResource.toJSON().toString(), TransferHomePageDeviceType.MOBILE.value());
            dependencyBeans.add(phoneReportDependency);
        }

        return dependencyBeans;
    }

    @Override
    public void importHomePageDependency(Authority homepage, TransferEntityDependencyBean homepageDependency) throws Exception {
        // A null dependency makes this a no-op.
        if (homepageDependency != null) {
            TransferHomePageDependencyBean homePageDependencyBean = (TransferHomePageDependencyBean) homepageDependency;
            String originPath = homePageDependencyBean.getOriginPath();
            // Both paths are checked before anything is read or deleted. A ".." segment in either
            // one stops the import, though the message quotes only the origin path.
            if (hasParentSegment(originPath) || hasParentSegment(homePageDependencyBean.getExportPath())) {
                throw new ImportBIReportFailException("Invalid resource path: " + originPath);
            }
            // The exported file is read first, so a failed read deletes nothing. Any existing
            // resource at the origin path is deleted before the import runs, and stays deleted
            // even if the import then fails.
            String reportFileStr = getReportFileJson(homePageDependencyBean);
            if (ResourceIOUtils.exist(originPath)) {
                ResourceIOUtils.delete(originPath);
            }

            // Passes the resource JSON stored at export time together with the full text of the
            // exported file.
            MigrationResult result = provider.importReportMigrationResource(homePageDependencyBean.getReportIndexWholeInfo(), reportFileStr);
            if (!result.isSuccess()) {
                // Uses the "errorInfo" attribute as the exception message when it is non-empty;
                // otherwise the exception carries no message.
                String errorInfo = (String) result.getAttribute("errorInfo");
                if (StringUtils.isNotEmpty(errorInfo)) {
                    throw new ImportBIReportFailException(errorInfo);
                } else {
                    throw new ImportBIReportFailException();
                }
            }

            String reportId = (String) result.getAttribute("reportId");
            HomePageExpandRecord homepageExpandRecord = (HomePageExpandRecord) homepage.getExpandDataRecord();
            if (homepageExpandRecord != null) {
                // parse falls back to PC for an unknown or null type, so such a dependency
                // overwrites the PC slot with the new report id.
                TransferHomePageDeviceType.parse(homePageDependencyBean.getType()).updateHomePageExpandRecord(homepageExpandRecord, reportId);
                // Persists the modified record, so the home page now points at the newly imported
                // report.
                AuthorityContext.getInstance().getAuthorityController().updateExpandData(homepageExpandRecord, 2);
            } else {
                // When the record is missing, the report stays imported but is linked to no home
                // page; the gap is only logged.
                FineLoggerFactory.getLogger().error("HomePageExpandRecord is null. ReportId id : " + reportId);
            }
        }
    }

    /**
     * Backslashes become slashes before splitting, and each segment is trimmed. So "a\\ ..\\b"
     * gives segments "a", " ..", "b" and returns true, while "a..b" and "..." do not match. A null
     * path returns false.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String segment : path.replace('\\', '/').split("/")) {
            if ("..".equals(segment.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the exported file from IMPORT_TEMP_DIR in the server charset. Every line ends with
     * "\n", including the last. Any exception is logged and ends in ImportBIReportFailException.
     */
    private String getReportFileJson(TransferHomePageDependencyBean homePageDependencyBean) {
        // Resolves the bean's export path under IMPORT_TEMP_DIR rather than EXPORT_TEMP_DIR.
        InputStream fileInputStream = ResourceIOUtils.read(StableUtils.pathJoin(new String[]{TransferDataFactory.IMPORT_TEMP_DIR, homePageDependencyBean.getExportPath()}));
        BufferedReader br = null;
        StringBuilder reportFileStrBuilder = new StringBuilder();
        try {
            br = new BufferedReader(new InputStreamReader(
                    fileInputStream, ServerConfig.getInstance().getServerCharset()));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops each line terminator, so CRLF line ends come back as a single
                // "\n".
                reportFileStrBuilder.append(line).append("\n");
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
            throw new ImportBIReportFailException();
        } finally {
            if (br != null) {
                try {
                    // A failure on close is only logged, so it neither hides the earlier exception
                    // nor discards text already read.
                    br.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage());
                }
            }
        }
        return reportFileStrBuilder.toString();
    }
}
