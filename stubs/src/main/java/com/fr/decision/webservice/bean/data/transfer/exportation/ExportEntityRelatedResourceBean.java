package com.fr.decision.webservice.bean.data.transfer.exportation;

import java.io.Serializable;

/**
 * Stand-in for the platform's bean of a resource related to an exported entity.
 */
public class ExportEntityRelatedResourceBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int entityType;

    public ExportEntityRelatedResourceBean() {
    }

    public ExportEntityRelatedResourceBean(String id, String name, int entityType) {
        this.id = id;
        this.name = name;
        this.entityType = entityType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }
}
