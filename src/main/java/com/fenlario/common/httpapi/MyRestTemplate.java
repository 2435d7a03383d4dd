/*
 * RestTemplate whose requests go through one SimpleClientHttpRequestFactory using the same
 * timeout, in milliseconds, for connecting and reading; includeDefaultConverters is passed on
 * unchanged.
 */
package com.fenlario.common.httpapi;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * 带连接和读取超时的 RestTemplate
 */
public class MyRestTemplate extends RestTemplate {

	public MyRestTemplate(int timeout, boolean includeDefaultConverters) {
		super(includeDefaultConverters, createFactory(timeout));
	}

	private static SimpleClientHttpRequestFactory createFactory(int timeout) {
		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		// A timeout of 0 means waiting without limit, as in HttpURLConnection.
		factory.setConnectTimeout(timeout);
		factory.setReadTimeout(timeout);
		return factory;
	}
}
