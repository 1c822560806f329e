/*
 * Turns JSON response strings for flights, hotels, comments and orders into Maps, Lists and
 * Vectors of strings. Each parser reads a fixed set of keys from the key arrays, and a missing key
 * makes JSONObject.get throw. After a failure most methods return null, parseFlightList keeps the
 * flights parsed before it, and the order methods return a failure message. getInstance rebuilds a
 * shared table from airline code to logo drawable id, and both flight parsers look up AirCorpCode
 * in it, so getInstance must run before them. Times arrive as /Date(millis+0800)/ and are cut down
 * to milliseconds before formatting.
 */
package com.garbevia.phone.util;

import android.text.format.DateFormat;
import android.util.Log;

import com.garbevia.phone.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {
	/**
	 * Read from every element of FlightList; each key must be present or the parse stops.
	 */
	String[] flightKeys = { "AirCorpName", "AirCorpCode",
			"FlightNumber", "DepartTime", "ArriveTime", "DepartAirport",
			"DepartAirportCode", "ArriveAirport", "ArriveAirportCode",
			"PlaneType", "Stops", "IsEticket" };
	/**
	 * The flightKeys set plus Kilometers and the two taxes, which parseFlightDetail adds into each
	 * ticket's Amount.
	 */
	String[] flightDetailKeys = { "AirCorpName", "AirCorpCode",
			"FlightNumber", "DepartTime", "ArriveTime", "DepartAirport",
			"DepartAirportCode", "ArriveAirport", "ArriveAirportCode",
			"PlaneType", "Stops", "IsEticket", "Kilometers", "OilTax",
			"AirTax" };

	/**
	 * Read from each element of a flight's Sites array by both flight parsers; only Price ends
	 * with Price, which matters for the endsWith check in parseFlightDetail.
	 */
	String[] ticketKeys = { "Discount", "Price", "TypeName",
			"ClassType", "TimeOfLastIssued", "IssueCityId", "IsPromotion",
			"PromotionId", "ClassTag", "RemainTicketState", "ChangeRegulate",
			"ReturnRegulate" };

	String[] hotelKeys = { "HotelId", "HotelName", "StarCode",
			"Latitude", "Longitude", "Address", "Distance", "PicUrl",
			"RecommendRooms", "GoodCommentCount", "BadCommentCount",
			"TotalCommentCount", "LowestPrice", "Currency", "Rating",
			"DistrictName", "HotelGiftDesp", "LastMinutesDesp" };

	String[] hotelDetailKeys = { "HotelName", "HotelId", "Star",
			"PicUrl", "GoodCommentCount", "BadCommentCount",
			"TotalCommentCount", "Rating", "Phone", "Longitude", "Latitude",
			"Address", "AreaName", "FeatureInfo", "GeneralAmenities",
			"BookingRuleDesc", "TrafficAndAroundInformations" };

	/**
	 * Keys ending in Price (FirstDayPrice, AveragePrice, TotalPrice, OriginalPrice) go through
	 * formatPrice when a room is parsed.
	 */
	String[] roomKeys = { "RoomTypeId", "RoomTypeName",
			"FirstDayPrice", "AveragePrice", "TotalPrice", "IsAvailable",
			"Description", "PicUrl", "RatePlanId", "PayType",
			"MinCheckinRooms", "GuestType", "Currency", "IsLastMinutesRoom",
			"OriginalPrice", "IsCustomerNameEn" };

	/**
	 * Merged into each room map by parseFields from the room's HotelCoupon object; a HotelCoupon
	 * of null text gives all four keys an empty string.
	 */
	String[] couponKeys = { "PromotionId", "PromotionType",
			"Upperlimit", "TrueUpperlimit" };

	/**
	 * Merged into each room map from its VouchSet object in the same way as couponKeys.
	 */
	String[] vouchKeys = { "IsArriveTimeVouch", "IsRoomCountVouch",
			"DateType", "ArriveEndTime", "ArriveStartTime", "RoomCount",
			"VouchMoneyType", "Descrition", "IsWeekEffective" };

	/**
	 * Airline code to drawable resource id; it stays null until getInstance first runs.
	 */
	static Hashtable airlineLogos = null;

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	static JsonResponseParser instance = null;

	public static JsonResponseParser getInstance() {
		if (instance == null) {
			instance = new JsonResponseParser();
		}
		// The table is rebuilt on every call, even when the instance already exists; it gets the
		// same sixteen entries each time.
		airlineLogos = new Hashtable();
		airlineLogos.put("CA", R.drawable.hk_guohang);
		airlineLogos.put("MU", R.drawable.hk_donghang);
		airlineLogos.put("CZ", R.drawable.hk_nanhang);
		airlineLogos.put("FM", R.drawable.hk_shanghang);

		airlineLogos.put("HU", R.drawable.hk_haihang);
		airlineLogos.put("MF", R.drawable.hk_xiahang);
		airlineLogos.put("SC", R.drawable.hk_shanhang);

		airlineLogos.put("ZH", R.drawable.hk_shenhang);
		airlineLogos.put("3U", R.drawable.hk_chuanhang);
		airlineLogos.put("BK", R.drawable.hk_aokai);
		airlineLogos.put("EU", R.drawable.hk_yinglian);
		airlineLogos.put("8L", R.drawable.hk_xiangpeng);
		airlineLogos.put("KN", R.drawable.hk_lianhe);
		airlineLogos.put("HO", R.drawable.hk_jixiang);
		airlineLogos.put("G5", R.drawable.hk_huaxia);
		airlineLogos.put("GS", R.drawable.hk_tianjin);

		return instance;
	}

	// 根据key从字符串中查找json对象所对应的数据值并放入Map中。
	private Map parseFields(String jsonob, String[] keyArray) {
		// Returns every key mapped to its string value. Null text in any case maps every key to an
		// empty string. Invalid JSON or a missing key gives null instead of a map.
		Map paramtersMap = new HashMap();
		try {
			if (!jsonob.equalsIgnoreCase("null")) {
				JSONObject job_field = new JSONObject(jsonob);
				for (int i = 0; i < keyArray.length; i++) {
					paramtersMap.put(keyArray[i], job_field.get(keyArray[i])
							.toString());
				}
			} else
				for (int i = 0; i < keyArray.length; i++) {
					paramtersMap.put(keyArray[i], "");
				}
		} catch (Exception e) {
			Log.d("getMapObject", e.getMessage());
			e.printStackTrace();
			paramtersMap = null;
		}
		return paramtersMap;
	}

	// 格式化时间
	public String formatTime(String dateStr) {
		String date = "";
		// Null or empty input gives an empty string. Otherwise only the exact /Date( prefix and
		// +0800)/ suffix are removed; any other offset text stays in the string and makes
		// parseLong throw. The instant is rendered in the device's time zone, with kk giving hours
		// 01 to 24.
		if (dateStr != null && !dateStr.equals("")) {
			String jsTimeAsString = dateStr.replace("/Date(", "").replace(
					"+0800)/", "");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(jsTimeAsString));
			date = (String) DateFormat.format("kk:mm", calendar);
		}
		return date;
	}

	// 格式化日期
	public String formatDate(String dateStr) {
		String date = "";
		// Uses the same stripping and millisecond parse as formatTime, and renders the result as
		// yyyy-MM-dd in the device's time zone.
		if (dateStr != null && !dateStr.equals("")) {
			String jsTimeAsString = dateStr.replace("/Date(", "").replace(
					"+0800)/", "");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(jsTimeAsString));
			date = (String) DateFormat.format("yyyy-MM-dd", calendar);
		}
		return date;
	}

	// 格式化折扣
	public String formatDiscount(String discount) {
		String datetxt = "";
		// The special-price and full-price labels pass through inside parentheses. A number is
		// scaled to a whole percentage and shown in tenths: 0.85 gives 85, then 8.5, then (8.5折).
		// 0.8 gives 80, then (8.0折), which the final replace turns into (8折). Exactly 100 gives
		// the full-price label. Zero, negatives and values over 1 give the bare special-price
		// label without parentheses. Non-numeric text throws NumberFormatException.
		if (discount.equalsIgnoreCase("特价") || discount.equalsIgnoreCase("全价")) {
			datetxt = "(" + discount + ")";
		} else {
			int temp = (int) (Float.parseFloat(discount) * 100);
			if (temp == 100) {
				datetxt = "(全价)";
			} else if (temp > 0 && temp < 100) {
				datetxt = "(" + ((float) temp / 10) + "折)";
			} else {
				datetxt = "特价";
			}
		}
		return datetxt.replace(".0", "");
	}

	public String formatPrice(String priceStr) {
		if (priceStr.equals("null"))
			return "";
		// The null text gives an empty string; otherwise the cast truncates toward zero, e.g.
		// 1280.9 becomes 1280.
		int price = (int) Float.parseFloat(priceStr);
		return price + "";
	}

	public String formatTicketState(String state) {
		String info = "余票:";
		// Only state A, in any case, becomes the plentiful label; any other state is appended
		// unchanged after the remaining-tickets prefix.
		if (state.equalsIgnoreCase("A")) {
			info += "充足";
		} else {
			info += state;
		}
		return info;
	}

	/**
	 * 解析航班列表
	 * 
	 * @param data
	 *            json字符串
	 * @param isLowest
	 *            是否是最低的选择价格
	 */
	public List parseFlightList(String data, boolean isLowest) {
		// Errors are logged and the flights added so far are returned, so a failure gives a
		// partial or empty list, never null.
		List flightList = new ArrayList();
		try {
			JSONObject job_source = new JSONObject(data);
			
			JSONArray ja_airlines = job_source.getJSONArray("FlightList");

			for (int i = 0; i < ja_airlines.length(); i++) {
				
				JSONObject job_airline = ja_airlines.getJSONObject(i);
				Map flight = new HashMap();

				for (int j = 0; j < flightKeys.length; j++) {
					String key = flightKeys[j];
					String value = job_airline.get(key).toString();
					// DepartTime and ArriveTime keep their raw value under DepartTimeVal and
					// ArriveTimeVal beside the kk:mm form, and PlaneType gets a label prefix.
					if (key.equalsIgnoreCase("PlaneType"))
						flight.put(key, "机型:" + value);
					else if (key.equalsIgnoreCase("DepartTime")
							|| key.equalsIgnoreCase("ArriveTime")) {
						flight.put(key + "Val", value);
						flight.put(key, formatTime(value));
					} else
						flight.put(key, value);
				}

				// ticket--count
				JSONArray ja_tickets = job_airline.getJSONArray("Sites");
				if (ja_tickets != null) {

					for (int j = 0; j < ja_tickets.length(); j++) {
						// Without isLowest each further site gets its own copy of the flight.
						if (j > 0) {
							// Before a later site overwrites the ticket keys, the map filled from
							// the previous site gets its logo and is added, and a copy carries the
							// flight fields forward. The map for the last site is added after the
							// loop, so three sites give three rows, or one row with isLowest.
							flight.put("Logo", airlineLogos.get(flight.get("AirCorpCode")));
							flightList.add(flight);
							flight = new HashMap(flight);
						}
						JSONObject job_ticket = ja_tickets.getJSONObject(j);
						for (int k = 0; k < ticketKeys.length; k++) {
							String key = ticketKeys[k];
							String value = job_ticket.get(key).toString();
							if (key.equalsIgnoreCase("Discount"))
								flight.put(key, formatDiscount(value));
							else if (key.equalsIgnoreCase("Price"))
								flight.put(key, (int) Float.parseFloat(value)
										+ "");
							else if (key.equalsIgnoreCase("RemainTicketState"))
								flight.put(key, formatTicketState(value));
							else
								flight.put(key, value);
						}
						//若允许最低显示一个，直接赋值
						if (isLowest) {
							// Only the first listed site is used, so that site stands for the
							// flight.
							break;
						}
					}
				}
				// When Sites is empty the flight is still added, with a logo but no ticket keys.
				flight.put("Logo", airlineLogos.get(flight.get("AirCorpCode")));
				flightList.add(flight);
			}
		} catch (Exception e) {
			Log.d("parseFlightList", "parse failed", e);
			e.printStackTrace();
		}
		return flightList;
	}

	
	/**
	 * 解析机票数据
	 * 
	 * @param item
	 *            json字符串
	 */
	public Vector parseFlightDetail(String item) {
		// On success this becomes a two-element Vector: a list holding the single flight map, then
		// the list of ticket maps. Any exception gives null.
		Vector vector = null;
		try {
			JSONObject flightDetailStr = new JSONObject(item);
			JSONObject job_airline = flightDetailStr.getJSONObject("FlightItem");
			List flightList = new ArrayList();
			
			//航班信息
			Map flight = new HashMap();
			for (int j = 0; j < flightDetailKeys.length; j++) {
				String key = flightDetailKeys[j];
				String value = job_airline.get(key).toString();
				if (key.equalsIgnoreCase("DepartTime")
						|| key.equalsIgnoreCase("ArriveTime")) {
					// Each time key gets a companion key, e.g. DepartTimeDate, holding yyyy-MM-dd,
					// while the original key holds kk:mm.
					flight.put(key + "Date", formatDate(value));
					flight.put(key, formatTime(value));
				} else
					flight.put(key, value);
			}
			flight.put("Logo", airlineLogos.get(flight.get("AirCorpCode")));

			//航站楼信息
			String aTerminal = flightDetailStr.getString("Terminal") == null ? ""
					: flightDetailStr.getString("Terminal");
			// Terminal text of null counts as no terminal; otherwise the terminal is appended
			// directly after the airport name, with no separator.
			if (aTerminal.equalsIgnoreCase("null")) {
				aTerminal = "";
			}
			flight.put("DepartAirport", flight.get("DepartAirport")
					+ aTerminal);
			
			aTerminal = flightDetailStr.getString("ArriveTerminal") == null ? ""
					: flightDetailStr.getString("ArriveTerminal");
			if (aTerminal.equalsIgnoreCase("null")) {
				aTerminal = "";
			}
			flight.put("ArriveAirport", flight.get("ArriveAirport")
					+ aTerminal);
			flightList.add(flight);

			//航班税
			int oilTax = (int) Float.parseFloat(flight.get("OilTax").toString());
			int airTax = (int) Float.parseFloat(flight.get("AirTax").toString());
			
			//航班票信息
			List psgTypeList = new ArrayList();
			JSONArray ja_tickets = job_airline.getJSONArray("Sites");
			if (ja_tickets != null) {
				for (int j = 0; j < ja_tickets.length(); j++) {
					JSONObject job_ticket = ja_tickets.getJSONObject(j);
					Map psgType = new HashMap();
					for (int k = 0; k < ticketKeys.length; k++) {
						String key = ticketKeys[k];
						String value = job_ticket.get(key).toString();
						// Only Price matches here, so a Price of null text becomes an empty
						// string.
						if (key.endsWith("Price"))
							psgType.put(key, formatPrice(value));
						else
							psgType.put(key, value);
					}
					// Rules joins the return and change regulations, each under its own heading
					// label followed by a line break.
					psgType.put(
							"Rules",
							"退票规则：\n" + psgType.get("ReturnRegulate")
									+ "\n改签规定：\n" + psgType.get("ChangeRegulate"));
					psgType.put("OilTax", oilTax + "");
					psgType.put("AirTax", airTax + "");

					//计算项
					int temp = oilTax + airTax + (int)Float.parseFloat(psgType.get("Price").toString());
					psgType.put("Amount", temp + "");
					psgTypeList.add(psgType);
				}
			}
			vector = new Vector();
			vector.add(flightList);
			vector.add(psgTypeList);
		} catch (Exception e) {
			e.printStackTrace();
			vector = null;
		}
		return vector;
	}

	
	/**
	 * 获取酒店列表数据
	 */
	public Vector parseHotelList(String item) {
		// Returns HotelCount as a string followed by the list of hotel maps, or null if the JSON
		// is invalid or any hotel lacks a key.
		List hotelList = new ArrayList();
		Vector hotelVector = null;
		try {
			JSONObject job_response = new JSONObject(item);
			JSONArray ja_hotels = job_response.getJSONArray("HotelList");
			for (int i = 0; i < ja_hotels.length(); i++) {
				JSONObject job_hotel = ja_hotels.getJSONObject(i);
				Map hotel = new HashMap();
				for (int j = 0; j < hotelKeys.length; j++) {
					String key = hotelKeys[j];
					String value = job_hotel.get(key).toString();
					hotel.put(key, value);
				}
				hotelList.add(hotel);
			}
			hotelVector = new Vector();
			hotelVector.add(job_response.get("HotelCount").toString());
			hotelVector.add(hotelList);
		} catch (Exception e) {
			e.printStackTrace();
			hotelVector = null;
		}
		return hotelVector;
	}

	
	/**
	 * 获取点评数据
	 */
	public Vector parseComments(String item) {
		// Empty input gives a Vector holding an empty count map and an empty comment list rather
		// than null; any other failure gives null.
		Map countInfo = new HashMap();
		List commentList = new ArrayList();
		Vector commentVector = null;
		String[] commentKeys = { "Id", "UserName", "Content", "CommentDateTime",
				"RecommendType" };

		try {
			if (!item.equals("")) {
				JSONObject returnobj = new JSONObject(item);
				JSONArray jaob = returnobj.getJSONArray("Comments");
				for (int i = 0; i < jaob.length(); i++) {
					JSONObject obj = jaob.getJSONObject(i);
					Map comment = new HashMap();
					for (int j = 0; j < commentKeys.length; j++) {
						String name = commentKeys[j];
						String value = obj.get(name).toString();
						if (name.equalsIgnoreCase("CommentDateTime")) {
							comment.put(name, formatDate(value));
						} else {
							comment.put(name, value);
						}
					}
					commentList.add(comment);
				}
				// TotalCount GoodCount BadCount
				countInfo.put("TotalCount", returnobj.getString("TotalCount"));
				countInfo.put("GoodCount", returnobj.getString("GoodCount"));
				countInfo.put("BadCount", returnobj.getString("BadCount"));
			}
			commentVector = new Vector();
			commentVector.add(countInfo);
			commentVector.add(commentList);
		} catch (Exception e) {
			e.printStackTrace();
			commentVector = null;
		}
		return commentVector;
	}

	/**
	 * 获取酒店详细数据
	 */
	public Vector parseHotelDetail(String item) {
		// Positions in the returned Vector are fixed: 0 hotel map, 1 room maps, 2 per-room
		// addition lists, 3 small picture urls, 4 large picture urls.
		List roomsInfo = new ArrayList();
		List additionInfo = new ArrayList();
		// and small
		List picInfo = new ArrayList();
		List picInfoBig = new ArrayList();
		Map hotelInfoMap = new HashMap();
		try {
			// Empty input returns the five empty containers, not null.
			if (!item.equals("")) {
				JSONObject returnobj = new JSONObject(item);
				for (int i = 0; i < hotelDetailKeys.length; i++) {
					String name = hotelDetailKeys[i];
					String value = returnobj.get(name).toString();
					hotelInfoMap.put(name, value);
				}
				// Rooms of null text leaves the room and addition lists empty; getString still
				// throws if the key is absent.
				if (!returnobj.getString("Rooms").equals("null")) {
					JSONArray roomJsonArray = returnobj.getJSONArray("Rooms");
					for (int i = 0; i < roomJsonArray.length(); i++) {
						JSONObject obj = roomJsonArray.getJSONObject(i);
						Map roomInfoMap = new HashMap();
						for (int j = 0; j < roomKeys.length; j++) {
							String key = roomKeys[j];
							String value = obj.get(key).toString();
							if (key.endsWith("Price")) {
								roomInfoMap.put(key, formatPrice(value));
							} else
								roomInfoMap.put(key, value);
						}
						// hotelCoupon
						Map couponMap = parseFields(
								obj.getString("HotelCoupon"), couponKeys);
						// If parseFields returned null, putAll throws and the whole hotel detail
						// result becomes null.
						roomInfoMap.putAll(couponMap);

						// VouchSet
						Map vouchMap = parseFields(obj.getString("VouchSet"),
								vouchKeys);
						roomInfoMap.putAll(vouchMap);

						roomsInfo.add(roomInfoMap);

						// additionInfoList
						List additionInfoItem = new ArrayList();
						if (!obj.getString("AdditionInfoList").equalsIgnoreCase(
								"null")) {
							JSONArray adainfoList = obj
									.getJSONArray("AdditionInfoList");
							Map item1 = new HashMap();
							additionInfoItem.add(item1);
							for (int j = 0; j < adainfoList.length(); j++) {
								JSONObject adjobj = adainfoList.getJSONObject(j);
								// A repeated Key keeps the last Content; a Key named PicUrl is
								// overwritten by the room's picture below.
								item1.put(adjobj.getString("Key"),
										adjobj.getString("Content"));
							}
							item1.put("PicUrl", roomInfoMap.get("PicUrl").toString());

						}
						additionInfo.add(additionInfoItem);
					}
				}

				//酒店图片
				if (!returnobj.getString("PicUrls").equals("null")) {
					JSONArray pictureJA = returnobj.getJSONArray("PicUrls");
					if (pictureJA != null) {
						for (int i = 0; i < pictureJA.length(); i++) {
							Map p = new HashMap();
							p.put("url", pictureJA.getString(i));
							picInfoBig.add(p);
						}
					}
				}
				
				//小图片
				if (!returnobj.getString("SmallPicUrls").equals("null")) {
					JSONArray smallPictureJA = returnobj
							.getJSONArray("SmallPicUrls");
					if (smallPictureJA != null) {
						for (int i = 0; i < smallPictureJA.length(); i++) {
							Map p = new HashMap();
							p.put("url", smallPictureJA.getString(i));
							picInfo.add(p);
						}
					}
				}
			}
			Vector retVector = new Vector();
			retVector.add(hotelInfoMap);
			retVector.add(roomsInfo);
			retVector.add(additionInfo);
			retVector.add(picInfo);
			retVector.add(picInfoBig);
			return retVector;
		} catch (Exception e) {
			Log.d("getHotelDetail", e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析订单结果数据，提取订单结果/订单号
	 */
	public String parseOrderSucceedResult(String orderResults) {
		// Returns JSON text whose result field is either ok together with orderno, or the server's
		// ErrorMessage when IsSucceed is false. If anything throws, e.g. OrderNo is missing after
		// a success, result becomes the order-failed label and no orderno is set.
		String resultString = "";
		JSONObject repsonse = new JSONObject();
		try {
			JSONObject jsonObject = new JSONObject(orderResults);
			Boolean isSucceeded = jsonObject.getBoolean("IsSucceed");
			if (isSucceeded) {
				repsonse.put("result", "ok");
				repsonse.put("orderno", jsonObject.getString("OrderNo"));
				resultString = repsonse.toString();
			} else {
				repsonse.put("result", jsonObject.getString("ErrorMessage"));
				resultString = repsonse.toString();
			}
		} catch (Exception e) {
			try {
				repsonse.put("result", "下单失败");
				resultString = repsonse.toString();
			} catch (JSONException e1) {
				try {
					repsonse.put("result", "json处理错误");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
			}
		}
		return resultString;
	}
	
	/**
	 * 解析订单结果数据，提取订单结果/错误信息
	 */
	public String parseOrderErrorResult(String orderResults) {
		String resultString = "";
		JSONObject repsonse = new JSONObject();
		try {
			JSONObject jsonObject = new JSONObject(orderResults);
			// Works like parseOrderSucceedResult but reads the IsError flag inverted, so IsError
			// false counts as success. A missing IsError throws and gives the order-failed label.
			Boolean isSucceeded = !jsonObject.getBoolean("IsError");
			if (isSucceeded) {
				repsonse.put("result", "ok");
				repsonse.put("orderno", jsonObject.getString("OrderNo"));
				resultString = repsonse.toString();
			} else {
				repsonse.put("result", jsonObject.getString("ErrorMessage"));
				resultString = repsonse.toString();
			}
		} catch (Exception e) {
			try {
				repsonse.put("result", "下单失败");
				resultString = repsonse.toString();
			} catch (JSONException e1) {
				try {
					repsonse.put("result", "json处理错误");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
			}
		}
		return resultString;
	}
}
