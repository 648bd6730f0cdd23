/*
 * Holds the static helpers shared by the package tests. Requests go through TestHost under
 * /v10/bi, and their bodies are written with single quotes that json turns into double quotes.
 * data and error split calls into ones that must succeed and ones that must fail. values flattens
 * an answer array for set comparison, and grant and filterRecords write and read authority records
 * directly.
 */
package com.fr.decision.webservice.v10.pack;

import com.fr.decision.TestHost;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.TestData;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.third.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Shared steps of the package-area tests: HTTP calls under /v10/bi with JSON written in single
 * quotes, package grants (entity type 201) and row-filter records (202).
 */
public final class PackTests {

    private PackTests() {
    }

    public static JsonNode json(String text) throws Exception {
        // Every single quote becomes a double quote, so no JSON value written this way can contain
        // an apostrophe.
        return TestHost.JSON.readTree(text.replace('\'', '"'));
    }

    /**
     * The "data" of a request that must succeed.
     */
    public static JsonNode data(String method, String user, String path, String body) throws Exception {
        // A null body sends no body at all rather than a JSON null.
        return TestHost.call(method, user, "/v10/bi" + path, body == null ? null : json(body)).ok().get("data");
    }

    /**
     * The error code of a request that must fail.
     */
    public static String error(String method, String user, String path, String body) throws Exception {
        // The status is not checked here; the raw text is parsed, and a missing errorCode reads as
        // an empty string.
        TestHost.Answer answer = TestHost.call(method, user, "/v10/bi" + path, body == null ? null : json(body));
        return TestHost.JSON.readTree(answer.text).path("errorCode").asText();
    }

    /**
     * The values of a field of the items of a JSON array, sorted.
     */
    public static Set<String> values(JsonNode array, String field) {
        // The TreeSet sorts the values and merges duplicates, so callers compare distinct values
        // and never counts.
        Set<String> result = new TreeSet<String>();
        for (JsonNode item : array) {
            result.add(item.path(field).asText());
        }
        return result;
    }

    public static void grant(RoleType roleType, String roleId, String entityId, AuthorityType type, AuthorityValue value) throws Exception {
        // Every grant made here uses entity type 201, so it applies to package entities.
        TestData.grant(201, roleType, roleId, entityId, type, value);
    }

    public static List<AuthorityRecord> filterRecords(String filterId) throws Exception {
        return ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                .findAuthorityRecord(filterId);
    }
}
