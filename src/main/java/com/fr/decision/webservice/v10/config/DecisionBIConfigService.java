/*
 * Reads and writes BI configuration objects by reflection. It works from a
 * category-to-Configuration map that the platform config provider supplies when the singleton is
 * built. getSystemBIParams walks every category and calls the getter for each Identifier-marked
 * field, building a description map from the value, the Identifier labels and any BISystemParam
 * limits. setSystemBIParam resolves one category and calls the setters for the keys in the given
 * map inside a Configurations.update transaction. Getters and setters are matched to fields
 * ignoring case, after the get/is/set prefix.
 */
package com.fr.decision.webservice.v10.config;

import com.solberix.config.BISystemParam;
import com.solberix.config.BISystemParamMode;
import com.solberix.provider.api.PlatformConfigSettingProvider;
import com.solberix.utils.StringUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.config.Configuration;
import com.fr.config.Identifier;
import com.fr.config.Status;
import com.fr.decision.webservice.annotation.DecisionConfigRecord;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * BI配置项服务
 */
public class DecisionBIConfigService {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a partly constructed instance.
     */
    private static volatile DecisionBIConfigService instance;

    /**
     * This map is read once, when the instance is constructed. Its values are the objects whose
     * fields are read and written by reflection.
     */
    private final Map<String, Configuration> biConfMap = PlatformConfigSettingProvider.INSTANCE.getBiConfigMap();

    /**
     * 获取实例
     *
     * @return
     */
    public static DecisionBIConfigService getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check stops
        // two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DecisionBIConfigService.class) {
                if (instance == null) {
                    instance = new DecisionBIConfigService();
                }
            }
        }
        return instance;
    }

    private DecisionBIConfigService() {

    }

    /**
     * 接收一个配置对象的名称、以及一个存放属性的map
     * 根据反射去修改我们的配置项
     * @param category
     * @param params
     */
    public void setSystemBIParam(String category, Map<String, Object> params) {
        // An unknown category is ignored silently: nothing is updated and no error is raised.
        if (biConfMap.get(category) != null) {
            setBIConfigValue(biConfMap.get(category), params);
        }
    }

    /**
     * 根据各种配置项对象去反射获取到配置项中的参数
     * @return
     * @throws Exception
     */
    public List<Object> getSystemBIParams() throws Exception {
        // The result holds one single-entry map per category, shaped like [{category: {fieldName:
        // {...}}}], in the map's iteration order.
        List<Object> result = new LinkedList<Object>();
        for (Map.Entry<String, Configuration> entry : biConfMap.entrySet()) {
            Map<String,Object> param = new LinkedHashMap<String, Object>();
            param.put(entry.getKey(), getConfigValueByMode(entry.getValue()));
            result.add(param);
        }
        return result;
    }


    @NotNull
    private Map<String, Object> getConfigValueByMode(Configuration configuration) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        try {
            // getMethods includes inherited public methods. getDeclaredFields lists only the
            // concrete class's own fields, so Identifier fields declared in superclasses are not
            // reported.
            Class<?> targetClass = configuration.getClass();
            Method[] methods = targetClass.getMethods();
            Field[] fields = targetClass.getDeclaredFields();
            for (Field field : fields) {
                if (!field.isAnnotationPresent(Identifier.class)) {
                    continue;
                }
                Identifier id = field.getAnnotation(Identifier.class);
                String fieldName = field.getName();
                // A field with no matching getter is skipped without any log entry.
                Method method = findGetMethod(fieldName, methods);
                if (method != null) {
                    try {
                        Status status = id.status();
                        // Fields whose status is HIDE are left out of the result entirely.
                        if (status != Status.HIDE) {
                            Map<String,Object> identifierMap = new HashMap<String, Object>();
                            // Any exception for a single field, including from the getter, is
                            // logged by the catch below, and only that field is dropped.
                            Object value = method.invoke(configuration);
                            identifierMap.put("key",fieldName);
                            identifierMap.put("value", value);
                            identifierMap.put("name",id.name());
                            identifierMap.put("restart",id.restart());
                            identifierMap.put("description",id.description());
                            identifierMap.put("group",id.group());

                            BISystemParam biSystemParam = field.getAnnotation(BISystemParam.class);
                            // Without BISystemParam, the defaults are level 1 and not nullable,
                            // and the type is the runtime class name of the value.
                            if (biSystemParam == null) {
                                identifierMap.put("level", 1);
                                identifierMap.put("nullable", false);
                                identifierMap.put("type", value.getClass().getName());
                            }else {
                                identifierMap.put("level",biSystemParam.level().getLevel());
                                identifierMap.put("nullable", biSystemParam.nullable());
                                if (StringUtils.isEmpty(biSystemParam.type())){
                                    // An empty value gives the getter's declared type.
                                    identifierMap.put("type", value == null ? method.getReturnType().getName() : value.getClass().getName());
                                }else {
                                    identifierMap.put("type", biSystemParam.type());
                                }
                                // max and min are added together, but only when max is not null
                                // according to NullUtils. min is copied whatever its own value.
                                if (!NullUtils.isNull(biSystemParam.max())) {
                                    identifierMap.put("max", biSystemParam.max());
                                    identifierMap.put("min",biSystemParam.min());
                                }
                            }
                            // Entries are keyed by field name, in the order the field loop visits
                            // them.
                            result.put(fieldName, identifierMap);
                        }
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            // A failure outside the per-field handling is logged, and the fields collected so far
            // are still returned.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return result;
    }


    private void setBIConfigValue(final Configuration configuration, final Map<String, Object> param) {
        try {
            // 根据框架提供的api，对某个配置项中的属性进行修改
            Configurations.update(new Worker() {
                @Override
                public void run() {
                    // Each distinct DecisionConfigRecord resource of a changed field is collected
                    // once. For example, two changed fields that share a resource add it only
                    // once.
                    List<String> records = new ArrayList<String>();
                    Class<?> targetClass = configuration.getClass();
                    Method[] methods = targetClass.getMethods();
                    Field[] fields = targetClass.getDeclaredFields();
                    for (Field field : fields) {
                        if (!field.isAnnotationPresent(Identifier.class)) {
                            continue;
                        }
                        String fieldName = field.getName();
                        Method method = findSetMethod(fieldName, methods);
                        Object value = null;
                        // A field is set only when a public setter exists, the map contains the
                        // key (even if it maps to null) and the setter takes exactly one argument.
                        // Map keys that match no Identifier field are ignored.
                        if (method != null && param.containsKey(fieldName) && method.getParameterTypes().length == 1) {
                            try {
                                value = param.get(fieldName);
                                // A failed set ends the update with IllegalArgumentException.
                                method.invoke(configuration, value);
                            } catch (Exception e) {
                                throw new IllegalArgumentException(fieldName, e);
                            }

                            if (field.isAnnotationPresent(DecisionConfigRecord.class)) {
                                DecisionConfigRecord record = field.getAnnotation(DecisionConfigRecord.class);
                                if (!records.contains(record.resource())) {
                                    records.add(record.resource());
                                }
                            }
                        }
                    }
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    // A raw array is returned because Java cannot create a generic array directly.
                    return new Class[]{configuration.getClass()};
                }
            });
        } catch (Exception e) {
            // The exception is logged and then rethrown, so the caller still sees the failed
            // update.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw e;
        }
    }

    private boolean matchMode(boolean isLocal, BISystemParamMode mode) {
        // BOTH always matches. LOCAL matches only when isLocal is true, and CLUSTER only when it
        // is false. For example, isLocal=false with LOCAL gives false.
        return mode == BISystemParamMode.BOTH || (isLocal && mode == BISystemParamMode.LOCAL) || (!isLocal && mode == BISystemParamMode.CLUSTER);
    }


    private Method findGetMethod(String fieldName, Method[] methods) {
        for (Method method : methods) {
            String methodName = method.getName();
            // The first method in array order wins, compared case-insensitively. Field "enable"
            // matches "getEnable" or "isEnable", but if both exist the winner depends on the order
            // getMethods returns.
            if (ComparatorUtils.equalsIgnoreCase(methodName, "get" + fieldName) || ComparatorUtils.equalsIgnoreCase(methodName, "is" + fieldName)) {
                return method;
            }
        }
        return null;
    }

    private static Method findSetMethod(String fieldName, Method[] methods) {
        for (Method method : methods) {
            String methodName = method.getName();
            // Only the first method with a matching name is returned. If an overload with a
            // different argument count comes first, the caller's one-parameter check makes it skip
            // the field.
            if (ComparatorUtils.equalsIgnoreCase(methodName, "set" + fieldName)) {
                return method;
            }
        }
        return null;
    }
}
