package com.fr.decision.webservice.utils.controller.impl;

import com.fr.decision.webservice.utils.controller.PackageController;

/**
 * Base of the plug-in's package controllers.
 */
public abstract class BasePackageController implements PackageController {
}
