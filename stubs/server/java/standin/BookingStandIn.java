// Stand-in for the booking server (bookAPI): Hotel.aspx, Flight.aspx and Train.aspx, a form POST of action and req
// (JSON). It answers from the hotels, rooms, comments, flights, seats, pick-up addresses and trains under "booking" in
// stubs/server/data.json and stores the orders it accepts there ("hotelOrders", "flightOrders"): a booked room or
// seat is no longer free. Card and ID numbers arrive encrypted as the app's CryptoUtil stand-in writes them (AES,
// key from the setting booking.cardKey / BOOKING_CARD_KEY); they are decrypted here with the same setting.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class BookingStandIn {

    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final JSONObject data;
    private final StandInServer server;

    BookingStandIn(JSONObject data, StandInServer server) {
        this.data = data;
        this.server = server;
    }

    /** The reply to one call: page is "Hotel.aspx", "Flight.aspx" or "Train.aspx"; unknown calls get plain text. */
    String answer(String page, Map<String, String> form) throws JSONException {
        String action = form.get("action");
        JSONObject req = new JSONObject(form.containsKey("req") ? form.get("req") : "{}");
        switch (page + "/" + action) {
            case "Hotel.aspx/GetHotelList": return hotelList(req);
            case "Hotel.aspx/GetHotelDetail": return hotelDetail(req);
            case "Hotel.aspx/GetHotelComments": return hotelComments(req);
            case "Hotel.aspx/GeneratHotelOrder": return hotelOrder(req);
            case "Flight.aspx/GetFlightList": return flightList(req);
            case "Flight.aspx/GetFlightDetail": return flightDetail(req);
            case "Flight.aspx/GetSelfGetAddress": return selfGetAddresses(req);
            case "Flight.aspx/GenerateFlightOrder": return flightOrder(req);
            case "Train.aspx/SelectTrainInfoByStartEnd": return trainsBetween(req);
            case "Train.aspx/SelectTrainBasicInfo": return trainByName(req);
            case "Train.aspx/SelectTrainInfoByStation": return trainsAt(req);
            case "Train.aspx/GetStopTimes": return stopTimes(req);
            default: return "unknown call " + page + "/" + action;
        }
    }

    // ---- shared ----

    private JSONObject booking() throws JSONException {
        return data.getJSONObject("booking");
    }

    private JSONArray orders(String key) throws JSONException {
        if (!data.has(key)) {
            data.put(key, new JSONArray());
        }
        return data.getJSONArray(key);
    }

    /** The milliseconds of a .NET date "/Date(ms+0800)/"; -1 when the text is no such date. */
    private static long millis(String date) {
        try {
            return Long.parseLong(date.replace("/Date(", "").replace("+0800)/", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String netDate(long millis) {
        return "/Date(" + millis + "+0800)/";
    }

    /** Midnight (China time) of the day holding this instant. */
    private static long dayOf(long millis) {
        Calendar day = Calendar.getInstance(CHINA);
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static long parseDay(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(CHINA);
        try {
            return format.parse(yyyyMMdd).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The number of the order: prefix, day and a running number. */
    private static String orderNo(String prefix, long day, int count) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(CHINA);
        return prefix + format.format(day) + String.format(Locale.US, "%04d", count + 1);
    }

    /** The plain text of a number the app's CryptoUtil encrypted; null when it does not decrypt. */
    static String decrypt(String text) {
        String key = System.getProperty("booking.cardKey", System.getenv("BOOKING_CARD_KEY"));
        if (key == null || key.isEmpty() || text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** A card number the Luhn check accepts (13 to 19 digits). */
    static boolean cardNumberValid(String number) {
        if (number == null || !number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    // ---- hotels ----

    private JSONObject findHotel(String hotelId) throws JSONException {
        return StandInServer.find(booking().getJSONArray("hotels"), "HotelId", hotelId);
    }

    /** Rooms of this type still free on every night from checkIn to checkOut. */
    private int roomsFree(JSONObject hotel, JSONObject room, long checkIn, long checkOut) throws JSONException {
        int free = room.getInt("Count");
        JSONArray booked = orders("hotelOrders");
        for (long night = dayOf(checkIn); night < dayOf(checkOut); night += DAY) {
            int taken = 0;
            for (int i = 0; i < booked.length(); i++) {
                JSONObject order = booked.getJSONObject(i);
                if (order.getString("HotelId").equals(hotel.getString("HotelId"))
                        && order.getString("RoomTypeId").equals(room.getString("RoomTypeId"))
                        && order.getLong("CheckIn") <= night && night < order.getLong("CheckOut")) {
                    taken += order.getInt("Rooms");
                }
            }
            free = Math.min(free, room.getInt("Count") - taken);
        }
        return free;
    }

    private static double lowestPrice(JSONObject hotel) throws JSONException {
        double lowest = Double.MAX_VALUE;
        JSONArray rooms = hotel.getJSONArray("Rooms");
        for (int i = 0; i < rooms.length(); i++) {
            lowest = Math.min(lowest, rooms.getJSONObject(i).getDouble("Price"));
        }
        return lowest;
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The hotels of CityName (or, positioning, within Radius metres of Latitude/Longitude) whose lowest price lies
     * between LowestPrice and HighestPrice (0: no bound), one page (PageIndex from 1, PageSize).
     */
    private String hotelList(JSONObject req) throws JSONException {
        boolean nearby = req.optBoolean("IsPositioning");
        int highest = req.optInt("HighestPrice");
        int lowestBound = req.optInt("LowestPrice");
        JSONArray hotels = booking().getJSONArray("hotels");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < hotels.length(); i++) {
            JSONObject hotel = hotels.getJSONObject(i);
            double metres = distance(req.optDouble("Latitude", 0), req.optDouble("Longitude", 0),
                hotel.getDouble("Latitude"), hotel.getDouble("Longitude"));
            double lowest = lowestPrice(hotel);
            boolean place = nearby ? metres <= req.optInt("Radius") : hotel.getString("City").equals(req.optString("CityName"));
            if (place && (highest <= 0 || lowest <= highest) && lowest >= lowestBound) {
                picked.add(new JSONObject(hotel.toString()).put("Distance", nearby ? (int) metres : 0).put("LowestPrice", lowest));
            }
        }
        int size = Math.max(req.optInt("PageSize", 20), 1);
        int from = (Math.max(req.optInt("PageIndex", 1), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + size, picked.size()); i++) {
            JSONObject hotel = picked.get(i);
            page.put(new JSONObject()
                .put("HotelId", hotel.get("HotelId")).put("HotelName", hotel.get("HotelName"))
                .put("StarCode", hotel.get("StarCode")).put("Latitude", hotel.get("Latitude"))
                .put("Longitude", hotel.get("Longitude")).put("Address", hotel.get("Address"))
                .put("Distance", hotel.get("Distance")).put("PicUrl", server.fileLink(hotel.getString("PicUrl")))
                .put("RecommendRooms", hotel.getJSONArray("Rooms").length())
                .put("GoodCommentCount", commentCount(hotel, true)).put("BadCommentCount", commentCount(hotel, false))
                .put("TotalCommentCount", hotel.getJSONArray("Comments").length())
                .put("LowestPrice", hotel.get("LowestPrice")).put("Currency", "RMB").put("Rating", hotel.get("Rating"))
                .put("DistrictName", hotel.get("DistrictName")).put("HotelGiftDesp", JSONObject.NULL)
                .put("LastMinutesDesp", hotel.optString("LastMinutesDesp")));
        }
        return new JSONObject().put("HotelCount", picked.size()).put("HotelList", page).toString();
    }

    private static int commentCount(JSONObject hotel, boolean good) throws JSONException {
        int count = 0;
        JSONArray comments = hotel.getJSONArray("Comments");
        for (int i = 0; i < comments.length(); i++) {
            count += comments.getJSONObject(i).getBoolean("Good") == good ? 1 : 0;
        }
        return count;
    }

    /** The hotel (HotelId) with its rooms priced for CheckInDate to CheckOutDate; a room is bookable while one is free. */
    private String hotelDetail(JSONObject req) throws JSONException {
        JSONObject hotel = findHotel(req.optString("HotelId"));
        if (hotel == null) {
            return new JSONObject().put("HotelName", "").toString();
        }
        long checkIn = millis(req.optString("CheckInDate"));
        long checkOut = millis(req.optString("CheckOutDate"));
        long nights = Math.max((dayOf(checkOut) - dayOf(checkIn)) / DAY, 1);
        JSONArray rooms = new JSONArray();
        JSONArray seeded = hotel.getJSONArray("Rooms");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject room = seeded.getJSONObject(i);
            double price = room.getDouble("Price");
            JSONObject vouch = room.optJSONObject("VouchSet");
            rooms.put(new JSONObject()
                .put("RoomTypeId", room.get("RoomTypeId")).put("RoomTypeName", room.get("RoomTypeName"))
                .put("FirstDayPrice", price).put("AveragePrice", price).put("TotalPrice", price * nights)
                .put("IsAvailable", String.valueOf(roomsFree(hotel, room, checkIn, checkOut) > 0))
                .put("Description", room.get("Description")).put("PicUrl", server.fileLink(hotel.getString("PicUrl")))
                .put("RatePlanId", room.get("RatePlanId")).put("PayType", "SelfPay").put("MinCheckinRooms", 1)
                .put("GuestType", "All").put("Currency", "RMB").put("IsLastMinutesRoom", false)
                .put("OriginalPrice", price).put("IsCustomerNameEn", false)
                .put("HotelCoupon", JSONObject.NULL)
                .put("VouchSet", vouch == null ? JSONObject.NULL : vouch)
                .put("AdditionInfoList", room.optJSONArray("AdditionInfoList") == null ? JSONObject.NULL
                    : room.getJSONArray("AdditionInfoList")));
        }
        JSONArray pictures = new JSONArray().put(server.fileLink(hotel.getString("PicUrl")));
        return new JSONObject()
            .put("HotelName", hotel.get("HotelName")).put("HotelId", hotel.get("HotelId"))
            .put("Star", hotel.get("StarCode")).put("PicUrl", server.fileLink(hotel.getString("PicUrl")))
            .put("GoodCommentCount", commentCount(hotel, true)).put("BadCommentCount", commentCount(hotel, false))
            .put("TotalCommentCount", hotel.getJSONArray("Comments").length()).put("Rating", hotel.get("Rating"))
            .put("Phone", hotel.get("Phone")).put("Longitude", hotel.get("Longitude")).put("Latitude", hotel.get("Latitude"))
            .put("Address", hotel.get("Address")).put("AreaName", hotel.get("DistrictName"))
            .put("FeatureInfo", hotel.get("FeatureInfo")).put("GeneralAmenities", hotel.get("GeneralAmenities"))
            .put("BookingRuleDesc", hotel.get("BookingRuleDesc"))
            .put("TrafficAndAroundInformations", hotel.get("TrafficAndAroundInformations"))
            .put("Rooms", rooms).put("PicUrls", pictures).put("SmallPicUrls", pictures)
            .toString();
    }

    /** One page (PageIndex from 0, PageSize) of the hotel's comments with the good / bad counts. */
    private String hotelComments(JSONObject req) throws JSONException {
        JSONObject hotel = findHotel(req.optString("HotelId"));
        JSONArray comments = hotel == null ? new JSONArray() : hotel.getJSONArray("Comments");
        int size = Math.max(req.optInt("PageSize", 20), 1);
        int from = Math.max(req.optInt("PageIndex"), 0) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + size, comments.length()); i++) {
            JSONObject comment = comments.getJSONObject(i);
            page.put(new JSONObject()
                .put("Id", comment.get("Id")).put("UserName", comment.get("UserName"))
                .put("Content", comment.get("Content")).put("CommentDateTime", netDate(parseDay(comment.getString("Date"))))
                .put("RecommendType", comment.getBoolean("Good") ? 0 : 1));
        }
        int good = hotel == null ? 0 : commentCount(hotel, true);
        return new JSONObject().put("Comments", page).put("TotalCount", comments.length())
            .put("GoodCount", good).put("BadCount", comments.length() - good).toString();
    }

    private static String hotelReply(String orderNo, String error) throws JSONException {
        return new JSONObject().put("IsSucceed", error == null).put("OrderNo", orderNo == null ? "" : orderNo)
            .put("ErrorMessage", error == null ? "" : error).toString();
    }

    /**
     * A room order: the hotel (title), room type (description) and rate plan (count), the stay (location, region),
     * rooms (rating), guests (tags), phone (reference); a room that asks a guarantee (level 1) needs a card (route)
     * whose number decrypts and passes the Luhn check. Stored when the rooms are free every night.
     */
    private String hotelOrder(JSONObject req) throws JSONException {
        JSONObject hotel = findHotel(req.optString("title"));
        JSONObject room = null;
        for (int i = 0; hotel != null && i < hotel.getJSONArray("Rooms").length(); i++) {
            JSONObject r = hotel.getJSONArray("Rooms").getJSONObject(i);
            if (r.getString("RoomTypeId").equals(req.optString("description")) && r.getInt("RatePlanId") == req.optInt("count")) {
                room = r;
            }
        }
        if (room == null) {
            return hotelReply(null, "酒店或房型不存在");
        }
        long checkIn = millis(req.optString("location"));
        long checkOut = millis(req.optString("region"));
        int rooms = req.optInt("rating");
        JSONArray guests = new JSONArray();
        for (int i = 0; req.optJSONArray("tags") != null && i < req.getJSONArray("tags").length(); i++) {
            if (!req.getJSONArray("tags").optString(i).trim().isEmpty()) {
                guests.put(req.getJSONArray("tags").optString(i).trim());
            }
        }
        if (checkIn < 0 || dayOf(checkOut) <= dayOf(checkIn)) {
            return hotelReply(null, "入住日期不正确");
        }
        if (rooms < 1 || guests.length() == 0) {
            return hotelReply(null, "请填写房间数和入住人");
        }
        if (roomsFree(hotel, room, checkIn, checkOut) < rooms) {
            return hotelReply(null, "该房型已满，请选择其他房型");
        }
        String cardNo = null;
        if (room.has("VouchSet")) {
            JSONObject card = req.optJSONObject("route");
            cardNo = card == null ? null : decrypt(card.optString("name"));
            if (!cardNumberValid(cardNo)) {
                return hotelReply(null, "信用卡卡号无效");
            }
        }
        JSONArray booked = orders("hotelOrders");
        String orderNo = orderNo("H", dayOf(System.currentTimeMillis()), booked.length());
        booked.put(new JSONObject().put("OrderNo", orderNo).put("HotelId", hotel.getString("HotelId"))
            .put("RoomTypeId", room.getString("RoomTypeId")).put("CheckIn", dayOf(checkIn)).put("CheckOut", dayOf(checkOut))
            .put("Rooms", rooms).put("Guests", guests).put("Phone", req.optString("reference"))
            .put("CardLastNo", cardNo == null ? "" : cardNo.substring(cardNo.length() - 4)));
        return hotelReply(orderNo, null);
    }

    // ---- flights ----

    private JSONObject findFlight(String flightNumber) throws JSONException {
        return StandInServer.find(booking().getJSONArray("flights"), "FlightNumber", flightNumber);
    }

    /** The instant of "HH:mm" on the day (China time) holding dayMillis. */
    private static long at(long dayMillis, String time) {
        String[] parts = time.split(":");
        return dayOf(dayMillis) + (Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1])) * 60000L;
    }

    /** Seats of this class still free on the flight's day. */
    private int seatsFree(JSONObject flight, JSONObject site, long day) throws JSONException {
        int free = site.getInt("Seats");
        JSONArray booked = orders("flightOrders");
        for (int i = 0; i < booked.length(); i++) {
            JSONObject order = booked.getJSONObject(i);
            if (order.getString("FlightNumber").equals(flight.getString("FlightNumber"))
                    && order.getString("ClassTag").equals(site.getString("ClassTag")) && order.getLong("Day") == dayOf(day)) {
                free -= order.getJSONArray("Passengers").length();
            }
        }
        return free;
    }

    /** A seat class as the app reads it; "A" stands for ten or more seats left. */
    private JSONObject siteRow(JSONObject flight, JSONObject site, long day) throws JSONException {
        int free = seatsFree(flight, site, day);
        return new JSONObject()
            .put("Discount", site.get("Discount")).put("Price", site.get("Price")).put("TypeName", site.get("TypeName"))
            .put("ClassType", site.get("ClassType")).put("TimeOfLastIssued", netDate(at(day, flight.getString("DepartTime")) - 3600000L))
            .put("IssueCityId", 1).put("IsPromotion", false).put("PromotionId", 0).put("ClassTag", site.get("ClassTag"))
            .put("RemainTicketState", free >= 10 ? "A" : String.valueOf(free))
            .put("ChangeRegulate", site.optString("ChangeRegulate")).put("ReturnRegulate", site.optString("ReturnRegulate"));
    }

    private JSONObject flightRow(JSONObject flight, long day) throws JSONException {
        long depart = at(day, flight.getString("DepartTime"));
        long arrive = at(day, flight.getString("ArriveTime"));
        return new JSONObject()
            .put("AirCorpName", flight.get("AirCorpName")).put("AirCorpCode", flight.get("AirCorpCode"))
            .put("FlightNumber", flight.get("FlightNumber")).put("DepartTime", netDate(depart))
            .put("ArriveTime", netDate(arrive < depart ? arrive + DAY : arrive))
            .put("DepartAirport", flight.get("DepartAirport")).put("DepartAirportCode", flight.get("DepartAirportCode"))
            .put("ArriveAirport", flight.get("ArriveAirport")).put("ArriveAirportCode", flight.get("ArriveAirportCode"))
            .put("PlaneType", flight.get("PlaneType")).put("Stops", false).put("IsEticket", true);
    }

    /**
     * The day's flights from DepartCityName to ArrivalCityName that sell the seat class ClassType (0: any; the seat
     * classes in their stored order, cheapest first), by departure time.
     */
    private String flightList(JSONObject req) throws JSONException {
        long day = millis(req.optString("DepartDate"));
        JSONArray flights = booking().getJSONArray("flights");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; day >= 0 && i < flights.length(); i++) {
            JSONObject flight = flights.getJSONObject(i);
            if (!flight.getString("DepartCity").equals(req.optString("DepartCityName"))
                    || !flight.getString("ArriveCity").equals(req.optString("ArrivalCityName"))) {
                continue;
            }
            JSONArray sites = new JSONArray();
            for (int j = 0; j < flight.getJSONArray("Sites").length(); j++) {
                JSONObject site = flight.getJSONArray("Sites").getJSONObject(j);
                if (req.optInt("ClassType") == 0 || site.getInt("ClassType") == req.optInt("ClassType")) {
                    sites.put(siteRow(flight, site, day));
                }
            }
            if (sites.length() > 0) {
                rows.add(flightRow(flight, day).put("Sites", sites));
            }
        }
        rows.sort((a, b) -> Long.compare(millis(a.optString("DepartTime")), millis(b.optString("DepartTime"))));
        return new JSONObject().put("FlightList", new JSONArray(rows)).toString();
    }

    /** The flight (FlightNumber) on DepartDate's day with every seat class, its distance, taxes and terminals. */
    private String flightDetail(JSONObject req) throws JSONException {
        JSONObject flight = findFlight(req.optString("FlightNumber"));
        long day = millis(req.optString("DepartDate"));
        if (flight == null || day < 0) {
            return "航班不存在";
        }
        JSONArray sites = new JSONArray();
        for (int j = 0; j < flight.getJSONArray("Sites").length(); j++) {
            sites.put(siteRow(flight, flight.getJSONArray("Sites").getJSONObject(j), day));
        }
        JSONObject item = flightRow(flight, day).put("Kilometers", flight.get("Kilometers"))
            .put("OilTax", flight.get("OilTax")).put("AirTax", flight.get("AirTax")).put("Sites", sites);
        return new JSONObject().put("FlightItem", item)
            .put("Terminal", flight.opt("Terminal") == null ? JSONObject.NULL : flight.get("Terminal"))
            .put("ArriveTerminal", flight.opt("ArriveTerminal") == null ? JSONObject.NULL : flight.get("ArriveTerminal"))
            .toString();
    }

    /** The ticket pick-up counters at the airports of AirPortCodeList. */
    private String selfGetAddresses(JSONObject req) throws JSONException {
        JSONArray codes = req.optJSONArray("AirPortCodeList");
        JSONArray counters = booking().getJSONArray("selfGetAddresses");
        JSONArray picked = new JSONArray();
        for (int i = 0; codes != null && i < counters.length(); i++) {
            JSONObject counter = counters.getJSONObject(i);
            for (int j = 0; j < codes.length(); j++) {
                if (codes.getString(j).equals(counter.getString("AirportCode"))) {
                    picked.put(new JSONObject().put("AddressId", counter.get("AddressId")).put("AddressName", counter.get("AddressName")));
                }
            }
        }
        return new JSONObject().put("IsError", false).put("SelfGetAddresseList", picked).put("ErrorMessage", "").toString();
    }

    private static String flightReply(String orderNo, String error) throws JSONException {
        return new JSONObject().put("IsError", error != null).put("OrderNo", orderNo == null ? "" : orderNo)
            .put("ErrorMessage", error == null ? "" : error).toString();
    }

    /**
     * A ticket order: the flight and seat class of items[0] on its departure day, the passengers of history (names
     * with ID numbers that decrypt), a card (info) whose number decrypts and passes the Luhn check, how the
     * itinerary is handed over (detail: order 0 none / 1 mail / 2 pick-up, size the pick-up counter). Stored while the
     * class has a seat for each passenger.
     */
    private String flightOrder(JSONObject req) throws JSONException {
        JSONObject ticket = req.optJSONArray("items") == null ? null : req.getJSONArray("items").optJSONObject(0);
        JSONObject flight = ticket == null ? null : findFlight(ticket.optString("flightNumber"));
        JSONObject site = null;
        for (int j = 0; flight != null && j < flight.getJSONArray("Sites").length(); j++) {
            if (flight.getJSONArray("Sites").getJSONObject(j).getString("ClassTag").equals(ticket.optString("classTag"))) {
                site = flight.getJSONArray("Sites").getJSONObject(j);
            }
        }
        long day = ticket == null ? -1 : millis(ticket.optString("departTime"));
        if (site == null || day < 0) {
            return flightReply(null, "航班或舱位不存在");
        }
        JSONArray history = req.optJSONArray("history");
        if (history == null || history.length() == 0) {
            return flightReply(null, "请选择乘机人");
        }
        JSONArray passengers = new JSONArray();
        for (int i = 0; i < history.length(); i++) {
            JSONObject passenger = history.getJSONObject(i);
            String idNo = decrypt(passenger.optString("value"));
            if (idNo == null || idNo.isEmpty()) {
                return flightReply(null, "乘机人" + passenger.optString("label") + "的证件号码无效");
            }
            passengers.put(new JSONObject().put("Name", passenger.optString("label")).put("IdType", passenger.optInt("index"))
                .put("IdNo", idNo));
        }
        if (seatsFree(flight, site, day) < passengers.length()) {
            return flightReply(null, "该舱位余票不足");
        }
        JSONObject card = req.optJSONObject("info");
        JSONObject detail = req.optJSONObject("detail");
        String cardNo = card == null ? null : decrypt(card.optString("cardNo"));
        if (!cardNumberValid(cardNo)) {
            return flightReply(null, "信用卡卡号无效");
        }
        JSONArray booked = orders("flightOrders");
        String orderNo = orderNo("F", dayOf(System.currentTimeMillis()), booked.length());
        booked.put(new JSONObject().put("OrderNo", orderNo).put("FlightNumber", flight.getString("FlightNumber"))
            .put("ClassTag", site.getString("ClassTag")).put("Day", dayOf(day)).put("Passengers", passengers)
            .put("Contact", req.optString("note")).put("Phone", req.optString("tag")).put("Amount", req.optDouble("amount"))
            .put("TicketGetType", detail == null ? 0 : detail.optInt("order")).put("AddressId", detail == null ? 0 : detail.optInt("size"))
            .put("CardLastNo", cardNo.substring(cardNo.length() - 4)));
        return flightReply(orderNo, null);
    }

    // ---- trains ----

    /** Minutes after the train's first departure at which it reaches (arrive) or leaves the stop. */
    private static int minuteOf(JSONObject stop, String key) throws JSONException {
        String[] parts = stop.getString(key).split(":");
        return stop.optInt("Day") * 1440 + Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static String duration(int minutes) {
        return minutes / 60 + "小时" + minutes % 60 + "分";
    }

    private static int stopIndex(JSONObject train, String station) throws JSONException {
        JSONArray stops = train.getJSONArray("Stops");
        for (int i = 0; i < stops.length(); i++) {
            if (stops.getJSONObject(i).getString("StationName").equals(station)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A train's row for the ride from stop from to stop to: its times, days, duration and distance, and each seat's
     * fare (the train's rate per km times the distance; "--" for seats it does not have), the lowest as LowPriceInfo.
     */
    private static JSONObject trainRow(JSONObject train, int from, int to) throws JSONException {
        JSONArray stops = train.getJSONArray("Stops");
        JSONObject first = stops.getJSONObject(from);
        JSONObject last = stops.getJSONObject(to);
        int km = last.getInt("Distance") - first.getInt("Distance");
        JSONObject rates = train.getJSONObject("FareRates");
        JSONObject row = new JSONObject().put("TrainName", train.get("TrainName")).put("Type", train.getInt("Type"))
            .put("StartStation", first.get("StationName")).put("EndStation", last.get("StationName"))
            .put("StartTime", first.get("StartTime")).put("EndTime", last.get("ArriveTime"))
            .put("CostDays", String.valueOf(last.optInt("Day") - first.optInt("Day")))
            .put("CostTime", duration(minuteOf(last, "ArriveTime") - minuteOf(first, "StartTime")))
            .put("Distance", String.valueOf(km));
        long lowest = Long.MAX_VALUE;
        for (String seat : new String[] {"HardSeat", "HardSleep", "SeatA", "SeatB", "SoftSeat", "SoftSleep", "SeatSuper", "GJRW"}) {
            if (rates.has(seat)) {
                long fare = Math.round(rates.getDouble(seat) * km);
                lowest = Math.min(lowest, fare);
                row.put(seat, String.valueOf(fare));
            } else {
                row.put(seat, "--");
            }
        }
        return row.put("LowPriceInfo", String.valueOf(lowest == Long.MAX_VALUE ? 0 : lowest));
    }

    private static boolean within(String time, String min, String max) {
        return time.compareTo(min.isEmpty() ? "00:00" : min) >= 0 && time.compareTo(max.isEmpty() ? "23:59" : max) <= 0;
    }

    /** One page (PageIndex from 1, PageSize) of the rows, under key, with IsError false. */
    private static String trainPage(List<JSONObject> rows, String key, JSONObject req) throws JSONException {
        int size = Math.max(req.optInt("PageSize", 10), 1);
        int from = (Math.max(req.optInt("PageIndex", 1), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + size, rows.size()); i++) {
            page.put(rows.get(i));
        }
        return new JSONObject().put("IsError", false).put(key, page).toString();
    }

    /** Trains that stop at StartStation and later at EndStation, leaving and arriving within the time bands. */
    private String trainsBetween(JSONObject req) throws JSONException {
        JSONArray trains = booking().getJSONArray("trains");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < trains.length(); i++) {
            JSONObject train = trains.getJSONObject(i);
            int from = stopIndex(train, req.optString("StartStation"));
            int to = stopIndex(train, req.optString("EndStation"));
            if (from >= 0 && to > from) {
                JSONObject row = trainRow(train, from, to);
                if (within(row.getString("StartTime"), req.optString("MinStartTime"), req.optString("MaxStartTime"))
                        && within(row.getString("EndTime"), req.optString("MinEndTime"), req.optString("MaxEndTime"))) {
                    rows.add(row);
                }
            }
        }
        return trainPage(rows, "TrainBacicInfoList", req);
    }

    /** The train named TrainName, first stop to last. */
    private String trainByName(JSONObject req) throws JSONException {
        JSONObject train = findTrain(req);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (train != null) {
            rows.add(trainRow(train, 0, train.getJSONArray("Stops").length() - 1));
        }
        return trainPage(rows, "TrainBacicInfoList", req);
    }

    private JSONObject findTrain(JSONObject req) throws JSONException {
        return StandInServer.find(booking().getJSONArray("trains"), "TrainName", req.optString("TrainName"));
    }

    /** Trains that stop at StationName, first stop to last, with their times at that station. */
    private String trainsAt(JSONObject req) throws JSONException {
        JSONArray trains = booking().getJSONArray("trains");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < trains.length(); i++) {
            JSONObject train = trains.getJSONObject(i);
            int at = stopIndex(train, req.optString("StationName"));
            if (at >= 0) {
                JSONObject stop = train.getJSONArray("Stops").getJSONObject(at);
                rows.add(trainRow(train, 0, train.getJSONArray("Stops").length() - 1)
                    .put("SearchStation", stop.get("StationName")).put("SearchStationStartTime", stop.get("StartTime"))
                    .put("SearchStationArriveTime", stop.get("ArriveTime")));
            }
        }
        return trainPage(rows, "TrainInfoStations", req);
    }

    /** The stops of TrainName in order, each with its times, day, time and distance from the first stop. */
    private String stopTimes(JSONObject req) throws JSONException {
        JSONObject train = findTrain(req);
        JSONArray stops = train == null ? new JSONArray() : train.getJSONArray("Stops");
        JSONArray list = new JSONArray();
        for (int j = 0; j < stops.length(); j++) {
            JSONObject stop = stops.getJSONObject(j);
            list.put(new JSONObject().put("TrainName", train.get("TrainName")).put("TrainCode", train.get("TrainName"))
                .put("StationNo", String.format(Locale.US, "%02d", j + 1)).put("StationName", stop.get("StationName"))
                .put("ArriveTime", stop.get("ArriveTime")).put("StartTime", stop.get("StartTime"))
                .put("CostTime", duration(minuteOf(stop, "ArriveTime") - minuteOf(stops.getJSONObject(0), "StartTime")))
                .put("CostDays", String.valueOf(stop.optInt("Day"))).put("Distance", String.valueOf(stop.getInt("Distance")))
                .put("Lat", stop.optString("Lat")));
        }
        return new JSONObject().put("IsError", false).put("StopTimeList", list).put("StopTimeCnt", list.length()).toString();
    }
}
