/*
 * Publishes BI templates as entries in a directory and edits those entries. Adding first renames
 * each incoming bean until its name is free in the directory. It then creates one authority entry
 * with expand type 201 per template and mounts all new entries on the BI side in a single call.
 * Editing updates the entry and its expand record, and moves the BI mount when the template
 * changes. A NORMAL-hangout template created by another user is skipped when adding and rejected
 * when editing.
 */
package com.fr.decision.webservice.v10.entry;

import com.solberix.common.exception.FineEngineException;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.solberix.bean.BiReportBean;
import com.fr.decision.solberix.data.BiReportExpandRecord;
import com.fr.decision.solberix.data.report.FineHangoutType;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.v10.exception.BiReportNotApplyingException;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiReportService {
  private static volatile BiReportService instance;

  public static BiReportService getInstance() {
    if (instance == null) {
      synchronized (BiReportService.class) {
        if (instance == null) {
          instance = new BiReportService();
        }
      }
    }
    return instance;
  }

  /**
   * Returns only the beans that were published, with id, sort index, entry type and parent id
   * filled in. A null array gives an empty list and no mount call. A template whose index cannot
   * be read is skipped silently.
   */
  public List<BiReportBean> addBiReport(String currentUserId, String directoryId, BiReportBean[] biReportBeans) throws Exception {
    List<BiReportBean> beans = new ArrayList<BiReportBean>();
    if (biReportBeans != null) {
      for (BiReportBean biReportBean : biReportBeans) {
        // All names are settled before any entry is added. The directory check therefore sees only
        // existing entries, and fixDuplicateNameInList avoids the names the other beans currently
        // carry.
        fixDuplicateName(directoryId, biReportBeans, biReportBean);
      }
      List<Authority> children = AuthorityContext.getInstance().getAuthorityController().findChildren(directoryId, QueryFactory.create());
      // The sort index is pre-incremented for each added entry: if the maximum is 5, the first
      // entry gets 6 and the next gets 7. Skipped templates use no index.
      long sortIndex = EntryService.getInstance().getMaxSortIndex(children);
      Map<String, String> reportNodeIdMap = new HashMap<>();
      for (BiReportBean biReportBean : biReportBeans) {
        ReportIndex reportIndex;
        try {
          reportIndex = AdaptUtils.getBIProvider().getReportIndexById(biReportBean.getTemplateId());
        } catch (FineEngineException exception) {
          //获取模板失败的话，就不发布了
          continue;
        }

        // Only the creator may publish a NORMAL-hangout template. Other users' templates are
        // skipped instead of failing the whole batch.
        if (reportIndex.getHangout() == FineHangoutType.NORMAL && !ComparatorUtils.equals(reportIndex.getCreateBy(), currentUserId)) {
          continue;
        }

        Authority biReport = new Authority().sortIndex(++sortIndex).
            parentId(directoryId).
            displayName(biReportBean.getText()).
            description(biReportBean.getDescription()).
            deviceType(DeviceType.fromInteger(biReportBean.getDeviceType())).
            path(biReportBean.getPath()).
            expandType(201).
            expandDataRecord(new BiReportExpandRecord().templateId(biReportBean.getTemplateId()));
        AuthorityContext.getInstance().getAuthorityController().add(biReport);
        biReportBean.setId(biReport.getId());
        biReportBean.setSortIndex(biReport.getSortIndex());
        biReportBean.setEntryType(201);
        biReportBean.setpId(directoryId);
        beans.add(biReportBean);

        // Maps template id to the new entry id, so the single mountDir call after the loop links
        // every published template.
        reportNodeIdMap.put(biReportBean.getTemplateId(), biReport.getId());
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage",
            "Dec-Add_BITemplate", EntryService.getInstance().getEntryFullPath(biReport), "Dec-Log_Add"));
      }
      AdaptUtils.getBIProvider().mountDir(reportNodeIdMap);
    }
    return beans;
  }

  /**
   * Appends a counter until no directory entry has the name. If "Sales" exists, fix becomes 1 and
   * the name becomes "Sales1". If another bean is already named "Sales1", the list check first
   * raises fix to 2, giving "Sales2", which is then checked against the directory.
   */
  private void fixDuplicateName(String directoryId, BiReportBean[] biReportBeans, BiReportBean biReportBean) throws Exception {
    int fix = 0;
    String newText = biReportBean.getText();
    while (duplicatedNameExist(newText, directoryId)) {
      fix++;
      fix = fixDuplicateNameInList(biReportBeans, biReportBean, fix);
      newText = biReportBean.getText() + fix;
    }
    biReportBean.setText(newText);
  }

  /**
   * Raises fix until the text plus fix matches no other bean in the array, then returns it. The
   * bean itself is skipped by reference.
   */
  private int fixDuplicateNameInList(BiReportBean[] biReportBeans, BiReportBean biReportBean, int fix) {
    boolean duplicate;
    do {
      duplicate = false;
      String newText = biReportBean.getText() + fix;
      for (BiReportBean bean : biReportBeans) {
        if (bean != biReportBean && ComparatorUtils.equals(newText, bean.getText())) {
          duplicate = true;
          fix++;
          break;
        }
      }
    } while (duplicate);
    return fix;
  }

  // 重名检查，在同一文件夹内不允许有相同的名字
  private boolean duplicatedNameExist(String name, String directoryId) throws Exception {
    List<Authority> sameNameEntries = AuthorityContext.getInstance().getAuthorityController().findChildren(directoryId,
        QueryFactory.create().addRestriction(RestrictionFactory.eq("displayName", name)));
    return !sameNameEntries.isEmpty();
  }

  /**
   * The name is checked against the parent directory only when it changes. Here the owner rule
   * throws instead of skipping. The entry is saved before the mount moves from the old template to
   * the new one.
   */
  public void editBiReport(String currentUserId, String id, BiReportBean biReportBean) throws Exception {
    Authority biReport = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(id);
    if (!ComparatorUtils.equals(biReport.getDisplayName(), biReportBean.getText())) {
      duplicatedNameCheck(biReportBean, biReport.getParentId());
    }
    BiReportExpandRecord biReportExpandRecord = (BiReportExpandRecord) biReport.getExpandDataRecord();
    String oldBiReportId = biReportExpandRecord.getTemplateId();
    String newBiReportId = biReportBean.getTemplateId();
    ReportIndex reportIndex = AdaptUtils.getBIProvider().getReportIndexById(newBiReportId);
    if (reportIndex.getHangout() == FineHangoutType.NORMAL && !ComparatorUtils.equals(reportIndex.getCreateBy(), currentUserId)) {
      throw new BiReportNotApplyingException();
    }
    biReport.displayName(biReportBean.getText())
        .description(biReportBean.getDescription())
        .deviceType(DeviceType.fromInteger(biReportBean.getDeviceType()))
        .path(biReportBean.getPath());

    biReportExpandRecord.setTemplateId(newBiReportId);
    AuthorityContext.getInstance().getAuthorityController().update(biReport);
    AuthorityContext.getInstance().getAuthorityController().updateExpandData(biReportExpandRecord, biReport.getExpandType());

    if (!ComparatorUtils.equals(oldBiReportId, newBiReportId)) {
      AdaptUtils.getBIProvider().mountDir(newBiReportId, id);
      AdaptUtils.getBIProvider().umountDir(oldBiReportId, id);
    }
    MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage", "Dec-Add_BITemplate",
        EntryService.getInstance().getEntryFullPath(biReport), "Dec-Log_Update"));
  }

  /**
   * Unlike the add path, a clash throws DuplicatedNameException instead of renaming.
   */
  private void duplicatedNameCheck(EntryBean entryBean, String directoryId) throws Exception {
    List<Authority> sameNameEntries = AuthorityContext.getInstance().getAuthorityController().findChildren(directoryId,
        QueryFactory.create().addRestriction(RestrictionFactory.eq("displayName", entryBean.getText())));
    if (!sameNameEntries.isEmpty()) {
      throw new DuplicatedNameException();
    }
  }
}
