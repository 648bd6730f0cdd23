/*
 * Keeps two maps of BI controllers keyed by controller class, one for admins and one for everyone
 * else. The static register methods put a controller into the map chosen by isSuper, and the
 * instance getters look up a user with UserService.isAdmin on each call to pick the map.
 * Registration must come before lookup, and reset empties both maps.
 */
package com.fr.decision.webservice.utils;

import com.fr.decision.webservice.utils.controller.AnalysisTableController;
import com.fr.decision.webservice.utils.controller.DashBoardController;
import com.fr.decision.webservice.utils.controller.PackPrivilegeController;
import com.fr.decision.webservice.utils.controller.PackageController;
import com.fr.decision.webservice.utils.controller.TemplateAuthController;
import com.fr.decision.webservice.v10.user.UserService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the BI controllers the plug-in registers, a Super one (true) and a Common one (false) of
 * each kind, and hands out the Super one for an admin and the Common one for anyone else. A kind
 * that is not registered gives null.
 */
public class BiControllerFactory {
    /**
     * Only a handle for the instance getters; all state lives in the two static maps, so every
     * instance would see the same registrations.
     */
    private static final BiControllerFactory INSTANCE = new BiControllerFactory();
    /**
     * Controllers for admin users, keyed by the controller interface class.
     */
    private static final Map<Class<?>, Object> SUPER = new ConcurrentHashMap<>();
    /**
     * Controllers for every other user. A ConcurrentHashMap lets registration and lookup happen
     * from different threads.
     */
    private static final Map<Class<?>, Object> COMMON = new ConcurrentHashMap<>();

    public static BiControllerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A second registration of the same kind and isSuper replaces the first, since put overwrites
     * the key.
     */
    public static void registerPackageController(boolean isSuper, PackageController controller) {
        register(PackageController.class, isSuper, controller);
    }

    public static void registerDashBoardController(boolean isSuper, DashBoardController controller) {
        register(DashBoardController.class, isSuper, controller);
    }

    public static void registerTempAuthController(boolean isSuper, TemplateAuthController controller) {
        register(TemplateAuthController.class, isSuper, controller);
    }

    public static void registerPackPrivilegeController(boolean isSuper, PackPrivilegeController controller) {
        register(PackPrivilegeController.class, isSuper, controller);
    }

    public static void registerAnalysisTableController(boolean isSuper, AnalysisTableController controller) {
        register(AnalysisTableController.class, isSuper, controller);
    }

    /**
     * Drops every registration.
     */
    public static void reset() {
        // Both maps are cleared, so every getter returns null until controllers are registered
        // again.
        SUPER.clear();
        COMMON.clear();
    }

    /**
     * For an admin userId this gives the Super package controller, for anyone else the Common one.
     */
    public PackageController getPackageController(String userId) {
        return get(PackageController.class, userId);
    }

    public DashBoardController getDashBoardController(String userId) {
        return get(DashBoardController.class, userId);
    }

    public TemplateAuthController getTemplateAuthController(String userId) {
        return get(TemplateAuthController.class, userId);
    }

    public PackPrivilegeController getPackPrivilegeController(String userId) {
        return get(PackPrivilegeController.class, userId);
    }

    public AnalysisTableController getAnalysisTableController(String userId) {
        return get(AnalysisTableController.class, userId);
    }

    /**
     * ConcurrentHashMap refuses null values, so registering a null controller throws
     * NullPointerException.
     */
    private static void register(Class<?> kind, boolean isSuper, Object controller) {
        (isSuper ? SUPER : COMMON).put(kind, controller);
    }

    /**
     * isAdmin is asked on every call, so a change in a user's admin status takes effect on the
     * next lookup; Class.cast of a missing entry returns null, which is how an unregistered kind
     * gives null.
     */
    private static <T> T get(Class<T> kind, String userId) {
        return kind.cast((UserService.getInstance().isAdmin(userId) ? SUPER : COMMON).get(kind));
    }
}
