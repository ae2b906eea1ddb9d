package com.raldevo.embedded;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * AUD 리포트 서버 연동
 */
@Component
public class AudAction {

	private final RestClient restClient;
	private final ObjectMapper objectMapper;

	public AudAction(RestClient.Builder builder, ObjectMapper objectMapper,
			@Value("${aud.server-url}") String audServerUrl) {
		this.restClient = builder.baseUrl(audServerUrl).build();
		this.objectMapper = objectMapper;
	}

	/**
	 * AUD 서버에서 접근 토큰 발급
	 * @return 접근 토큰
	 * @exception org.springframework.web.client.RestClientException 서버 연결 실패 또는 오류 응답 시
	 */
	public String getAccessToken() {
		return restClient.post().uri("/token").retrieve().body(String.class);
	}

	/**
	 * 요청 파라미터를 JSON 문자열로 변환
	 * @param paramsMap 파라미터 이름별 값 배열
	 * @return JSON 객체 문자열
	 */
	public String getAudMainJsonParam(Map<String, String[]> paramsMap) {
		try {
			return objectMapper.writeValueAsString(paramsMap);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

}
