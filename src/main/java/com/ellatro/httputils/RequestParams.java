/*
 * Collects form parameters in insertion order and renders them as a UTF-8 URL-encoded query string
 * on each toString call.
 */
package com.ellatro.httputils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，toString() 给出 UTF-8 编码的 a=b&c=d 串（GET 拼在地址后，POST 作为表单体）
 */
public class RequestParams {

	/**
	 * LinkedHashMap keeps insertion order; putting an existing key replaces its value in place.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	/** 值为 null 的参数不发送 */
	public void put(String key, String value) {
		// A null key or value is dropped silently, so put("a", (String) null) leaves any earlier
		// value for a untouched.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, double value) {
		put(key, String.valueOf(value));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Both key and value are encoded, so a space becomes + and & or = inside a value
				// cannot split the pair.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
