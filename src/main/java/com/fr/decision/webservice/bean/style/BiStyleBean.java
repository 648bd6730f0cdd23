/*
 * Serializable bean carrying a single selected-style string, which is null until set; its
 * accessors do no validation.
 */
package com.fr.decision.webservice.bean.style;

import com.fr.decision.webservice.bean.BaseBean;

public class BiStyleBean extends BaseBean {

    private static final long serialVersionUID = 705015004931674652L;

    private String selectStyle;

    public String getSelectStyle() {
        return selectStyle;
    }

    public void setSelectStyle(String selectStyle) {
        this.selectStyle = selectStyle;
    }
}
