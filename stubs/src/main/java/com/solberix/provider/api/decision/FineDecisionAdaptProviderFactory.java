package com.solberix.provider.api.decision;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.decision.solberix.entity.report.ReportIndexEntity;
import com.fr.stable.db.session.DAOSession;
import com.solberix.widget.api.vo.EngineVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BI engine's provider factory: one BI provider, and one engine provider per
 * engine type, filled by load.
 */
public class FineDecisionAdaptProviderFactory {
    /**
     * Reads and writes the engine's objects by their fields.
     */
    static final ObjectMapper JSON = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    static final int PAGE_SIZE = 100;

    private static final Map<String, FineDecisionAdaptEngineProvider> ENGINES = new LinkedHashMap<String, FineDecisionAdaptEngineProvider>();
    private static final FineDecisionAdaptBIProvider BI_PROVIDER = new FineDecisionAdaptBIProvider();

    /**
     * Clears the engines, the dashboards (the platform store's ReportIndexEntity rows) and what
     * the BI provider keeps about them, then fills them from a JSON seed:
     * <pre>
     * {"engines":[{"type":"DIRECT","name":"Direct",
     *   "groups":[{"id":"g1","name":"G","pid":null,"myAnalysis":false,"initTime":0}],
     *   "packages":[{"id":"p1","name":"P","groupId":"g1","packType":"NORMAL","initTime":0}],
     *   "tables":[{"id":"t1","name":"t1","transferName":"Sales","packageId":"p1","initTime":0,
     *     "createBy":"u1","type":0,"comment":"","dependsOn":[],
     *     "fields":[{"id":"f1","name":"amount","transferName":"Amount","type":0,"values":["1","2"]}]}]}],
     *  "reports":[{"id":"r1","name":"Board","pId":"u1","folder":false,"createBy":"u1","hangout":"NORMAL",
     *   "applyTime":0,"lastUpdateTime":0,"tables":["t1"],
     *   "publicLink":{"uri":"l1","shared":true,"passProtected":true,"password":"pw","shutdown":false}}]}
     * </pre>
     * Engines keep their order; "name" defaults to "type". A group with no "pid" is a top group.
     * A package with no "groupId" goes to the "not grouped" group
     * (FineDecisionAdaptEngineProvider.NO_GROUP), and is my-analysis when its group is. A table's
     * "name" defaults to its id and "transferName" to its name; "dependsOn" names the tables it
     * is built from. A field's "id" defaults to ServiceFieldIdUtils.encodeTableName(table id) +
     * its name, "transferName" to its name; "values" are its column values. A dashboard's
     * "tables" are the tables it uses; "hangout" is NORMAL, APPLYING or HANGOUT. Everything but
     * the ids is optional; other keys are ignored.
     */
    public static synchronized void load(String json) {
        try {
            JsonNode root = JSON.readTree(json);
            ENGINES.clear();
            BI_PROVIDER.clear();
            new DAOSession().remove(null, ReportIndexEntity.class);
            for (JsonNode node : root.path("engines")) {
                String type = node.path("type").asText();
                FineDecisionAdaptEngineProvider engine = new FineDecisionAdaptEngineProvider(new EngineVO(type, node.path("name").asText(type)));
                engine.load(node);
                ENGINES.put(type, engine);
            }
            for (JsonNode node : root.path("reports")) {
                BI_PROVIDER.putReport(node);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad BI engine seed: " + e.getMessage(), e);
        }
    }

    public static FineDecisionAdaptBIProvider getDecisionAdaptBIProvider() {
        return BI_PROVIDER;
    }

    /**
     * The engine providers by engine type, in the order they were loaded.
     */
    public static Map<String, FineDecisionAdaptEngineProvider> getEngineProviders() {
        return Collections.unmodifiableMap(ENGINES);
    }

    public static FineDecisionAdaptEngineProvider getDecisionAdaptEngineProvider(String engineType) {
        return ENGINES.get(engineType);
    }

    /**
     * The engine holding the table (by id or name), or null.
     */
    public static FineDecisionAdaptEngineProvider getDecisionAdaptEngineProviderByTableId(String tableId) {
        for (FineDecisionAdaptEngineProvider engine : ENGINES.values()) {
            if (engine.table(tableId) != null) {
                return engine;
            }
        }
        return null;
    }

    public static FineDecisionAdaptEngineProvider getDecisionAdaptEngineProviderByPackage(String packageId) {
        for (FineDecisionAdaptEngineProvider engine : ENGINES.values()) {
            if (engine.getPackageById(packageId) != null) {
                return engine;
            }
        }
        return null;
    }

    public static FineDecisionAdaptEngineProvider getDecisionAdaptEngineProviderByGroup(String groupId) {
        for (FineDecisionAdaptEngineProvider engine : ENGINES.values()) {
            if (engine.getGroupById(groupId) != null) {
                return engine;
            }
        }
        return null;
    }

    public static FineDecisionAdaptEngineProvider getDecisionAdaptEngineProviderByField(String fieldId) {
        for (FineDecisionAdaptEngineProvider engine : ENGINES.values()) {
            if (engine.getField(fieldId) != null) {
                return engine;
            }
        }
        return null;
    }

    /**
     * Page number page (from 1) of the list, PAGE_SIZE items a page.
     */
    static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), Math.max(page - 1, 0) * PAGE_SIZE);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static boolean contains(String text, String keyword) {
        return keyword == null || keyword.isEmpty() || (text != null && text.toLowerCase().contains(keyword.toLowerCase()));
    }
}
