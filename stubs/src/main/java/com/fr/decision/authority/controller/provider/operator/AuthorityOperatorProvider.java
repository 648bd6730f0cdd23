package com.fr.decision.authority.controller.provider.operator;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * Stand-in for the platform's SPI through which a plug-in registers an authority kind.
 */
public interface AuthorityOperatorProvider<T> {

    int getAuthorityEntityType();

    Class<? extends AuthorityController> getControllerInterfaceClass();

    Class<T> getAuthorityDataClass();

    AuthorityController createAuthorityController(ControllerSession session, PersonnelController operator);
}
