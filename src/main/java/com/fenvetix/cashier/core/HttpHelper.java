/*
 * Static helpers that send GET, POST, PUT and DELETE requests through the client from
 * HttpClientFactory and return the response body as JSON, text or a stream. Public methods build
 * the request, using a query string from buildQuery or a form entity, and hand it to one of three
 * executors. Each executor first sets a Content-Type header via addCharsetHeader, then runs the
 * request and accepts only status 200, aborting the request otherwise. Failures come out as
 * unchecked throws: a CashierException for a bad status or unparseable JSON, or the original
 * IOException passed through rethrow without wrapping.
 */
package com.fenvetix.cashier.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvetix.cashier.model.CashierException;

public class HttpHelper {
	
	/**
	 * Returns the body as a string; a non-200 status throws a CashierException whose message is
	 * only the reason phrase.
	 */
	public static String getText(String url) {
		HttpGet get = new HttpGet(url);
		return executeText(get);
	}
	
	/**
	 * 构造查询字符串
	 * 
	 * @param list
	 * @param charset
	 * @return
	 */
	public static String buildQuery(List<NameValuePair> list, String charset) {
		// A null list yields null, and the GET and DELETE helpers then pass that to String.concat,
		// which throws NullPointerException, so they need a list; an empty list yields "" and
		// leaves the URL unchanged.
		if (list == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			NameValuePair nvp = list.get(i);
			// Only the first pair gets '?', so the URL must not already carry a query; names are
			// not encoded, e.g. [(a,"x y"),(b,null)] in UTF-8 gives "?a=x+y&b=".
			if (i == 0)
				buf.append('?');
			else
				buf.append('&');
			buf.append(nvp.getName());
			buf.append('=');
			try {
				String value = nvp.getValue() == null ? "" : nvp.getValue();
				String text = URLEncoder.encode(value, charset);
				buf.append(text);
			} catch (UnsupportedEncodingException e) {
				// With an unknown charset name the raw value is appended unencoded, and a null
				// value appears as the text null.
				buf.append(nvp.getValue());
			}
		}
		return buf.toString();
	}

	/**
	 * GET方式
	 * 
	 * @param url
	 * @param parameters
	 * @param charset
	 * @return
	 */
	public static JSONObject getJsonWithParams(String url,
			List<NameValuePair> parameters, String charset) {
		String query = buildQuery(parameters, charset);
		HttpGet get = new HttpGet(url.concat(query));
		return executeJson(get);
	}

	/**
	 * POST方式，要注意entity的ContentType是否应该设为json
	 * 
	 * @param url
	 * @param entity
	 * @return
	 */
	public static JSONObject postJson(String url, HttpEntity entity) {
		HttpPost post = new HttpPost(url);
		if (entity != null) {
			post.setEntity(entity);
		}
		return executeJson(post);
	}

	private static JSONObject executeJson(HttpUriRequest request) {
		addCharsetHeader(request);
		HttpResponse response = null;

		try {
			response = HttpClientFactory.getHttpClient().execute(request);
			JSONObject jsonResult = null;
			// A 200 body must be a single JSON object; a JSON array or invalid text raises
			// CashierException("", 4096, 0).
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String text = EntityUtils.toString(response.getEntity());
				try {
					jsonResult = new JSONObject(text);
				} catch (JSONException jsonException) {
					throw rethrow(new CashierException("", 4096, 0));
				}
			} else {
				try {
					// Aborting releases the connection because the body is never read; the
					// exception is ignored because some requests cannot be aborted.
					request.abort();
				} catch (UnsupportedOperationException e) {
				}
				// The message joins the status code directly to the reason phrase, e.g. 404 and
				// Not Found give "404Not Found", and the status is also passed after 4097.
				throw rethrow(new CashierException(response.getStatusLine().getStatusCode()
						+ response.getStatusLine().getReasonPhrase(),4097,response.getStatusLine().getStatusCode()));
			}

			return jsonResult;
		} catch (IOException e) {
			// rethrow throws the IOException itself, unwrapped, even though this method declares
			// no checked exception.
			throw rethrow(e);
		}
	}

	/**
	 * GET方式
	 * 
	 * @param url
	 * @param parameters
	 * @param charset
	 * @return
	 */
	public static InputStream getStreamWithParams(String url,
			List<NameValuePair> parameters, String charset) {
		String query = buildQuery(parameters, charset);
		HttpGet get = new HttpGet(url.concat(query));
		return executeStream(get);
	}

	private static String executeText(HttpUriRequest request) {
		addCharsetHeader(request);
		HttpResponse response = null;
		String text = null;

		try {
			response = HttpClientFactory.getHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				text = EntityUtils.toString(response.getEntity());
			} else {
				try {
					request.abort();
				} catch (UnsupportedOperationException e) {
				}
				throw rethrow(new CashierException(response.getStatusLine().getReasonPhrase(),4097,response.getStatusLine().getStatusCode()));
			}
		
		} catch (IOException e) {
			throw rethrow(e);
		}

		return text;
	}

	/**
	 * GET方式
	 * 
	 * @param url
	 * @return json
	 */
	public static JSONObject getJson(String url) {
		HttpGet get = new HttpGet(url);
		return executeJson(get);
	}

	/**
	 * PUT方式，要注意entity的ContentType是否应该设为json
	 * 
	 * @param url
	 * @param entity
	 * @return
	 */
	public static JSONObject putJson(String url, HttpEntity entity) {
		HttpPut put = new HttpPut(url);
		if (entity != null) {
			put.setEntity(entity);
		}
		// executeJson replaces this header, because addCharsetHeader rebuilds Content-Type from
		// the entity's own type plus ;charset=UTF-8.
		put.setHeader("Content-Type", "application/x-www-form-urlencoded");
		return executeJson(put);
	}

	private static InputStream executeStream(HttpUriRequest request) {
		addCharsetHeader(request);
		HttpResponse response = null;
		InputStream in = null;

		try {
			response = HttpClientFactory.getHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				// Returns null when the entity is not streaming; otherwise the caller owns the
				// open stream and must close it to free the connection.
				if (entity.isStreaming()) {
					in = entity.getContent();
				}
			} else {
				try {
					request.abort();
				} catch (UnsupportedOperationException e) {
				}
				throw rethrow(new CashierException(response.getStatusLine().getReasonPhrase(),4097,response.getStatusLine().getStatusCode()));
			}
		} catch (IOException e) {
			throw rethrow(e);
		}

		return in;

	}

	/**
	 * POST方式，使用application/x-www-form-urlencoded编码来提交各种表单
	 * 
	 * @param url
	 * @param nvps
	 * @param charset
	 * @return
	 */
	public static JSONObject postForm(String url, List<NameValuePair> nvps,
			String charset) {
		HttpPost post = new HttpPost(url);
		try {
			// Encodes nvps into the body with the given charset; an unsupported charset escapes as
			// an unchecked UnsupportedEncodingException.
			HttpEntity entity = new UrlEncodedFormEntity(nvps, charset);
			post.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			throw rethrow(e);
		}
		return executeJson(post);
	}

	/**
	 * PUT方式，使用application/x-www-form-urlencoded编码来提交各种表单
	 * 
	 * @param url
	 * @param nvps
	 * @param charset
	 * @return
	 */
	public static JSONObject putForm(String url, List<NameValuePair> nvps,
			String charset) {
		HttpPut put = new HttpPut(url);
		try {
			HttpEntity entity = new UrlEncodedFormEntity(nvps, charset);
			put.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			throw rethrow(e);
		}
		put.setHeader("Content-Type", "application/x-www-form-urlencoded");
		return executeJson(put);
	}

	/**
	 * Only POST and PUT entities supply a type, e.g. application/json becomes
	 * application/json;charset=UTF-8; GET, DELETE or an entity without a type get just
	 * ";charset=UTF-8".
	 */
	private static void addCharsetHeader(HttpUriRequest request) {
		String ctype = "";
		if (request instanceof HttpPost || request instanceof HttpPut) {
			HttpEntity entity = ((HttpEntityEnclosingRequest) request)
					.getEntity();
			if (entity != null) {
				Header contentType = entity.getContentType();
				if (contentType != null) {
					ctype = contentType.getValue();
				}
			}
		}
		request.setHeader("Content-Type", ctype + ";charset=UTF-8");
	}

	/**
	 * DELETE方式
	 * 
	 * @param url
	 * @param parameters
	 * @param charset
	 * @return json
	 */
	public static JSONObject deleteWithParams(String url,
			List<NameValuePair> parameters, String charset) {
		String query = buildQuery(parameters, charset);
		HttpDelete delete = new HttpDelete(url.concat(query));
		return executeJson(delete);
	}

	/**
	 * 不经包装地抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original Throwable is thrown unchanged. T is inferred as
		// an unchecked type at each call site, so callers need no throws clause. The
		// RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
	
}
