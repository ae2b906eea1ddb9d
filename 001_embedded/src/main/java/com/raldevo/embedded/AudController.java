/*
 * Spring MVC controller under /aud that renders a demo page and builds a parameter map for a
 * follow-up request. The GET and POST demo handlers share one body, which asks AudAction for an
 * access token and passes it, with the configured server URL, to the "aud-demo" view. The
 * iaud_main handler copies three request parameters into a map, adding a JSON string that
 * AudAction builds from the full parameter map.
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

@CrossOrigin(origins = {"${app.frontend-dev-url:}"})
@Controller
@RequestMapping("/aud")
public class AudController {

    private final AudAction audAction;
    private final String audServerUrl;

    public AudController(AudAction audAction, @Value("${aud.server-url}") String audServerUrl) {
        this.audAction = audAction;
        this.audServerUrl = audServerUrl;
    }

    @PostMapping(value = "/sitePortalAUD7EmAudDemo")
    public String sitePortalAUD7EmAudPoscoPost(Model model, HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
        // POST requests reuse the GET handler, so both methods render the same view with the same
        // model.
        return sitePortalAUD7EmAudPosco(model, request, response);
    }

    @GetMapping(value = "/sitePortalAUD7EmAudDemo")
    public String sitePortalAUD7EmAudPosco(Model model, HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
        request.getParameter("rptId");
        response.setHeader("Pragma", "no-cache"); // Prevent caching
        response.setHeader("Cache-Control", "no-cache"); // Prevent caching
        response.setDateHeader("Expires", 0); // Prevent caching
        request.setCharacterEncoding("UTF-8");

        // The token stays an empty string if getAccessToken throws, so the page still renders.
        String apToken = "";
        try {
            apToken = audAction.getAccessToken();
        } catch (Exception e) {
        }
        // Only whether a token exists is printed, never its value; null and empty both log "none".
        System.out.println("===token:" + ((apToken == null || apToken.isEmpty()) ? "none" : "issued"));

        model.addAttribute("audServerUrl", audServerUrl);
        model.addAttribute("apToken", apToken);

        return "aud-demo";
    }

    @PostMapping(value = "/iaud_main")
    public Map<String, String> iaud_main(Model model, HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
        response.setHeader("Pragma", "no-cache"); // Prevent caching
        response.setHeader("Cache-Control", "no-cache"); // Prevent caching
        response.setDateHeader("Expires", 0); // Prevent caching
        // This must run before the first getParameter call, or the container may already have
        // decoded the body with another charset.
        request.setCharacterEncoding("UTF-8");

        String id = request.getParameter("id");
        String isTitle = request.getParameter("isTitle");
        String serverUrl = request.getParameter("audServerUrl");

        // The whole parameter map is passed, including id, isTitle and audServerUrl.
        String jsonParams = audAction.getAudMainJsonParam(request.getParameterMap());

        Map<String, String> result = new HashMap<>();
        // A missing parameter is stored as a null value, which HashMap allows.
        result.put("id", id);
        result.put("isTitle", isTitle);
        // The URL is taken from the request parameter, not from the configured audServerUrl field.
        result.put("serverUrl", serverUrl);
        result.put("jsonCustomParams", jsonParams);

        return result;
    }
}
