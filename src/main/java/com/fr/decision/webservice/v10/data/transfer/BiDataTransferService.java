/*
 * Builds a flat list of tree nodes for transfer from the BI engine picked by engine type: groups,
 * then the packages in each group, then the tables in each package. Each node points to its parent
 * through pId. A lazily created singleton serves the calls, and the method keeps no state between
 * calls.
 */
package com.fr.decision.webservice.v10.data.transfer;

import com.solberix.common.api.vo.group.FinePackageGroup;
import com.solberix.common.api.vo.pack.FineBusinessPackage;
import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.solberix.spider.common.api.structure.pack.PackType;
import com.fr.decision.AdaptUtils;
import com.fr.decision.webservice.bean.data.transfer.TransferBIPackageBean;

import java.util.ArrayList;
import java.util.List;

public class BiDataTransferService {

    private static volatile BiDataTransferService instance = null;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that read it without locking.
     */
    public static BiDataTransferService getInstance() {
        if (instance == null) {
            synchronized (BiDataTransferService.class) {
                if (instance == null) {
                    instance = new BiDataTransferService();
                }
            }
        }
        return instance;
    }

    /**
     * Nodes are added depth-first, so each group is followed by its packages and each package by
     * its tables. For example, a group with one package of two tables gives four entries in that
     * order. MyAnalysis groups and SHARE packages are left out along with everything under them.
     */
    public List<TransferBIPackageBean> getAllPackagesTree(String engineType) throws Exception {
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByEngineType(engineType);
        List<FinePackageGroup> groups = provider.getAllGroups();
        List<TransferBIPackageBean> biPackageList = new ArrayList<>();
        // 检查数据包
        for (FinePackageGroup group : groups) {
            //跳过MyAnalysis目录
            if (!group.isMyAnalysis()) {
                String groupId = group.getId();
                TransferBIPackageBean groupBean = new TransferBIPackageBean();
                groupBean.setGroup(true);
                groupBean.setId(groupId);
                groupBean.setText(group.getName());
                groupBean.setModifyTime(group.getInitTime());
                // A group takes its parent id from the engine, so groups can nest. Packages and
                // tables take the id of the node they were read from.
                groupBean.setpId(group.getPid());
                biPackageList.add(groupBean);
                List<FineBusinessPackage> packageList = provider.getBusinessPackagesByGroupId(groupId);
                for (FineBusinessPackage businessPackage : packageList) {
                    // 跳过自助数据集分享数据
                    if (businessPackage.getPackType() != PackType.SHARE) {
                        String packageId = businessPackage.getId();
                        TransferBIPackageBean packageBean = new TransferBIPackageBean();
                        packageBean.setpId(groupId);
                        packageBean.setId(packageId);
                        packageBean.setText(businessPackage.getName());
                        packageBean.setGroup(false);
                        packageBean.setModifyTime(businessPackage.getInitTime());
                        biPackageList.add(packageBean);
                        List<FineBusinessTable> tableList = provider.getTableByPackageId(packageId);
                        for (FineBusinessTable fineBusinessTable : tableList) {
                            TransferBIPackageBean tableBean = new TransferBIPackageBean();
                            tableBean.setTable(true);
                            tableBean.setId(fineBusinessTable.getId());
                            tableBean.setpId(packageId);
                            // The label is the transfer name followed by the table name in
                            // brackets, e.g. "Sales" and "t_sales" give "Sales(t_sales)".
                            tableBean.setText(fineBusinessTable.getTransferName() + "(" + fineBusinessTable.getName() + ")");
                            tableBean.setModifyTime(fineBusinessTable.getInitTime());
                            biPackageList.add(tableBean);
                        }
                    }
                }
            }
        }
        return biPackageList;
    }

}
