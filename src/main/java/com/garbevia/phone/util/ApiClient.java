/*
 * Sends GET requests to a configurable server and parses each reply as JSON. getInstance hands out
 * one shared instance, and setBaseUrl must run before request. request maps an action name to a
 * fixed path, appends the URL-encoded params, strips a parenthesis wrapper from the reply and
 * returns the parsed object, or null on failure.
 */
package com.garbevia.phone.util;

import android.content.Context;

import com.garbevia.phone.application.ZkbrApplication;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * <p>API 接口访问类.</p>
 */
public class ApiClient {

	private static ApiClient instance;
	private static Object lock = new Object();

	private String baseUrl;
	private String url;

	/**
	 * Double-checked locking on lock creates the instance at most once; ctx is not used.
	 */
	public static ApiClient getInstance(Context ctx) {

		if (null == instance) {
			synchronized (lock) {
				if (null == instance) {
					instance = new ApiClient();
				}
			}
		}

		return instance;
	}

	/**
	 * Looks up ZkbrApplication.getCustomerNo() in a five-entry map, so any other customer number,
	 * null included, returns null.
	 */
	public static String resolveServerCode() {
		HashMap serverCodes = new HashMap();
		serverCodes.put("C271916", "1000");
		serverCodes.put("C495943", "1001");
		serverCodes.put("C896993", "1002");
		serverCodes.put("C756172", "1003");
		serverCodes.put("C364184", "1004");

		return (String) serverCodes.get(ZkbrApplication.getCustomerNo());
	}

	/**
	 * Every listed path ends in '?callback&', so the encoded params follow it directly: action
	 * 'token' with a=1 and b=2 gives baseUrl + '/apis/token?callback&a=1&b=2'. Any action not
	 * listed leaves url null.
	 */
	public JSONObject request(String action, List params) {
		String response = "";
		String content = URLEncodedUtils.format(params, "UTF-8");
		String url = null;

		// get-urls
		if ("token".equals(action)) {
			url = this.baseUrl + "/apis/token?callback&";
		} else if ("listone".equals(action)) {
			url = this.baseUrl + "/apis/conf/edit?callback&";
		} else if ("create".equals(action)) {
			url = this.baseUrl + "/apis/conf/add?callback&";
		} else if ("update".equals(action)) {
			url = this.baseUrl + "/apis/conf/edit?callback&";
		} else if ("remove".equals(action)) {
			url = this.baseUrl + "/apis/conf/del?callback&";
		} else if ("login".equals(action)) {
			url = this.baseUrl + "/apis/conf/login?callback&";
		} else if ("adduser".equals(action)) {
			url = this.baseUrl + "/apis/user/add?callback&";
		} else if ("edituser".equals(action)) {
			url = this.baseUrl + "/apis/user/edit?callback&";
		} else if ("deluser".equals(action)) {
			url = this.baseUrl + "/apis/user/delete?callback&";
		}

		JSONParser jb = new JSONParser();
		JSONObject json = null;
		DefaultHttpClient client = new DefaultHttpClient();

		try {
			HttpGet httpGet = new HttpGet(url + content);

			HttpResponse httpResponse = null;

			// If execute throws, the error is only printed and httpResponse stays null, so
			// getEntity below throws and the outer catch returns null.
			try {
				httpResponse = client.execute(httpGet);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				response = EntityUtils.toString(entity, "UTF-8");
				// strip the JSONP wrapper
				if (response.startsWith("(")) {
					response = response.substring(1, response.length() - 1);
				}

				if (response.endsWith(")")) {
					response = response.substring(0, response.length() - 1);
				}

				json = (JSONObject) jb.parse(response);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, so the client built for this call is shut down even when parsing
			// fails.
			client.getConnectionManager().shutdown();
		}

		return json;
	}

	/**
	 * <p>设置API基础访问路径.</p>
	 * @param url API基础访问路径
	 */
	public void setBaseUrl(String url) {
		this.baseUrl = url;
	}
}
