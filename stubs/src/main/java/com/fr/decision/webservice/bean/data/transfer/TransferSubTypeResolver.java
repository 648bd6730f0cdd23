package com.fr.decision.webservice.bean.data.transfer;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;

/**
 * Stand-in for the platform's resolution of transfer bean subtypes: a bean is tagged with its
 * subtype name (the simple class name, as the beans' JsonSubTypes.Type declare), and a name is
 * resolved to the class of that simple name in this package or its entry, table, exportation or
 * importation sub-packages.
 */
public class TransferSubTypeResolver extends TypeIdResolverBase {
    private static final String[] PACKAGES = {"", ".entry", ".table", ".exportation", ".importation"};

    @Override
    public String idFromValue(Object value) {
        return value.getClass().getSimpleName();
    }

    @Override
    public String idFromValueAndType(Object value, Class<?> suggestedType) {
        return suggestedType.getSimpleName();
    }

    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String pkg : PACKAGES) {
            String name = TransferSubTypeResolver.class.getPackage().getName() + pkg + "." + id;
            for (ClassLoader l : new ClassLoader[]{loader, TransferSubTypeResolver.class.getClassLoader()}) {
                try {
                    return context.constructType(Class.forName(name, false, l));
                } catch (ClassNotFoundException | RuntimeException ignore) {
                    // try the next place
                }
            }
        }
        throw new IllegalArgumentException("unknown transfer bean type " + id);
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        return JsonTypeInfo.Id.CUSTOM;
    }
}
