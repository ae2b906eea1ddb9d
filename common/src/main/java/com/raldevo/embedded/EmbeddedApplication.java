/*
 * Starts the embedded report web service, scanning this package for components such as AudAction
 * and its RestClient configuration.
 */
package com.raldevo.embedded;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 임베디드 리포트 웹 서비스 시작
 */
@SpringBootApplication
public class EmbeddedApplication {

	public static void main(String[] args) {
		SpringApplication.run(EmbeddedApplication.class, args);
	}

}
