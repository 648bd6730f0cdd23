/*
 * Bean holding two validity flags, one for Python and one for R. Each defaults to false until its
 * setter runs, and the accessors only store and return the value.
 */
package com.fr.decision.webservice.bean.security;

import com.fr.decision.webservice.bean.BaseBean;

public class BiSecurityBeen extends BaseBean {

    private boolean pythonValid;

    private boolean rValid;



    public boolean isPythonValid() {
        return pythonValid;
    }

    public void setPythonValid(boolean pythonValid) {
        this.pythonValid = pythonValid;
    }

    public boolean isrValid() {
        return rValid;
    }

    public void setrValid(boolean rValid) {
        this.rValid = rValid;
    }
}
