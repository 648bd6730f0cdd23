package com.fr.decision.extension.solberix;

import com.fr.decision.TestHost;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HostStartTest {

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    void theStartedPluginAnswersTheSeededEnginesToASignedInUserOnly() throws Exception {
        JsonNode engines = TestHost.get("bob", "/v10/bi/engine/info").get("data");
        assertEquals(1, engines.size());
        assertEquals("DIRECT", engines.get(0).get("engineType").asText());
        assertEquals(401, TestHost.call("GET", null, "/v10/bi/engine/info", null).status);
    }
}
