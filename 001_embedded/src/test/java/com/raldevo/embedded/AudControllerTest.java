/*
 * Exercises the AUD page endpoints through MockMvc on a full Spring context, with a local
 * HttpServer answering the token call. The server starts before the context, and its port is fed
 * in as aud.server-url. The demo page test checks that the fetched token reaches both the model
 * and the rendered form. It also checks that a foreign Origin is refused.
 */
package com.raldevo.embedded;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class AudControllerTest {

	@Autowired
	MockMvc mvc;

	@DynamicPropertySource
	static void audServer(DynamicPropertyRegistry registry) throws IOException {
		// Port 0 lets the operating system pick a free port, so parallel runs cannot collide;
		// backlog 0 means the system default.
		HttpServer aud = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		aud.createContext("/token", ex -> {
			// Echoing the request method into the body makes the token prove the verb used: a POST
			// yields "POST-token", which the first test asserts.
			byte[] token = (ex.getRequestMethod() + "-token").getBytes();
			ex.sendResponseHeaders(200, token.length);
			ex.getResponseBody().write(token);
			ex.close();
		});
		aud.start();
		// The supplier is read after start(), so getPort() returns the real bound port rather than
		// 0.
		registry.add("aud.server-url", () -> "http://localhost:" + aud.getAddress().getPort());
	}

	@Test
	void demoPageCarriesTokenFromAudServer() throws Exception {
		mvc.perform(get("/aud/sitePortalAUD7EmAudDemo"))
				.andExpect(view().name("aud-demo"))
				.andExpect(model().attribute("apToken", "POST-token"))
				.andExpect(content().string(containsString("name=\"apToken\" value=\"POST-token\"")));
		// Same URL as above, but a cross-origin Origin header must be rejected with 403.
		mvc.perform(get("/aud/sitePortalAUD7EmAudDemo").header("Origin", "http://other.test"))
				.andExpect(status().isForbidden());
	}

	@Test
	void reportPageOpensReportOnGivenServer() throws Exception {
		// Two year values must serialise as a JSON array, and in the iframe src the & separators
		// appear HTML-escaped while params is URL-encoded, so "{" shows as %7B.
		mvc.perform(post("/aud/iaud_main").param("id", "R1").param("isTitle", "Y")
				.param("audServerUrl", "http://aud.test").param("year", "2025", "2026"))
				.andExpect(view().name("aud/iaud_main"))
				.andExpect(model().attribute("jsonCustomParams", containsString("\"year\":[\"2025\",\"2026\"]")))
				.andExpect(content().string(containsString("src=\"http://aud.test/view?id=R1&amp;isTitle=Y&amp;params=%7B")));
	}

}
