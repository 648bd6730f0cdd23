/*
 * Exposes the selected BI style through a lazily created shared instance: reads copy the current
 * selection from BiStyleConfig into a fresh BiStyleBean, and writes store the bean's selection
 * inside a Configurations.update transaction.
 */
package com.fr.decision.webservice.v10.style;

import com.fr.config.Configuration;
import com.fr.decision.solberix.config.BiStyleConfig;
import com.fr.decision.webservice.bean.style.BiStyleBean;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

public class BiStyleService {
    /**
     * Volatile so that a thread skipping the lock in getInstance never sees a half-built instance.
     */
    private static volatile BiStyleService instance;

    public static BiStyleService getInstance() {
        if (instance == null) {
            synchronized (BiStyleService.class) {
                // Checked again under the lock so that two racing threads create one instance, not
                // two.
                if (instance == null) {
                    instance = new BiStyleService();
                }
            }
        }
        return instance;
    }

    public BiStyleBean getSelectBiStyle() throws Exception {
        BiStyleBean biStyleBean = new BiStyleBean();
        biStyleBean.setSelectStyle(BiStyleConfig.getInstance().getSelectStyle());
        return biStyleBean;
    }

    public void setBiStyle(final BiStyleBean bean) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                BiStyleConfig.getInstance().setSelectStyle(bean.getSelectStyle());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // Declares BiStyleConfig as the one configuration class this update writes.
                return new Class[]{BiStyleConfig.class};
            }
        });
    }
}
