package com.garbevia.phone.book;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序级别业务参数 
 */
public final class SessionStore {

	/**
	 * All state is static, so every instance and caller share it for the life of the process.
	 */
	public SessionStore() {
	}

	private static long timestamp = 0;

	public static final void setTimestamp(long time) {
		timestamp = time;
	}

	public static final long getTimestamp() {
		return timestamp;
	}

	private static String token = null;
	private static long tokenExpiry = 0;

	public static final void setToken(String newToken) {
		token = newToken;
	}

	public static final String getToken() {
		return token;
	}

	public static final void setTokenExpiry(long expiry) {
		tokenExpiry = expiry;
	}

	public static final long getTokenExpiry() {
		return tokenExpiry;
	}

	private static com.garbevia.model.FlightTicketInfo flightTicket = null;

	private static HashMap cache = new HashMap();
	private static Map altCache = new HashMap();

	/**
	 * Copies into the same map object, so references earlier got from getCache see the new
	 * entries.
	 */
	public static final void setCache(HashMap param) {
		cache.clear();
		cache.putAll(param);
	}

	public static final HashMap getCache() {
		return cache;
	}

	public static final void setAltCache(Map param) {
		altCache.clear();
		altCache.putAll(param);
	}

	public static final Map getAltCache() {
		return altCache;
	}

	private static HashMap pendingCache = new HashMap();

	private static Map extraMap = new HashMap();
	private static Map extraMapTwo = new HashMap();

	static {
		flightTicket = new com.garbevia.model.FlightTicketInfo();
	}

	/**
	 * Unlike setCache, this keeps the caller's map itself. The previous map is emptied first, so
	 * old holders see it empty.
	 */
	public static final void setExtraMap(Map extraMap) {
		SessionStore.extraMap.clear();
		SessionStore.extraMap = extraMap;
	}

	public static final Map getExtraMap() {
		return extraMap;
	}

	public static final void setExtraMapTwo(Map extraMapTwo) {
		SessionStore.extraMapTwo.clear();
		SessionStore.extraMapTwo = extraMapTwo;
	}

	public static final Map getExtraMapTwo() {
		return extraMapTwo;
	}

}
