/*
 * Sends a URL-encoded UTF-8 form POST with a new client for each call and returns the result as
 * text. The returned string is the response body on HTTP 200, "statusCode:" followed by the code
 * on any other status, or the exception message on failure. Callers must tell these cases apart by
 * the content.
 */
package com.garbevia.phone.util;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpFormClient {
	public String postForm(String url, List formparams) {
		BasicHttpParams httpParams = new BasicHttpParams();
		// Both timeouts are 150000 ms, i.e. 150 seconds: one for connecting and one for waiting on
		// data. The call blocks for that long, so it must run off the Android main thread.
		HttpConnectionParams.setConnectionTimeout(httpParams, 150000);
		HttpConnectionParams.setSoTimeout(httpParams, 150000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(url);
		String response = null;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
					HTTP.UTF_8);
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient
					.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity responseEntity = httpResponse.getEntity();
			    response = EntityUtils.toString(responseEntity, HTTP.UTF_8);
			} else {
				response = "statusCode:"+statusCode;
			}
		} catch (Exception e) {
			Log.e("HttpPost Error", e.getMessage());
			response = e.getMessage();
		} finally {
			// Runs however the request ended and releases the client's connections; no connection
			// is reused between calls.
			httpClient.getConnectionManager().shutdown();
		}

		return response;
	}

}
