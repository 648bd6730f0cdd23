/*
 * Declares the read side of an engine's business packages as narrowed for one user, plus the
 * engine's login field. Every call takes the engine type first. Packages come back as one list of
 * BiPackage nodes, which are linked through id and pid. Tables are then fetched per package id,
 * and fields per table id, in two flavours: those the user may use and those the user may
 * authorize. getLoginField and setLoginField work on the same per-engine setting.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.webservice.utils.controller.data.BiPackage;
import com.fr.decision.webservice.utils.controller.data.BiPackageField;
import com.fr.decision.webservice.utils.controller.data.BiPackageTable;
import com.fr.decision.webservice.utils.controller.data.LoginField;

import java.util.List;

/**
 * Business packages, tables and fields of one engine as a user may see them, and the engine's
 * login field.
 */
public interface PackageController {

    /**
     * Groups, packages and tables the user may see, with raw ids.
     */
    List<BiPackage> getPackages(String engineType, String userId) throws Exception;

    /**
     * Editable tables of a package that the user may use.
     */
    List<BiPackageTable> getEditTables(String engineType, String userId, String packageId) throws Exception;

    /**
     * Fields of a table that the user may use.
     */
    List<BiPackageField> getPackageFields(String engineType, String userId, String tableId) throws Exception;

    /**
     * Fields of a table that the user may authorize.
     */
    List<BiPackageField> getPackageAllFields(String engineType, String userId, String tableId) throws Exception;

    /**
     * Never null; empty when none is configured.
     */
    LoginField getLoginField(String engineType) throws Exception;

    void setLoginField(String engineType, LoginField loginField) throws Exception;
}
