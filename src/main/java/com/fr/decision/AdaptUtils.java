/*
 * Static helpers that find BI and engine adapter providers through
 * FineDecisionAdaptProviderFactory and hold no state of their own, so every call asks the factory
 * again. The engine lookups by table, package, group or field each make one factory call and turn
 * a null result into a checked Exception that names the key. A caller therefore gets a provider or
 * an exception, never null. The table-list lookup is the one exception: it returns null for an
 * empty list. The lookup by engine type falls back to the first registered engine provider when
 * the type is blank.
 */
package com.fr.decision;

import com.solberix.common.api.vo.table.FineBusinessTable;
import com.solberix.provider.api.decision.FineDecisionAdaptBIProvider;
import com.solberix.provider.api.decision.FineDecisionAdaptEngineProvider;
import com.solberix.provider.api.decision.FineDecisionAdaptProviderFactory;
import com.solberix.utils.CollectionUtils;
import com.solberix.widget.api.vo.EngineVO;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdaptUtils {

  /**
   * Delegates to the BI provider to decide whether the given business table is a data-analysis
   * table.
   */
  public static boolean isDataAnalysis(FineBusinessTable fineBusinessTable){
    return FineDecisionAdaptProviderFactory.getDecisionAdaptBIProvider().isDataAnalysisTable(fineBusinessTable);
  }

  public static FineDecisionAdaptBIProvider getBIProvider(){
    return FineDecisionAdaptProviderFactory.getDecisionAdaptBIProvider();
  }

  public static List<EngineVO> getAllEngineVO(){
    return FineDecisionAdaptProviderFactory.getDecisionAdaptBIProvider().getEngineVOs();
  }

  /**
   * When engineType is blank, the first entry from iterating getEngineProviders() is returned and
   * its key is logged, so which engine is used depends on that map's iteration order. If the map
   * is empty, control falls through to the normal lookup with the blank type, and a null result
   * there throws.
   */
  public static FineDecisionAdaptEngineProvider getBIEngineProviderByEngineType(String engineType) throws Exception{
    if (StringUtils.isBlank(engineType)){
      //engineType为空则取第一个引擎
      Iterator<Map.Entry<String, FineDecisionAdaptEngineProvider>> iterator = FineDecisionAdaptProviderFactory.getEngineProviders().entrySet().iterator();
      if (iterator.hasNext()){
        Map.Entry<String, FineDecisionAdaptEngineProvider> entry = iterator.next();
        FineLoggerFactory.getLogger().info("engine type is null,return a default engine provider: {}", entry.getKey());
        return entry.getValue();
      }
    }
    FineDecisionAdaptEngineProvider provider = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProvider(engineType);
    if (provider != null){
      return provider;
    }
    throw new Exception("can not found engine provider by engine type: "+engineType);
  }

  public static FineDecisionAdaptEngineProvider getBIEngineProviderByTable(String tableId) throws Exception{
    FineDecisionAdaptEngineProvider provider = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProviderByTableId(tableId);
    if (provider != null){
      return provider;
    }
    throw new Exception("can not found engine provider by tableId: "+tableId);
  }

  /**
   * A null or empty list gives null rather than an exception. Otherwise ids are tried in list
   * order and the first one that resolves wins: for ["a","b"] where only "b" has a provider, b's
   * provider is returned. The exception is thrown only when no id resolves.
   */
  public static FineDecisionAdaptEngineProvider getBIEngineProviderByTables(List<String> tableIds) throws Exception{
    if (CollectionUtils.isEmpty(tableIds)){
      return null;
    }
    for (String tableId : tableIds){
      FineDecisionAdaptEngineProvider provider = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProviderByTableId(tableId);
      if (provider != null){
        return provider;
      }
    }
    throw new Exception("can not found engine provider by tableIds");
  }

  public static FineDecisionAdaptEngineProvider getBIEngineProviderByPackage(String packageId) throws Exception{
    FineDecisionAdaptEngineProvider provider = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProviderByPackage(packageId);
    if (provider != null){
      return provider;
    }
    throw new Exception("can not found engine provider by packageId: "+packageId);
  }

  public static FineDecisionAdaptEngineProvider getBIEngineProviderByGroup(String groupId) throws Exception{
    FineDecisionAdaptEngineProvider provider = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProviderByGroup(groupId);
    if (provider != null){
      return provider;
    }
    throw new Exception("can not found engine provider by groupId: "+groupId);
  }

  public static FineDecisionAdaptEngineProvider getBIEngineProviderByField(String fieldId) throws Exception{
    FineDecisionAdaptEngineProvider provider = FineDecisionAdaptProviderFactory.getDecisionAdaptEngineProviderByField(fieldId);
    if (provider != null){
      return provider;
    }
    throw new Exception("can not found engine provider by fieldId: "+fieldId);
  }

}
