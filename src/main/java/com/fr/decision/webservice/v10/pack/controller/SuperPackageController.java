/*
 * Serves package, table, field and authority data for an engine type with no per-user filtering:
 * package lists come from getAllPackagesAndGroups, tables and field ids come from the BI engine
 * provider that AdaptUtils picks for the engine type, and authority trees come back with every
 * node accepted. None of the methods read the userId or authorityType arguments. setLoginField is
 * the only method that writes anything, storing the login field under the engine type inside a
 * configuration transaction. The single instance is KEY, since the constructor is private.
 */
package com.fr.decision.webservice.v10.pack.controller;

import com.solberix.common.api.vo.table.FineBusinessTable;
import com.fr.config.Configuration;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.solberix.data.LoginFieldKey;
import com.fr.decision.solberix.data.LoginFieldMapConfig;
import com.fr.decision.webservice.utils.controller.data.BiPackage;
import com.fr.decision.webservice.utils.controller.data.BiPackageField;
import com.fr.decision.webservice.utils.controller.data.BiPackageFilter;
import com.fr.decision.webservice.utils.controller.data.BiPackageTable;
import com.fr.decision.webservice.utils.controller.data.LoginField;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperPackageController extends AbstractPackageController {
    /**
     * Shared instance used by callers; the private constructor below keeps it the only one.
     */
    public static final SuperPackageController KEY = new SuperPackageController();

    private SuperPackageController() {
    }


    @Override
    public void setLoginField(final String engineType, final LoginField loginFieldConfig) throws Exception {
        // Configurations.update runs the worker as one configuration change, and targets() names
        // LoginFieldMapConfig as the configuration class it covers.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Copies the package, table and field id/name pairs into a new key, which is then
                // stored under engineType.
                LoginFieldKey loginFieldKey = new LoginFieldKey();
                loginFieldKey.setPackageId(loginFieldConfig.getPackageId());
                loginFieldKey.setPackageName(loginFieldConfig.getPackageName());
                loginFieldKey.setTableId(loginFieldConfig.getTableId());
                loginFieldKey.setTableName(loginFieldConfig.getTableName());
                loginFieldKey.setFieldId(loginFieldConfig.getFieldId());
                loginFieldKey.setFieldName(loginFieldConfig.getFieldName());
                LoginFieldMapConfig.getInstance().setLoginField(engineType, loginFieldKey);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{LoginFieldMapConfig.class};
            }
        });
    }

    public AuthorityTreeNode getAuthorityByTreeNode(String userId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception {
        // Each node in the cached node map is set to ACCEPT, whatever value it held, so the caller
        // gets a tree that grants everything. The root passed in is changed in place and returned,
        // not copied.
        Map<String, AuthorityTreeNode> treeNodeMap = root.getAllNodeMapWithCache();
        for (Map.Entry<String, AuthorityTreeNode> entry : treeNodeMap.entrySet()) {
            entry.getValue().setValue(AuthorityValue.ACCEPT);
        }
        return root;
    }


    @Override
    public List<BiPackage> getPackages(String engineType, String userId) throws Exception {
        // userId is not read, so every user of the same engine type gets the same full
        // package-and-group list; the overload below does the same.
        return this.getAllPackagesAndGroups(engineType);
    }

    public List<BiPackage> getPackages(String engineType, String userId, AuthorityType authorityType) throws Exception {
        return getAllPackagesAndGroups(engineType);
    }

    @Override
    public List<BiPackageTable> getEditTables(String engineType, String userId, String packageId) throws Exception {
        // The provider is looked up from engineType on each call, and its edit-available tables
        // for the package are converted into BiPackageTable objects.
        return fineBusinessTable2BiPackageTable(AdaptUtils.getBIEngineProviderByEngineType(engineType).getAuthorityEditAvailableTableByPackageId(packageId));
    }

    @Override
    public List<BiPackageField> getPackageFields(String engineType, String userId, String tableId) throws Exception {
        // Only the field id is filled on each result, and order follows the provider's list. For
        // example, ids ["a","b"] give two fields with ids "a" and "b", and an empty list gives an
        // empty result.
        List<String> fieldIds = AdaptUtils.getBIEngineProviderByEngineType(engineType).getFineFieldsIdByFineTableId(tableId);
        List<BiPackageField> result = new ArrayList<BiPackageField>();
        for (String fieldId : fieldIds) {
            BiPackageField field = new BiPackageField();
            field.setFieldId(fieldId);
            result.add(field);
        }
        return result;
    }

    @Override
    public List<BiPackageField> getPackageAllFields(String engineType, String userId, String tableId) throws Exception {
        // Delegates to getPackageFields, so "all fields" here is the same id-only list.
        return getPackageFields(engineType, userId, tableId);
    }

    public List<BiPackageFilter> getPackageFilters(String userId) throws Exception {
        // Returns a new empty list on each call, so this controller reports no filters.
        return new ArrayList<BiPackageFilter>();
    }

    private List<BiPackageTable> fineBusinessTable2BiPackageTable(List<FineBusinessTable> tables) throws Exception {
        // Each FineBusinessTable becomes one BiPackageTable, with its init time carried over as
        // the modify time, plus its id, type and transfer name.
        return CollectionUtil.map(tables, item -> {
            BiPackageTable biPackageTable = new BiPackageTable();
            biPackageTable.setModifyTime(item.getInitTime());
            biPackageTable.setTableId(item.getId());
            biPackageTable.setTableType(item.getType());
            biPackageTable.setTransferName(item.getTransferName());
            return biPackageTable;
        });
    }
}
