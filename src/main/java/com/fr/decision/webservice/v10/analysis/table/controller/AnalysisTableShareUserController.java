/*
 * Singleton user controller for analysis-table sharing. It reuses the inherited user handling but
 * binds it to the share-role authority controller and the share-role authority type.
 */
package com.fr.decision.webservice.v10.analysis.table.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.AnalysisTableShareRoleAuthorityController;
import com.fr.decision.authority.type.AnalysisTableShareRoleAuthorityType;
import com.fr.decision.webservice.v10.user.controller.CommonUserController;

public class AnalysisTableShareUserController extends CommonUserController {

	/**
	 * The only instance, reachable through this constant because the constructor is private.
	 */
	public static final AnalysisTableShareUserController KEY =
			new AnalysisTableShareUserController();

	/**
	 * 构造函数私有化
	 */
	private AnalysisTableShareUserController() {
	}

	/**
	 * Looked up from AuthorityContext on each call.
	 */
	@Override
	protected AnalysisTableShareRoleAuthorityController getAuthorityController() throws Exception {
		return AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareRoleAuthorityController.class);
	}

	protected AuthorityType getAuthorityType() {
		return AnalysisTableShareRoleAuthorityType.TYPE;
	}

}
