package com.fr.decision.authority;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityControllerImpl;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.controller.EntryAuthorityController;
import com.fr.decision.authority.controller.provider.expander.AuthorityExpanderProvider;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.session.controller.ControllerSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's authority context: hands out the platform's controllers and the ones
 * built by the operators that plug-ins register.
 */
public class AuthorityContext {
    /**
     * The id of the department role at the top of the department tree.
     */
    public static final String DEP_ROLE_ROOT = "decision-dep-role-root";
    /**
     * The entity type of the platform's grade management records: who may manage which users and
     * roles (AuthorizeAuthorityType).
     */
    public static final int GRADE_ENTITY_TYPE = 2;

    private static final AuthorityContext INSTANCE = new AuthorityContext();
    private static final Map<Class<?>, AuthorityOperatorProvider<?>> OPERATORS = new ConcurrentHashMap<Class<?>, AuthorityOperatorProvider<?>>();
    private static final Map<Integer, AuthorityExpanderProvider<?, ?>> EXPANDERS = new ConcurrentHashMap<Integer, AuthorityExpanderProvider<?, ?>>();

    private final DepartmentController departmentController = new DepartmentController();
    private final UserController userController = new UserController();
    private final CustomRoleController customRoleController = new CustomRoleController();
    private final PostController postController = new PostController();

    public static AuthorityContext getInstance() {
        return INSTANCE;
    }

    public static void registerExternalAuthorityController(AuthorityOperatorProvider<?> operator) {
        OPERATORS.put(operator.getControllerInterfaceClass(), operator);
    }

    public static void registerExpandRecordController(AuthorityExpanderProvider<?, ?> expander) {
        EXPANDERS.put(expander.getExpandType(), expander);
    }

    public static AuthorityExpanderProvider<?, ?> getExpander(int expandType) {
        return EXPANDERS.get(expandType);
    }

    /**
     * A new controller from the operator registered for the interface (for GradeAuthorityController
     * the platform's own grade management when none is), or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends AuthorityController> T getAuthorityController(Class<T> controllerClass) {
        AuthorityOperatorProvider<?> operator = OPERATORS.get(controllerClass);
        if (operator == null && controllerClass == GradeAuthorityController.class) {
            return (T) new GradeAuthorityControllerImpl(new ControllerSession(), null) {
                @Override
                public int getAuthorityEntityType() {
                    return GRADE_ENTITY_TYPE;
                }

                @Override
                protected AuthorityType getAuthorityType() {
                    return AuthorizeAuthorityType.TYPE;
                }
            };
        }
        return operator == null ? null : (T) operator.createAuthorityController(new ControllerSession(), null);
    }

    /**
     * The platform's directory controller.
     */
    public EntryAuthorityController getAuthorityController() {
        return new EntryAuthorityController(new ControllerSession());
    }

    public DepartmentController getDepartmentController() {
        return departmentController;
    }

    public UserController getUserController() {
        return userController;
    }

    public CustomRoleController getCustomRoleController() {
        return customRoleController;
    }

    public PostController getPostController() {
        return postController;
    }

    /**
     * The platform's controller of the given class.
     */
    public <T> T unWrap(Class<T> controllerClass) {
        if (controllerClass.isInstance(departmentController)) {
            return controllerClass.cast(departmentController);
        }
        throw new IllegalArgumentException("no controller " + controllerClass.getName());
    }
}
