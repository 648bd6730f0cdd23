/*
 * Shared base for package controllers. It builds a flat id-to-BiPackage map of groups, packages
 * and tables from a BI engine provider, and links those entries into an AuthorityTreeNode tree
 * under a fixed root id. It also converts package authority records between raw ids and the unique
 * type ids that PackageType produces for storage. getAllPackagesAndGroupsMap must run before
 * getAuthorityTreeRoot, since the tree is built from that map and each entry's privilege list is
 * reset there. Authority controllers are fetched from the AuthorityContext singleton on every call
 * rather than kept in fields.
 */
package com.fr.decision.webservice.v10.pack.controller;

import com.solberix.common.api.vo.group.FinePackageGroup;
import com.solberix.common.api.vo.pack.FineBusinessPackage;
import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.pack.node.BusinessNodeFactory;
import com.fr.decision.authority.data.pack.type.PackageType;
import com.fr.decision.solberix.data.LoginFieldKey;
import com.fr.decision.solberix.data.LoginFieldMapConfig;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.utils.controller.data.BiPackage;
import com.fr.decision.webservice.utils.controller.data.LoginField;
import com.fr.decision.webservice.utils.controller.impl.BasePackageController;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class AbstractPackageController extends BasePackageController {
    /**
     * 获取包行过滤权限控制器
     *
     * @return
     * @throws Exception
     */
    PackRowFilterAuthorityController getPackRowFilterController() throws Exception {
        // Looked up on each call, so whatever controller the authority context currently holds is
        // the one used.
        return (PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class);
    }

    /**
     * 获取包权限控制器
     *
     * @return
     * @throws Exception
     */
    PackageAuthorityController getPackageController() throws Exception {
        return (PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class);
    }

    /**
     * 获取所有的包和分组
     *
     * @param engineType 引擎类型
     * @return
     * @throws Exception
     */
    List<BiPackage> getAllPackagesAndGroups(String engineType) throws Exception {
        // The provider is chosen by engine type, and the three lookups below skip authority
        // checks, so the result covers every group, package and table whatever the user.
        FineDecisionAdaptEngineProvider provider = AdaptUtils.getBIEngineProviderByEngineType(engineType);
        //获取分组
        Map<String, FinePackageGroup> groupMap = provider.getAllGroupsMapWithoutAuth();
        //获取包
        Map<String, FineBusinessPackage> packageMap = provider.getAllPackageMapWithoutAuth();
        //获取表
        List<FineBusinessTable> tables = provider.getAllTablesWithoutFields();

        // Only the map values are kept, so the list order follows HashMap iteration and carries no
        // meaning.
        return new ArrayList<BiPackage>(getAllPackagesAndGroupsMap(groupMap, packageMap, tables).values());
    }

    /**
     * 获取所有的包和分组的map
     *
     * @param groupMap   group map
     * @param packageMap package map
     * @param tables     table
     * @return
     * @throws Exception
     */
    Map<String, BiPackage> getAllPackagesAndGroupsMap(Map<String, FinePackageGroup> groupMap,
                                                      Map<String, FineBusinessPackage> packageMap,
                                                      List<FineBusinessTable> tables) throws Exception {
        // All three levels share one map keyed by raw id, so a later put with an id already
        // present replaces the earlier entry. Type 1 is given to groups, 2 to packages and 3 to
        // tables.
        Map<String, BiPackage> map = new HashMap<String, BiPackage>();
        // Tables are indexed by id so each package's table id list resolves by lookup instead of
        // rescanning the list.
        Map<String, FineBusinessTable> tableMap = new HashMap<String, FineBusinessTable>();
        for (FineBusinessTable table : tables) {
            tableMap.put(table.getId(), table);
        }
        for (Map.Entry<String, FinePackageGroup> entry : groupMap.entrySet()) {
            FinePackageGroup group = entry.getValue();
            String groupId = group.getId();
            String pid = group.getPid();
            // A group with a null, empty or explicit root parent is attached to the fixed root id,
            // which getAuthorityTreeRoot uses for its root node. For example, a pid of "" becomes
            // "__root_group__".
            if (StringUtils.isEmpty(pid) || pid.equals("__root_group__")) {
                pid = "__root_group__";
            }
            map.put(groupId, transfer(groupId, pid, group.getName(), group.getInitTime(), group.isMyAnalysis(), 1));
            List<String> packageIds = group.getPackageIds();
            // Package ids that a group lists but packageMap lacks are skipped, as are table ids
            // missing from tableMap. A package listed by two groups ends with the pid of whichever
            // group is iterated last.
            for (String packId : packageIds) {
                FineBusinessPackage pack = packageMap.get(packId);
                if (pack != null) {
                    map.put(packId, transfer(packId, groupId, pack.getName(), pack.getInitTime(), pack.isMyAnalysis(), 2));
                    List<String> tableIds = pack.getTables();
                    for (String tableId : tableIds) {
                        FineBusinessTable table = tableMap.get(tableId);
                        if (table != null) {
                            // A table takes myAnalysis from its package, not from the table. It
                            // also gets display fields that groups and packages do not carry.
                            BiPackage biPackage = transfer(tableId, packId, table.getName(), table.getInitTime(), pack.isMyAnalysis(), 3);
                            biPackage.setTableType(table.getType());
                            biPackage.setTransferName(table.getTransferName());
                            biPackage.setDataAnalysis(AdaptUtils.isDataAnalysis(table));
                            biPackage.setComment(table.getComment());
                            map.put(tableId, biPackage);
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * 获取权限树的根节点
     *
     * @param packagesAndGroupsMap 所有的分组和包
     * @return
     * @throws Exception
     */
    AuthorityTreeNode getAuthorityTreeRoot(Map<String, BiPackage> packagesAndGroupsMap) throws Exception {
        // The root uses the same fixed id that getAllPackagesAndGroupsMap gives parentless groups,
        // so top-level groups attach to it.
        AuthorityTreeNode root = new AuthorityTreeNode("__root_group__");
        Map<String, AuthorityTreeNode> map = new HashMap<String, AuthorityTreeNode>();
        map.put(root.getId(), root);
        for (Map.Entry<String, BiPackage> entry : packagesAndGroupsMap.entrySet()) {
            // Resetting each entry's privilege list here lets getPackagesWithAuthType append
            // granted types afterwards, without leftovers from an earlier call on the same map.
            BiPackage biPackage = entry.getValue();
            //初始化权限列表的值为空
            biPackage.setPrivilegeDetailBeans(new ArrayList<PrivilegeDetailBean>());
            String id = biPackage.getId();
            String pid = biPackage.getPid();
            // A node may already exist because one of its children, seen earlier, created it as a
            // parent. Reusing that node keeps the child attached. When the factory yields no node
            // for the type, nothing is stored for this id.
            AuthorityTreeNode node = map.get(id);
            if (node == null) {
                node = BusinessNodeFactory.getNode(id, biPackage.getType());
                if (node != null) {
                    map.put(id, node);
                }
            }
            // Entries arrive in HashMap order. An existing parent node is reused. Otherwise, if
            // the pid is a key of the input map, the parent node is created here and registered so
            // later siblings and the parent's own entry find it. A pid that is in neither map
            // leaves the node unattached.
            if (StringUtils.isNotEmpty(pid)) {
                AuthorityTreeNode parent = map.get(pid);
                if (parent != null) {
                    parent.addChild(node);
                } else {
                    if (packagesAndGroupsMap.containsKey(pid)) {
                        AuthorityTreeNode parentNode = BusinessNodeFactory.getNode(pid, packagesAndGroupsMap.get(pid).getType());
                        if (parentNode != null) {
                            parentNode.addChild(node);
                            map.put(pid, parentNode);
                        }
                    }
                }
            }
        }
        return root;
    }

    @Override
    public LoginField getLoginField(String engineType) throws Exception {
        LoginField loginField = new LoginField();
        // The config is keyed by engine type. When nothing is configured, an empty LoginField is
        // returned rather than null.
        LoginFieldKey loginFieldKey = LoginFieldMapConfig.getInstance().getLoginField(engineType);
        if(loginFieldKey != null) {
            loginField.setPackageId(loginFieldKey.getPackageId());
            loginField.setPackageName(loginFieldKey.getPackageName());
            loginField.setTableId(loginFieldKey.getTableId());
            loginField.setTableName(loginFieldKey.getTableName());
            loginField.setFieldId(loginFieldKey.getFieldId());
            loginField.setFieldName(loginFieldKey.getFieldName());
        }
        return loginField;
    }

    public List<AuthorityRecord> findAuthorityRecord(int type) throws Exception{
        PackageAuthorityController controller = getPackageController();
        // Stored entity ids are unique type ids, so they are rewritten in place to raw ids that
        // match the keys of the package map. addOrUpdateAuthorityRecord does the reverse
        // conversion.
        List<AuthorityRecord> records = controller.findAuthorityRecord(type);
        for(AuthorityRecord record: records) {
            String rawId = PackageType.getRawIdFromUniqueTypeId(record.getAuthorityEntityId());
            record.setAuthorityEntityId(rawId);
        }
        return records;
    }

    public List<AuthorityRecord> findFilterAuthorityRecord() throws Exception{
        PackRowFilterAuthorityController controller = getPackRowFilterController();
        // Row filter records are returned as stored, with no id conversion, unlike
        // findAuthorityRecord.
        return controller.findAuthorityRecord();
    }

    public void addOrUpdateAuthorityRecord(AuthorityRecord record, int type) throws Exception {
        PackageAuthorityController controller = getPackageController();
        // The integer type selects a PackageType, and the raw entity id is converted to that
        // type's unique id before saving. The caller's record is changed in place, so it holds the
        // converted id afterwards.
        PackageType packageType = PackageType.fromInteger(type);
        record.setAuthorityEntityId(packageType.createUniqueTypeId(record.getAuthorityEntityId()));
        controller.addOrUpdateAuthorityRecord(record);
    }

    public void addOrUpdateFilterAuthorityRecord(AuthorityRecord record) throws Exception {
        PackRowFilterAuthorityController controller = getPackRowFilterController();
        controller.addOrUpdateAuthorityRecord(record);
    }

    /**
     * 转换type
     *
     * @param id
     * @param pid
     * @param name
     * @param initTime
     * @param myAnalysis
     * @param type
     * @return
     */
    private BiPackage transfer(String id, String pid, String name, long initTime, boolean myAnalysis, int type) {
        // Sets only the fields common to groups, packages and tables. Show and the privilege list
        // are not set here; the privilege list is filled in by getAuthorityTreeRoot.
        BiPackage biPackage = new BiPackage();
        biPackage.setId(id);
        biPackage.setPid(pid);
        biPackage.setName(name);
        biPackage.setInitTime(initTime);
        biPackage.setMyAnalysis(myAnalysis);
        biPackage.setType(type);
        return biPackage;
    }
}
