/*
 * Serves the embedded report demo pages under /aud. The GET and POST demo routes share one
 * handler: it asks AudAction for an access token, then puts that token, the configured report
 * server URL and the frontend dev URL into the model for the aud-demo view. A second POST route
 * copies three request parameters into a string map and adds a JSON parameter string that
 * AudAction builds from the full parameter map. Both handlers turn off caching before doing any
 * work.
 */
package com.raldevo.embedded;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The allowed origin comes from the same property injected into frontendDevUrl, so the two always
 * match.
 */
@CrossOrigin(origins = "${app.frontend-dev-url:}")
@Controller
@RequestMapping(value = "/aud")
public class AudController {

	private final AudAction audAction;
	private final String audServerUrl;
	private final String frontendDevUrl;

	public AudController(AudAction audAction,
			@Value("${aud.server-url}") String audServerUrl,
			@Value("${app.frontend-dev-url:}") String frontendDevUrl) {
		this.audAction = audAction;
		this.audServerUrl = audServerUrl;
		this.frontendDevUrl = frontendDevUrl;
	}

	/**
	 * iAUD 리포트 페이지 호출
	 * @param httpRequest http
	 * @return 리포트 페이지 뷰 이름
	 * @exception UnsupportedEncodingException 요청 인코딩 설정 실패 시
	 */
	@PostMapping(value = "/sitePortalAUD7EmAudDemo")
	public String sitePortalAUD7EmAudPoscoPost(Model model, HttpServletRequest httpRequest, HttpServletResponse response) throws UnsupportedEncodingException {
		// Delegates to the GET handler, so both methods produce the same model and view.
		return sitePortalAUD7EmAudPosco(model, httpRequest, response);
	}

	@GetMapping(value = "/sitePortalAUD7EmAudDemo")
	public String sitePortalAUD7EmAudPosco(Model model, HttpServletRequest httpRequest, HttpServletResponse response) throws UnsupportedEncodingException {
		httpRequest.getParameter("rptId"); 		// 리포트ID


		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		// Together with the two headers above, an expiry of epoch zero tells clients not to reuse
		// a cached page, so every load fetches a new token.
		response.setDateHeader("Expires", 0);

		httpRequest.setCharacterEncoding("UTF-8");

		String apToken = "";

		// Any exception here is caught and ignored, so apToken stays empty and the page still
		// renders.
		try {
			apToken = audAction.getAccessToken();
		}catch (Exception e) {

		}

		// Logs only whether a token exists, never its value.
		System.out.println("===token:" + (apToken.isEmpty() ? "(none)" : "(issued)"));

		model.addAttribute("audServerUrl", audServerUrl);
		model.addAttribute("apToken", apToken);
		model.addAttribute("frontendDevUrl", frontendDevUrl);

		return "aud-demo";
	}

	@PostMapping(value = "/iaud_main")
	public Map<String, String> iaud_main(Model model, HttpServletRequest httpRequest, HttpServletResponse response) throws UnsupportedEncodingException {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		// Set before the getParameter calls below, because the servlet API ignores it once
		// parameters have been read.
		httpRequest.setCharacterEncoding("UTF-8");

		String id = httpRequest.getParameter("id");
		String isTitle = httpRequest.getParameter("isTitle");
		String serverUrl = httpRequest.getParameter("audServerUrl");


		// Builds the JSON from every request parameter, including id, isTitle and audServerUrl.
		String audjsonParams = audAction.getAudMainJsonParam(httpRequest.getParameterMap());


		Map<String, String> config = new HashMap<String, String>();

		config.put("id", id);
		config.put("isTitle", isTitle);
		config.put("serverUrl", serverUrl);
		config.put("jsonCustomParams", audjsonParams);

		return config;
	}

}
