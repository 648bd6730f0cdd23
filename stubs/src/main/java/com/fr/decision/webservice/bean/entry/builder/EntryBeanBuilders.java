package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's registry of entry bean builders: an entry is built by the last
 * registered builder that accepts its expand type, else as a plain bean.
 */
public class EntryBeanBuilders {
    private static final List<BaseEntryBeanBuilder> BUILDERS = new CopyOnWriteArrayList<BaseEntryBeanBuilder>();

    public static void register(BaseEntryBeanBuilder builder) {
        BUILDERS.add(0, builder);
    }

    public static void reset() {
        BUILDERS.clear();
    }

    public static EntryBean build(Authority entry) throws Exception {
        for (BaseEntryBeanBuilder builder : BUILDERS) {
            if (builder.accept(entry.getExpandType())) {
                return builder.build(entry);
            }
        }
        EntryBean bean = new EntryBean();
        bean.setId(entry.getId());
        bean.setpId(entry.getParentId());
        bean.setText(entry.getDisplayName());
        bean.setDescription(entry.getDescription());
        bean.setPath(entry.getPath());
        bean.setEntryType(entry.getExpandType());
        bean.setSortIndex(entry.getSortIndex());
        return bean;
    }
}
