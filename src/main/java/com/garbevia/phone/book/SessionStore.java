/*
 * Keeps app-wide values in static fields behind static getters and setters, so every caller and
 * every instance shares one copy. Room and hotel data are copied into maps created once. Flight
 * detail and price instead replace the stored map with the caller's own.
 */
package com.garbevia.phone.book;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序级别业务参数 
 */
public final class SessionStore {

	public SessionStore() {
	}

	/**
	 * Stays 0 until setStartTime is called; endTime starts at 0 the same way.
	 */
	private static long startTime = 0;

	public static final void setStartTime(long time) {
		startTime = time;
	}

	public static final long getStartTime() {
		return startTime;
	}

	private static String departCity = null;
	private static long endTime = 0;

	public static final void setDepartCity(String city) {
		departCity = city;
	}

	public static final String getDepartCity() {
		return departCity;
	}

	public static final void setEndTime(long time) {
		endTime = time;
	}

	public static final long getEndTime() {
		return endTime;
	}

	private static com.garbevia.model.FlightTicketInfo flightTicket = null;

	private static HashMap roomInfo = new HashMap();
	private static Map hotelInfo = new HashMap();

	/**
	 * Copies into the same map object, so references earlier got from getRoomInfo see the new
	 * entries.
	 */
	public static final void setRoomInfo(HashMap param) {
		// Clearing first drops keys that param lacks. A null param makes putAll throw
		// NullPointerException after the clear, leaving the map empty.
		roomInfo.clear();
		roomInfo.putAll(param);
	}

	public static final HashMap getRoomInfo() {
		return roomInfo;
	}

	public static final void setHotelInfo(Map param) {
		hotelInfo.clear();
		hotelInfo.putAll(param);
	}

	public static final Map getHotelInfo() {
		return hotelInfo;
	}

	private static HashMap pendingCache = new HashMap();

	private static Map flightDetail = new HashMap();
	private static Map flightPrice = new HashMap();

	static {
		flightTicket = new com.garbevia.model.FlightTicketInfo();
	}

	/**
	 * Unlike setRoomInfo, this keeps the caller's map itself. The previous map is emptied first, so
	 * old holders see it empty.
	 */
	public static final void setFlightDetail(Map flightDetail) {
		// If the caller passes the map already stored, clear empties it before it is kept, so it
		// ends up empty. A null argument makes the next call throw when clear runs.
		SessionStore.flightDetail.clear();
		SessionStore.flightDetail = flightDetail;
	}

	public static final Map getFlightDetail() {
		return flightDetail;
	}

	public static final void setFlightPrice(Map flightPrice) {
		// Follows the same order as setFlightDetail: the old map is emptied and then replaced.
		SessionStore.flightPrice.clear();
		SessionStore.flightPrice = flightPrice;
	}

	public static final Map getFlightPrice() {
		return flightPrice;
	}

}
