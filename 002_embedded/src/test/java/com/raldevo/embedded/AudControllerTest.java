/*
 * Runs the controller tests with fixed properties and no token server. aud.server-url points at
 * localhost port 1, so the token call fails. app.frontend-dev-url both supplies the page's link
 * and serves as the only origin allowed for cross-origin requests.
 */
package com.raldevo.embedded;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = { "aud.server-url=http://localhost:1", "app.frontend-dev-url=http://localhost:5173" })
@AutoConfigureMockMvc
class AudControllerTest {

	@Autowired
	MockMvc mvc;

	@Test
	void demoPageIsServedWithoutTokenWhenAudServerIsDown() throws Exception {
		// With the token call failing, the page must still render, with apToken set to an empty
		// string instead of an error. The frontend dev URL must appear as a link.
		mvc.perform(post("/aud/sitePortalAUD7EmAudDemo"))
				.andExpect(view().name("aud-demo"))
				.andExpect(model().attribute("apToken", ""))
				.andExpect(content().string(containsString("href=\"http://localhost:5173\"")));
	}

	@Test
	void crossOriginCallsOnlyFromFrontendDevUrl() throws Exception {
		// A CORS preflight from the configured frontend origin must have that origin echoed back
		// in Access-Control-Allow-Origin.
		mvc.perform(options("/aud/iaud_main").header("Origin", "http://localhost:5173")
				.header("Access-Control-Request-Method", "POST"))
				.andExpect(header().string("Access-Control-Allow-Origin", "http://localhost:5173"));
		// A preflight from any other origin is refused outright with 403, not merely left without
		// CORS headers.
		mvc.perform(options("/aud/iaud_main").header("Origin", "http://other.test")
				.header("Access-Control-Request-Method", "POST"))
				.andExpect(status().isForbidden());
	}

	@Test
	void reportPageOpensReportOnGivenServer() throws Exception {
		// The report page needs no token server, so it behaves the same under this configuration.
		mvc.perform(post("/aud/iaud_main").param("id", "R1").param("isTitle", "Y")
				.param("audServerUrl", "http://aud.test").param("year", "2025", "2026"))
				.andExpect(view().name("aud/iaud_main"))
				.andExpect(model().attribute("jsonCustomParams", containsString("\"year\":[\"2025\",\"2026\"]")))
				.andExpect(content().string(containsString("src=\"http://aud.test/view?id=R1&amp;isTitle=Y&amp;params=%7B")));
	}

}
