/*
 * Handles export and import of BI report entries with type code 201 during data transfer. On
 * export, getRelatedResources collects the business tables the report depends on.
 * buildExportDataExtraProps stores the template id, name and parent folder names, and
 * buildEntityDependencies packages the report resource JSON plus its attachments. On import,
 * getImportEntityDependencyPath reports which dependencies already exist as conflicts.
 * importDataExtraProps creates or rebinds the entity's expand record. importEntityDependencies
 * reads each exported report file, imports it through the BI provider, stores the new report id
 * and mounts it on the entity.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.solberix.burger.api.bean.configuration.migration.ReportMigrationBean;
import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.common.exception.conf.migrate.FineResourceExportException;
import com.solberix.migration.api.MigrationResult;
import com.solberix.migration.api.resource.ReportResource;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.fr.base.ServerConfig;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.User;
import com.fr.decision.solberix.data.BiReportExpandRecord;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.AbstractTransferInternalDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.entry.TransferBIReportEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.entry.TransferExportEntityBIReportExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDataValidBean;
import com.fr.decision.webservice.bean.data.transfer.utils.TransferBIUtils;
import com.fr.decision.webservice.v10.exception.ImportBIReportFailException;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 实现实体之间数据部别支持导入导出 BI模块相关实现类
 */
public class TransferBIReportDataBuilder extends AbstractTransferInternalDataBuilder {


	public TransferBIReportDataBuilder() {
	}

	/**
	 * 支持获取数据的实体类型
	 *
	 * @param expandRecordType 实体对应权限ID
	 * @return 是否支持
	 */
	@Override
	public boolean acceptExpandRecordType(int expandRecordType) {
		return 201 == expandRecordType;
	}

	/**
	 * 获取实体关联实体资源
	 *
	 * @param entity
	 * @return
	 */
	@Override
	public List<ExportEntityRelatedResourceBean> getRelatedResources(Authority entity) throws Exception {
		List<ExportEntityRelatedResourceBean> result = new ArrayList<>();
		// Errors here are logged, not thrown. A failure for one table skips only that table, while
		// a failure before the loop, such as a non-BI expand record, returns what was gathered so
		// far, possibly an empty list.
		try{
			BiReportExpandRecord reportExpandRecord = (BiReportExpandRecord) entity.getExpandDataRecord();
			String templateId = reportExpandRecord.getTemplateId();
			//获取管理的所有表
			List<String> tableNames = AdaptUtils.getBIProvider().getDependentTablesByReportID(templateId);
			for (String tableName : tableNames) {
				try {
					// Each table is resolved by its own engine provider, and a null provider skips
					// the table silently. For example, tables [a, b] with no provider for b yield
					// resources for a only.
					FineDecisionAdaptEngineProvider provider=AdaptUtils.getBIEngineProviderByTables(Collections.singletonList(tableName));
					if(null!=provider){
						List<FineBusinessTable> tables = provider.getTablesByName(new String[]{tableName});
						result.addAll(TransferBIUtils.createExportEntityRelatedResource(tables));
					}
				} catch (Exception e) {
					FineLoggerFactory.getLogger().error(e, "table not exist {}", tableName);
				}
			}
		}catch (Exception e){
			FineLoggerFactory.getLogger().error(e, e.getMessage());
		}
		return result;
	}

	/**
	 * 构建导出Bean类
	 *
	 * @param entity
	 * @return
	 */
	@Override
	public TransferExportEntityDataExtraPropsBean buildExportDataExtraProps(Authority entity) throws Exception {

		// Unlike getRelatedResources, failures here propagate to the caller. The parent names list
		// is turned into an array so the bean carries the report's folder chain alongside its
		// name.
		BiReportExpandRecord reportExpandRecord = (BiReportExpandRecord) entity.getExpandDataRecord();

		TransferExportEntityBIReportExtraPropsBean reportExtraPropsBean = new TransferExportEntityBIReportExtraPropsBean();
		String templateId = reportExpandRecord.getTemplateId();
		reportExtraPropsBean.setTemplateId(templateId);
		ReportResource reportResource = AdaptUtils.getBIProvider().getResourceByReportID(templateId);
		ReportMigrationBean reportMigrationBean = reportResource.getReportMigrationBean();
		reportExtraPropsBean.setTemplateName(reportMigrationBean.getName());
		reportExtraPropsBean.setParentNames(reportMigrationBean.getParentNames().toArray(new String[0]));
		return reportExtraPropsBean;
	}

	@Override
	public List<TransferEntityDependencyBean> buildEntityDependencies(Authority entity) throws Exception {
		BiReportExpandRecord biReport = (BiReportExpandRecord) entity.getExpandDataRecord();
		ReportResource reportResource = AdaptUtils.getBIProvider().getResourceByReportID(biReport.getTemplateId());
		// The first bean wraps the report path, a location under EXPORT_TEMP_DIR/biReport that
		// mirrors that path, and the resource's JSON. Attachment beans are then appended by
		// TransferDataFactory.
		List<TransferEntityDependencyBean> dependencyBeans = new ArrayList<>();
		// report export
		TransferBIReportEntityDependencyBean biReportDependency = new TransferBIReportEntityDependencyBean(reportResource.getReportPath(), StableUtils.pathJoin(TransferDataFactory.EXPORT_TEMP_DIR, "biReport", reportResource.getReportPath()), reportResource.toJSON().toString());
		dependencyBeans.add(biReportDependency);
		//import attachment
		TransferDataFactory.importAttachmentFile(dependencyBeans,reportResource.getAttachmentIds());
		return dependencyBeans;
	}

	/**
	 * 导入拓展相关数据
	 *
	 * @param entity
	 * @param extraPropsBean
	 */
	@Override
	public void importDataExtraProps(Authority entity, TransferExportEntityDataExtraPropsBean extraPropsBean) throws Exception {
		// An empty entity id marks a new entity, which gets a fresh expand record with the
		// exported template id and is added. An existing entity first has its old template
		// unmounted, then its record is repointed and saved. Mounting of the imported report
		// happens only in importEntityDependencies.
		String entityId = entity.getId();
		TransferExportEntityBIReportExtraPropsBean reportExtraProps = (TransferExportEntityBIReportExtraPropsBean) extraPropsBean;
		//本次导入为新增实体数据，查询绑定数据进行新增操作
		if (StringUtils.isEmpty(entityId)) {
			BiReportExpandRecord reportExpandRecord = new BiReportExpandRecord()
					.templateId(reportExtraProps.getTemplateId());
			AuthorityContext.getInstance().getAuthorityController().add(entity.expandDataRecord(reportExpandRecord));
		} else {
			BiReportExpandRecord reportExpandRecord = (BiReportExpandRecord) entity.getExpandDataRecord();
			if (null != reportExpandRecord) {
				AdaptUtils.getBIProvider().umountDir(reportExpandRecord.getTemplateId(), entityId);
				reportExpandRecord.templateId(reportExtraProps.getTemplateId());
				AuthorityContext.getInstance().getAuthorityController().updateExpandData(reportExpandRecord, 201);
			} else {
				// A missing expand record on an existing entity is only logged, and the method
				// returns without rebinding anything.
				FineLoggerFactory.getLogger().error("BiReportExpandRecord is null. Entity id : " + entityId);
			}
		}
	}

	/**
	 * 导入实体相关依赖数据
	 *
	 * @param entity
	 * @param dependencyBeans 依赖数据bean
	 */
	@Override
	public void importEntityDependencies(Authority entity, List<TransferEntityDependencyBean> dependencyBeans) throws Exception {
		// A null list does nothing. Attachment beans are transferred first in one call and then
		// skipped in the loop, so every other bean must be a TransferBIReportEntityDependencyBean
		// or the cast throws ClassCastException.
		if (dependencyBeans != null) {
			//import attachment.
			TransferDataFactory.transferAttachmentFile(dependencyBeans);
			for (TransferEntityDependencyBean dependencyBean : dependencyBeans) {
				if (dependencyBean.isContainsAttach()) {
					continue;
				}
				TransferBIReportEntityDependencyBean biDependBean = (TransferBIReportEntityDependencyBean) dependencyBean;
				String reportFileStr = getReportFileJson(biDependBean);
				// If getReportFileJson returns an empty string, because the path leaves the import
				// directory, that string is still passed on to the import.
				MigrationResult result = AdaptUtils.getBIProvider().importReportMigrationResource(biDependBean.getReportIndexWholeInfo(), reportFileStr);
				//判断导入是否成功
				if (result.isSuccess()) {
					// 获取导入成功后绑定的关联数据
					String reportId = (String) result.getAttribute("reportId");

					// Each successful import overwrites the template id on the same expand record
					// and mounts its report. With several report beans, the last imported id is
					// the one left in the record.
					BiReportExpandRecord reportExpandRecord = (BiReportExpandRecord) entity.getExpandDataRecord();
					if (null != reportExpandRecord) {
						reportExpandRecord.templateId(reportId);
						AuthorityContext.getInstance().getAuthorityController().updateExpandData(reportExpandRecord, 201);

						// 创建软链
						AdaptUtils.getBIProvider().mountDir(reportId, entity.getId());
					} else {
						FineLoggerFactory.getLogger().error("BiReportExpandRecord is null. ReportId id : " + reportId);
					}
				} else {
					// A failed import always throws, with errorInfo as the message when it is
					// non-empty, so any later beans in the list are not processed.
					String errorInfo = (String) result.getAttribute("errorInfo");
					if (StringUtils.isNotEmpty(errorInfo)) {
						throw new ImportBIReportFailException(errorInfo);
					}
					throw new ImportBIReportFailException();
				}
			}
		}
	}

	/**
	 * Reads the exported report file under IMPORT_TEMP_DIR in the server charset. Every line is
	 * re-terminated with "\n", so "a\r\nb" becomes "a\nb\n". Returns an empty string if the path
	 * leaves the import directory; a failed read throws ImportBIReportFailException.
	 */
	private String getReportFileJson(TransferBIReportEntityDependencyBean biDependBean) {
		// Both files are built from the workspace path and IMPORT_TEMP_DIR, so isInsideDir
		// compares them from the same root. An export path such as ../other/x.fbi resolves above
		// importDir.
		File importDir = new File(StableUtils.pathJoin(WorkContext.getCurrent().getPath(), TransferDataFactory.IMPORT_TEMP_DIR));
		File exportFile = new File(StableUtils.pathJoin(WorkContext.getCurrent().getPath(), TransferDataFactory.IMPORT_TEMP_DIR, biDependBean.getExportPath()));
		InputStream fileInputStream = null;
		BufferedReader br = null;
		StringBuilder reportFileStrBuilder = new StringBuilder();
		try {
			if (!isInsideDir(importDir, exportFile)) {
				FineLoggerFactory.getLogger().error("Export path is outside of import directory: " + biDependBean.getExportPath());
				return reportFileStrBuilder.toString();
			}
			fileInputStream = new FileInputStream(exportFile);
			br = new BufferedReader(new InputStreamReader(fileInputStream, ServerConfig.getInstance().getServerCharset()));
			String line;
			while ((line = br.readLine()) != null) {
				reportFileStrBuilder.append(line).append("\n");
			}
		} catch (Exception e) {
			// Any exception, including a missing file or a failed canonical-path lookup, is logged
			// and turned into ImportBIReportFailException. The finally block still closes both the
			// reader and the stream.
			FineLoggerFactory.getLogger().error(e.getMessage());
			throw new ImportBIReportFailException();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					FineLoggerFactory.getLogger().error(e.getMessage());
				}
			}
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					FineLoggerFactory.getLogger().error(e.getMessage());
				}
			}
		}
		return reportFileStrBuilder.toString();
	}

	/**
	 * Compares canonical paths, which resolve . and .. segments and, where present, symbolic
	 * links. A separator is appended before the prefix test, so /tmp/import2/a does not count as
	 * inside /tmp/import, and the base directory itself is not inside either.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * 检测待导入实体的依赖是否正确
	 *
	 * @param dependencyBeans
	 * @return 错误信息
	 */
	@Override
	public List<TransferImportDataValidBean> getImportEntityDependencyPath(List<TransferEntityDependencyBean> dependencyBeans) throws Exception {
		// Beans without an origin path are skipped. A missing origin path adds a bean built with
		// true and no conflict text. An existing one adds a bean built with false whose conflict
		// text names the owner, the parent folders and the report.
		List<TransferImportDataValidBean> dataValidBeans = new ArrayList<>();
		for (TransferEntityDependencyBean dependencyBean : dependencyBeans) {
			if (dependencyBean.isContainsAttach()) {
				continue;
			}
			String originPath = dependencyBean.getOriginPath();
			if (StringUtils.isNotEmpty(originPath)) {
				if (!ResourceIOUtils.exist(originPath)) {
					dataValidBeans.add(new TransferImportDataValidBean(originPath, "", true));
				} else {
					// The origin path is expected to split into at least three segments, e.g. [x,
					// u1, d9.fbi] gives user id u1 and dashboard id d9.
					String[] paths = StableUtils.pathSplit(originPath);
					String userId = paths[1];
					String dashboardId = paths[2].replace(".fbi", "");
					ReportResource reportResource;
					try {
						reportResource = AdaptUtils.getBIProvider().getResourceByReportID(dashboardId);
					} catch (FineResourceExportException e) {
						// A report the provider cannot export is logged and skipped, so it adds no
						// entry to the result.
						FineLoggerFactory.getLogger().error("File conflict : " + dashboardId);
						continue;
					}
					List<String> conflictPaths = new ArrayList<>();
					User user = UserService.getInstance().getUserByUserId(userId);
					// An unknown user id falls back to the first id in getAdminUserIdList for the
					// display name.
					if (user == null) {
						user = UserService.getInstance().getUserByUserId(UserService.getInstance().getAdminUserIdList().get(0));
					}
					conflictPaths.add(user.getDisplayName());
					conflictPaths.addAll(reportResource.getReportMigrationBean().getParentNames());
					conflictPaths.add(reportResource.getReportMigrationBean().getName());
					// The conflict text joins display name, parent names and report name as a
					// path, e.g. admin/Sales/Q1 for user admin, folder Sales and report Q1.
					TransferImportDataValidBean dataValidBean = new TransferImportDataValidBean(originPath, "", false);
					dataValidBean.setConflictDataAttr(StableUtils.pathJoin(conflictPaths.toArray(new String[0])));
					dataValidBeans.add(dataValidBean);
				}
			}
		}
		return dataValidBeans;
	}
}
