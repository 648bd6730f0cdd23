/*
 * Groups BI constants in nested static classes: share and public-link ids, cluster engine and tab
 * names, product permission values and keys, and system parameter levels. The string constants are
 * literals. The User, ProductType and Level values are read from product type, key and level
 * classes when each nested class is initialized. BIConstantGenerator passes this class to
 * JavaScriptWriter, so its contents feed the generated script.
 */
package com.fr.decision.extension.solberix.constant;

import com.solberix.config.BISystemParamLevel;
import com.fr.decision.solberix.data.user.type.BIDataAnalysisKey;
import com.fr.decision.solberix.data.user.type.BIDataMiningKey;
import com.fr.decision.solberix.data.user.type.BIDataProcessKey;
import com.fr.decision.solberix.data.user.type.BIDesignKey;
import com.fr.decision.solberix.data.user.type.BIViewKey;
import com.fr.decision.webservice.impl.user.type.BIDataAnalysisProductType;
import com.fr.decision.webservice.impl.user.type.BIDataMiningProductType;
import com.fr.decision.webservice.impl.user.type.BIDataProcessProductType;
import com.fr.decision.webservice.impl.user.type.BIDesignProductType;
import com.fr.decision.webservice.impl.user.type.BIViewProductType;

public class DecCst {

    public static final class BI {
        //服务器分享链接id
        public static final String DASHBOARD_SHARE_ID = "dashboard-share-id";
        //服务器公开链接id
        public static final String DASHBOARD_PUBLIC_LINK_ID = "dashboard-public-link-id";

        public static final String ANALYSIS_TABLE_SHARE_ID = "analysis-table-share-id";


        public static final class Cluster {
            /**
             * Engine mode is given as the strings "false" and "true" rather than as booleans, so
             * any comparison must be made against these strings.
             */
            public static final class Engine {
                /**
                 * 本地引擎
                 */
                public final static String LOCAL = "false";

                /**
                 * 集群引擎
                 */
                public final static String DISTRIBUTED = "true";
                /**
                 * ssh 测试
                 */
                public static final String CHECK_BASH = "bash";

                /**
                 * ambari 测试
                 */
                public static final String CHECK_AMBARI = "ambari";

                /**
                 * Operating system names, all in lower case.
                 */
                public static final class OS {
                    public static final String WINDOWS = "windows";
                    public static final String MAC = "mac";
                    public static final String LINUX = "linux";
                }
            }

            /**
             * Two tab names, config and engine, nested under Cluster.
             */
            public static final class Tab {
                public static final String CONFIG = "config";
                public static final String ENGINE = "engine";
            }
        }

        // 产品权限
        public static final class User {
            /**
             * These ints are not compile-time constants because they come from getTypeValue calls.
             * They are computed when User is first initialized and are not inlined into other
             * classes, so readers pick up changed product type values without being recompiled.
             */
            public static final int BI_VIEW = BIViewProductType.KEY.getTypeValue();
            public static final int BI_DESIGN = BIDesignProductType.KEY.getTypeValue();
            public static final int BI_DATA_ANALYSIS = BIDataAnalysisProductType.KEY.getTypeValue();
            public static final int BI_DATA_PROCESS = BIDataProcessProductType.KEY.getTypeValue();
            public static final int BI_DATAMINING = BIDataMiningProductType.KEY.getTypeValue();

            public static final class ProductType {
                /**
                 * Each string key is read through getKey from the KEY of the matching key class,
                 * parallel to the int type values of the enclosing User class.
                 */
                public static final String BI_VIEW = BIViewKey.KEY.getKey();
                public static final String BI_DESIGN = BIDesignKey.KEY.getKey();
                public static final String BI_DATA_PROCESS = BIDataProcessKey.KEY.getKey();
                public static final String BI_DATA_ANALYSIS = BIDataAnalysisKey.KEY.getKey();
                public static final String BI_DATAMINING = BIDataMiningKey.KEY.getKey();
            }
        }

        public static final class System {

            public static final class Config {
                public static final class Level {
                    /**
                     * Levels are taken from BISystemParamLevel through getLevel at initialization,
                     * so their numbers and order follow that type rather than anything written
                     * here.
                     */
                    public static final int LOW = BISystemParamLevel.LOW.getLevel();
                    public static final int HIGH = BISystemParamLevel.HIGH.getLevel();
                    public static final int HIGHEST = BISystemParamLevel.HIGHEST.getLevel();
                }
            }
        }
    }
}
