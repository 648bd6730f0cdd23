package com.fr.decision.webservice.v10.system;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;

/**
 * Stand-in for the platform's system service. The system counts as set up once it has an admin.
 */
public class SystemService {
    private static final SystemService INSTANCE = new SystemService();

    public static SystemService getInstance() {
        return INSTANCE;
    }

    public boolean checkSystemInit() {
        try {
            return !UserService.getInstance().getAdminUserIdList().isEmpty();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }
}
