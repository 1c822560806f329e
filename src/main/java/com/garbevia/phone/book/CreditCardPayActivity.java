/*
 * Lets the user pick a stored credit card and pay with it for either a hotel guarantee or a flight
 * ticket, depending on the "type" extra read in initViews. Saved cards are kept in user info
 * "creditCards" as JSON objects joined by "~". parseCard turns each one into a map that feeds the
 * list, and selectedCard (set by onItemClick and onResume) indexes that same list.
 * submitHotelOrder and submitFlightOrder build a request from the selected card map plus
 * SessionStore data, serialize it, post it and return the raw reply. showHotelResult and
 * showFlightResult turn that reply into the matching success screen. The "next" button starts
 * CreditCardPayTask only when the card list shows rows.
 */
package com.garbevia.phone.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.BookingRequestHeader;
import com.garbevia.model.CardBank;
import com.garbevia.model.FlightOrderRequest;
import com.garbevia.model.FlightPassenger;
import com.garbevia.model.FlightPayInfo;
import com.garbevia.model.FlightTicketInfo;
import com.garbevia.model.GuaranteeCard;
import com.garbevia.model.HotelOrderRequest;
import com.garbevia.model.ItineraryDelivery;
import com.garbevia.model.MailReceiver;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.MessageDialog;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.BankEntry;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.JsonResponseParser;
import com.garbevia.phone.util.LookupTables;
import com.garbevia.phone.util.ServerRequest;

import codec.json.JsonSerializer;
import security.crypto.util.CryptoUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 信用卡选择并支付
public class CreditCardPayActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shows the amount due; in hotel mode submitHotelOrder parses this text back into the
	 * guarantee amount, so it must hold the price symbol followed by a plain number.
	 */
	TextView priceView;
	/**
	 * Set from SessionStore only in hotel mode and stays null for flights, so only the hotel path
	 * may read it.
	 */
	HashMap roomInfo;
	Calendar arriveCal = null;//到达时间
	Calendar leaveCal = null;//日期
	TextView noteView = null;//购买信息
	/**
	 * Holds one map per saved card, built by parseCard, in the same order as the list rows, so a
	 * row position can be used directly as an index here.
	 */
	List cardList = null;//银行卡
	SimpleAdapter cardAdapter = null;
	/**
	 * Raw stored text of all cards; onResume appends to it and writes it back, so it must stay in
	 * sync with cardList.
	 */
	String cardsJson = "";
	String cardSeparator = "~";
	String phone = null;
	/**
	 * Parsed both as an int (order.rating) and as a double (price multiplier), so it must be plain
	 * digits; defaults to one room.
	 */
	String roomCount = "1";
	
	// 联系人
	String contactMan = "";
	//第几张银行卡。默认第一张，用作订单消息
	int selectedCard = 0;
	ListView creditCardList;
	/**
	 * Only "hotel" (any case) selects the hotel path; every other value, including null, falls to
	 * the flight path.
	 */
	String payType = "";
	Map flightInfo = null;//飞机信息
	Map flightPrice = null;//飞机价格
	String addressName = null;//物流地址名称
	String addressId = null;//物流地址Id
	boolean hasTravelOrder = false;//是否有行程单
	/**
	 * Copied unchanged into the flight delivery's order field.
	 */
	int ticketGetType = 0;
	List guests = new ArrayList();//入住人
	/**
	 * Expected as two times joined by "-", each "HH:mm" optionally prefixed by 次日;
	 * submitHotelOrder splits it and hands each half to toDateParam.
	 */
	String selectedTime = "";//选抵达时间
	Double totalPrice = 0.0;
	View cardLayout = null;
	View listLayout = null;
	View progressLayout = null;

	/**
	 * Reads seven required keys; a missing key or non-JSON text throws JSONException, which is
	 * printed, and the map keeps only the keys stored before the failure (empty for unparsable
	 * text). It also adds two derived display keys, "lastno" and "encryptno".
	 */
	private Map parseCard(String json) {
		String[] names = new String[] { "bank", "cardno", "expiredate",
				"verifycode", "certype", "name", "certno" };
		Map map = new HashMap();
		try {
			JSONObject jobj = new JSONObject(json);
			String cardNo = "";
			for (String s : names) {
				map.put(s, jobj.getString(s));
				if (s.equalsIgnoreCase("cardno")) {
					cardNo = jobj.getString(s);
				}
			}
			// Masks all but the first four digits and keeps the last four separately: a 16-digit
			// number gives lastno equal to its last four digits and encryptno equal to its first
			// four followed by 12 "*". Four or fewer digits are stored unmasked in both keys.
			if (cardNo.length() > 4) {
				int length = cardNo.length();
				map.put("lastno", cardNo.substring(length - 4));
				String encrypCardNo = cardNo.substring(0, 4);
				for (int i = 4; i < length; i++) {
					encrypCardNo += "*";
				}
				map.put("encryptno", encrypCardNo);
			} else {
				// no encryption
				map.put("lastno", cardNo);
				map.put("encryptno", cardNo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 提交酒店订单
	 * 
	 * @return
	 */
	final String submitHotelOrder() {
		// selectedCard must be a valid index into cardList; an empty list throws here.
		@SuppressWarnings("rawtypes")
		Map selectedCardMap = (Map) cardList.get(selectedCard);
		CryptoUtil.encrypt((String) selectedCardMap.get("cardno"));
		String bank = (String) selectedCardMap.get("bank");
		@SuppressWarnings("unchecked")
		HashMap map = (HashMap) SessionStore.getRoomInfo();

		HotelOrderRequest order = new HotelOrderRequest();
		order.owner = buildHeader();
		order.timestamp = 0;
		order.title = (String) SessionStore.getHotelInfo().get("HotelId");
		order.description = (String) roomInfo.get("RoomTypeId");
		order.count = Integer.parseInt((String) roomInfo.get("RatePlanId"));
		// Stay start and end go out in the "\/Date(ms+0800)\/" form; the backslashes are collapsed
		// after serialization below.
		order.location = "\\/Date("
				+ SessionStore.getStartTime() + "+0800)\\/";
		order.region = "\\/Date("
				+ SessionStore.getEndTime() + "+0800)\\/";
		// The first half of selectedTime is offset from the stay start time and the second half
		// from the stay end time. A value without "-" throws ArrayIndexOutOfBoundsException on the
		// second split.
		order.zone = toDateParam(SessionStore.getStartTime(),
				selectedTime.split("-")[0]);
		order.code = toDateParam(SessionStore.getEndTime(),
				selectedTime.split("-")[1]);
		order.rating = Integer.parseInt(roomCount);
		order.label = (String) roomInfo.get("GuestType");
		order.tags = guests;
		order.reference = phone;
		order.details = null;
		order.kind = "";
		order.category = "";
		order.items = new ArrayList();
		// Any non-empty IsArriveTimeVouch turns the guarantee on; the key must be present, or the
		// cast-and-toString throws.
		if (!"".equalsIgnoreCase(((String) roomInfo.get("IsArriveTimeVouch"))
				.toString())) {
			// 订单担保开关
			order.level = 1;
		} else {
			order.level = 0;
		}
		if (order.level == 1) {
			GuaranteeCard card = new GuaranteeCard();
			CardBank banks = new CardBank();
			// Bank code and name are found by a case-insensitive name match; with no match the
			// CardBank is still attached but its fields stay unset.
			for (BankEntry entry : (List<BankEntry>) LookupTables.getInstance().banks) {
				if (entry.name.equalsIgnoreCase(bank)) {
					banks.label = entry.code;
					banks.address = entry.name;
					break;
				}
			}
			card.origin = banks;
			card.name = CryptoUtil.encrypt((String) selectedCardMap.get("cardno"));
			card.code = (String) selectedCardMap.get("name");
			card.description = (String) selectedCardMap.get("verifycode");
			card.count = Integer.parseInt((String) LookupTables.getInstance().idTypes
					.get(selectedCardMap.get("certype")));
			card.label = CryptoUtil.encrypt((String) selectedCardMap.get("certno"));
			// Expiry text is split at "年": the part before it is the year and the part after it,
			// with "月" removed, is the month. Text without "年" makes indexOf return -1 and
			// substring throws.
			card.width = Integer.parseInt(((String) selectedCardMap.get(
					"expiredate")).substring(0, ((String) selectedCardMap.get(
					"expiredate")).indexOf("年")));
			card.height = Integer.parseInt(((String) selectedCardMap.get(
					"expiredate")).substring(((String) selectedCardMap.get(
					"expiredate")).indexOf("年") + 1).replace("月", ""));
			order.route = card;
			// The guarantee amount comes from the displayed price with the currency symbol
			// stripped; both weight and price get the same value.
			order.weight = Double.valueOf(Double.parseDouble(priceView.getText()
					.toString().replace(getString(R.string.price_symbol), "")));
			order.price = order.weight;
		} else {
			order.route = null;
		}
		order.summary = (String) roomInfo.get("Currency");
		order.priority = 0;
		order.extra = null;

		// Collapses each "\\/" in the serialized text to "\/", so the date fields reach the server
		// in the "\/Date(...)\/" form rather than double-escaped.
		String json = JsonSerializer.serialize(order);
		json = json.replaceAll("\\\\\\\\/", "\\\\/");

		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("action", "GeneratHotelOrder"));
		list.add(new BasicNameValuePair("compress", "false"));
		list.add(new BasicNameValuePair("req", json));
		// Sends action, compress and req as form fields to Hotel.aspx under the booking address
		// and returns the reply text unchanged.
		String encryptResult = ServerRequest.getInstance().send(
				list,
				ZkbrApplication.getBookAddress() + "Hotel.aspx",
				true);
		return encryptResult;
	}

	final void showHotelResult(String result) {
		// An empty reply means nothing usable came back, so the user is told to order again and no
		// screen change happens.
		if ("".equalsIgnoreCase(result)) {
			Toast.makeText(context, "订单数据错误，请重新下单", Toast.LENGTH_SHORT).show();
			return;
		}
		String orderResult = JsonResponseParser.getInstance()
				.parseOrderSucceedResult(result);
		// The hotel success screen opens as a separate activity, whereas the flight result
		// navigates inside frameGroup.
		Intent intent = new Intent(context, HotelOrderSuccessActivity.class);
		intent.putExtra("orderresult", orderResult);
		startActivity(intent);
	}

	/**
	 * Builds the common request header used by both order types, carrying the channel id, the
	 * saved device id and fixed client version values.
	 */
	private BookingRequestHeader buildHeader() {//头部信息
		new BookingRequestHeader();
		BookingRequestHeader header = new BookingRequestHeader();
		// 公用信息
		header.street = ZkbrApplication
				.apiChannelId();
		header.city = ZkbrApplication
				.getSavedDeviceId();
		header.state = null;
		header.zip = "3.0.0";// 客户端版本3.0
		header.country = "4.0";
		header.floor = 3;
		return header;
	}

	final void showFlightResult(String result) {
		if ("".equalsIgnoreCase(result)) {
			Toast.makeText(context, "订单数据错误，请重新下单", Toast.LENGTH_SHORT).show();
			return;
		}
		// The flight reply goes through parseOrderErrorResult, unlike the hotel reply; its output
		// is passed on as the "orderresult" extra either way.
		String orderResult = JsonResponseParser.getInstance()
				.parseOrderErrorResult(result);
		Bundle bundle = new Bundle();
		bundle.putString("orderresult", orderResult);
		frameGroup.putBundleExtra(FlightOrderSuccessActivity.class.getName(), bundle);
		frameGroup.navigateTo(FlightOrderSuccessActivity.class);
	}

	/**
	 * 提交机票订单
	 * 
	 * @return
	 */
	final String submitFlightOrder() {
		FlightOrderRequest order = new FlightOrderRequest();
		order.customer = buildHeader();
		ItineraryDelivery delivery = new ItineraryDelivery();
		MailReceiver receiver = new MailReceiver();
		delivery.file = receiver;
		delivery.title = "";
		delivery.order = ticketGetType;
		if (hasTravelOrder) {
			// The null check comes after equalsIgnoreCase, which accepts a null argument, so a
			// null addressId also reaches this branch.
			if ("".equalsIgnoreCase(addressId) || addressId == null) {
				// 选择信封物流的就从系统配置文件中取得收件人信息
				delivery.mime = null;
				delivery.size = 0;// 地址Id
				delivery.url = "/Date("
						+ SessionStore.getStartTime()
						+ "+0800)/";
				// DeliveryInfo is read as three parts joined by " / " (type, name, path); fewer
				// parts throws ArrayIndexOutOfBoundsException. An empty value leaves the receiver
				// blank.
				String deliveryStr = ZkbrApplication
						.getUserInfo("DeliveryInfo");
				if (!"".equalsIgnoreCase(deliveryStr)) {
					String[] deliveryAry = deliveryStr.split(" / ");
					receiver.type = deliveryAry[0].toString();
					receiver.name = deliveryAry[1].toString();
					receiver.path = deliveryAry[2].toString();
					receiver.size = 0;
					receiver.hash = phone;
				}
			} else {
				delivery.mime = addressName;
				// addressId must be integer text here, or parseInt throws.
				delivery.size = Integer.parseInt(addressId);// 地址Id
				delivery.url = "/Date("
						+ SessionStore.getStartTime()
						+ "+0800)/";
			}

			order.detail = delivery;
		} else {
			// Without an itinerary the delivery still carries a blank receiver and the departure
			// date, so order.detail is never null.
			delivery.mime = null;
			delivery.size = 0;
			delivery.url = "/Date("
					+ SessionStore.getStartTime()
					+ "+0800)/";
			order.detail = delivery;// 邮寄信息
		}

		FlightPayInfo payInfo = new FlightPayInfo();
		@SuppressWarnings("rawtypes")
		Map selectedCardMap = (Map) cardList.get(selectedCard);
		String cardNo = (String) selectedCardMap.get("cardno");
		String bank = (String) selectedCardMap.get("bank");
		// Unlike the hotel path, banks stays null when no bank name matches, and payInfo.place is
		// then null.
		CardBank banks = null;
		for (BankEntry entry : (List<BankEntry>) LookupTables.getInstance().banks) {
			if (entry.name.equalsIgnoreCase(bank)) {
				banks = new CardBank();
				banks.label = entry.code;
				banks.address = entry.name;
				break;
			}
		}

		payInfo.timestamp = 0;
		payInfo.place = banks;
		payInfo.cardNo = CryptoUtil.encrypt((String) selectedCardMap.get("cardno"));
		payInfo.holderName = (String) selectedCardMap.get("name");
		payInfo.verifyCode = (String) selectedCardMap.get("verifycode");
		payInfo.certType = Integer.parseInt((String) LookupTables.getInstance().idTypes
				.get(selectedCardMap.get("certype")));
		payInfo.certNo = CryptoUtil.encrypt((String) selectedCardMap.get("certno"));
		// Same expiry split as the hotel order: year before "年", month after it with "月" removed.
		payInfo.expireYear = Integer.parseInt(((String) selectedCardMap
				.get("expiredate")).substring(0,
				((String) selectedCardMap.get("expiredate")).indexOf("年")));
		payInfo.expireMonth = Integer.parseInt(((String) selectedCardMap
				.get("expiredate")).substring(((String) selectedCardMap
				.get("expiredate")).indexOf("年") + 1).replace("月", ""));

		order.info = payInfo;

		List flightInfoList = new ArrayList();

		// 乘机信息
		FlightTicketInfo tkt = new FlightTicketInfo();
		tkt.flightNumber = (String) flightInfo.get("FlightNumber");		
		tkt.planeType = (String) flightInfo.get("PlaneType");
		tkt.departAirportCode = (String) flightInfo.get("DepartAirportCode");
		tkt.arriveAirportCode = (String) flightInfo.get("ArriveAirportCode");
		// departTime is written directly in the escaped form, while arriveTime is built plain and
		// then passed through FormatUtils.escapeSlash.
		tkt.departTime = "\\/Date("
				+ SessionStore.getStartTime() + "+0800)\\/";
		tkt.airCorpCode = (String) flightInfo.get("AirCorpCode");
		tkt.classTag = (String) flightPrice.get("ClassTag");
		// Each value is read with toString(), so a missing key in flightInfo or flightPrice throws
		// NullPointerException.
		tkt.eticket = Boolean.parseBoolean(flightInfo.get("IsEticket").toString());
		tkt.price = Double.parseDouble(flightPrice.get("Price").toString());
		tkt.promotion = Boolean.parseBoolean(flightPrice.get("IsPromotion").toString());
		tkt.promotionId = Integer.parseInt(flightPrice.get("PromotionId").toString());
		tkt.arriveTime = "/Date("
				+ SessionStore.getEndTime() + "+0800)/";
		tkt.arriveTime = FormatUtils.escapeSlash(tkt.arriveTime);
		tkt.oilTax = Double.parseDouble(flightPrice.get("OilTax").toString());
		tkt.airTax = Double.parseDouble(flightPrice.get("AirTax").toString());
		tkt.stops = Boolean.parseBoolean(flightInfo.get("Stops").toString());
		tkt.discount = Double.parseDouble(flightPrice.get("Discount").toString());
		tkt.remark = "";
		tkt.kilometers = Integer.parseInt(flightInfo.get("Kilometers").toString());
		tkt.timeOfLastIssued = flightPrice.get("TimeOfLastIssued").toString();
		tkt.timeOfLastIssued = FormatUtils.escapeSlash(tkt.timeOfLastIssued);
		tkt.issueCityId = Integer.parseInt(flightPrice.get("IssueCityId").toString());

		flightInfoList.add(tkt);

		order.items = flightInfoList;

		List list = new ArrayList();
		// Passengers are stored as entries joined by ";", each of the form "name,type / number".
		// For "A,T / 123", typeno is "T / 123"; splitting at "/" and dropping the trailing and
		// leading space gives card_type "T" and card_no "123".
		String cutomerStr = ZkbrApplication.getUserInfo("FlightPassengers");
		if (!"".equalsIgnoreCase(cutomerStr)) {
			String[] cutomerinfos = cutomerStr.split(";");
			FlightPassenger passenger = null;
			for (int i = 0; i < cutomerinfos.length; i++) {
				if (!"".equalsIgnoreCase(cutomerinfos[i].toString())) {

					String name = cutomerinfos[i].split(",")[0];
					String typeno = cutomerinfos[i].split(",")[1];
					String card_type = typeno.split("/")[0].substring(0,
							typeno.split("/")[0].length() - 1);
					String card_no = typeno.split("/")[1].substring(1);

					passenger = new FlightPassenger();

					passenger.label = cutomerinfos[i].split(",")[0];
					// The type text is mapped to its numeric certificate code through idTypes; an
					// unknown type gives null and parseInt throws.
					passenger.index = Integer.parseInt((String) LookupTables.getInstance().idTypes
							.get(card_type));
					passenger.value = CryptoUtil.encrypt(card_no);
					list.add(passenger);
				}
			}
		}
		order.history = list;
		order.timestamp = 0;
		order.priority = 0;
		order.note = contactMan;
		order.tag = phone;
		order.status = SessionStore.getDepartCity();
		// The charged total is taken from the session price map's Amount, not from the displayed
		// text.
		order.amount = Double
				.parseDouble(flightPrice.get("Amount").toString());
		order.title = "";

		String json = JsonSerializer.serialize(order);
		json = json.replaceAll("\\\\\\\\/", "\\\\/");

		List<BasicNameValuePair> list2 = new ArrayList<BasicNameValuePair>();
		list2.add(new BasicNameValuePair("action", "GenerateFlightOrder"));
		list2.add(new BasicNameValuePair("compress", "false"));
		list2.add(new BasicNameValuePair("req", json));
		// Posts to Flight.aspx with the same three form fields as the hotel order and returns the
		// reply text unchanged.
		String encryptResult = ServerRequest.getInstance().send(list2,
				ZkbrApplication.getBookAddress() + "Flight.aspx",
				true);
		return encryptResult;
	}

	/**
	 * Adds the hours and minutes of timerStr to timestamp, plus one day when it contains 次日. For
	 * timestamp T, "次日01:30" gives T + 1 day + 1 h + 30 min, returned as "\/Date(ms+0800)\/". The
	 * text must contain ":", or split(":")[1] throws.
	 */
	String toDateParam(long timestamp, String timerStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		String nowStr = sdf.format(cal.getTime());

		if (timerStr.contains("次日")) {
			cal.add(Calendar.DATE, 1);
		}
		timerStr = timerStr.replace("次日", "");
		cal.add(Calendar.HOUR, Integer.parseInt(timerStr.split(":")[0]));
		// Skipping "00" changes nothing, since adding zero minutes leaves the time as is.
		if (!timerStr.split(":")[1].equalsIgnoreCase("00")) {
			cal.add(Calendar.MINUTE, Integer.parseInt(timerStr.split(":")[1]));
		}

		nowStr = sdf.format(cal.getTime());

		return "\\/Date(" + cal.getTimeInMillis() + "+0800)\\/";
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.creditcard_pay);
		ZkbrApplication.getInstance().addActivity(this);
		// Both calendars mirror the session stay dates but are not read in this class.
		arriveCal = Calendar.getInstance();
		arriveCal.setTimeInMillis(SessionStore.getStartTime());
		leaveCal = Calendar.getInstance();
		leaveCal.setTimeInMillis(SessionStore.getEndTime());

		priceView = (TextView) findViewById(R.id.creditcard_pay_pricecalc);
		Bundle bundle = getActivityExtras();
		if (bundle != null) {
			payType = bundle.getString("type");
			if ("hotel".equalsIgnoreCase(payType)) {
				openPage(getString(R.string.hotel_vouch_title));
				roomCount = bundle.getString("roomcount");
				contactMan = bundle.getString("contactman");
				roomInfo = SessionStore.getRoomInfo();
				selectedTime = bundle.getString("selectedtime");//选择抵达时间

				// contactMan holds guest names joined by ";"; empty pieces are skipped, and a null
				// extra throws here.
				for (String customer : contactMan.split(";")) {
					if (!"".equalsIgnoreCase(customer)) {
						guests.add(customer);
					}
				}
				if (roomInfo.containsKey("Descrition")) {
					// 购买信息
					noteView = (TextView) findViewById(R.id.creditcard_pay_note);
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(((String) roomInfo.get("Descrition"))
							.toString());
				}
				// VouchMoneyType 0 charges the first night, anything else the full stay, each
				// times the room count. With FirstDayPrice "300" and roomCount "2", totalPrice is
				// 600.0 and is shown as "600.00".
				if (Integer.parseInt((String) roomInfo.get("VouchMoneyType")) == 0) {
					// 第一天房费
					totalPrice = Double.parseDouble((String) roomInfo
							.get("FirstDayPrice"))
							* Double.parseDouble(roomCount);
				} else {
					// 总房费
					totalPrice = Double.parseDouble((String) roomInfo
							.get("TotalPrice"))
							* Double.parseDouble(roomCount);
				}
				DecimalFormat df = new DecimalFormat("0.00");
				// The price is shown only when TotalPrice exists, even if the first-day price was
				// used.
				if (roomInfo.containsKey("TotalPrice")) {
					// 金额
					priceView.setVisibility(View.VISIBLE);
					priceView.setText(getString(R.string.price_symbol)
							+ df.format(totalPrice));
				}

				// Without an arrival-time guarantee no card is needed, so the card selection and
				// list are hidden.
				if (!"".equalsIgnoreCase(((String) roomInfo
						.get("IsArriveTimeVouch")).toString())) {
					// 到达担保开始

				} else {
					cardLayout = findViewById(R.id.select_creditcard_layout);
					cardLayout.setVisibility(View.GONE);
					listLayout = findViewById(R.id.creidtcard_list_layout);
					listLayout.setVisibility(View.GONE);
				}// 判断到达担保是否开启

			} else {
				// 机票信息
				hasTravelOrder = bundle.getBoolean("hastravelorder");// 是否有行程单
				addressId = bundle.getString("addressid");// 行程单物流地址Id
				addressName = bundle.getString("addressname");// 行程单物流地址
				openPage("信用卡支付");
				flightInfo = SessionStore.getFlightDetail();
				flightPrice = SessionStore.getFlightPrice();
				if (flightPrice.containsKey("Amount")) {
					priceView.setVisibility(View.VISIBLE);
					priceView.setText(getString(R.string.price_symbol)
							+ flightPrice.get("Amount").toString());
				}
			}
			// Read in both modes; in hotel mode this re-reads the same contactman extra taken
			// above.
			phone = bundle.getString("phone");
			contactMan = bundle.getString("contactman");

			ticketGetType = bundle.getInt("ticketgettype");// 机票领取类型

		}

		// Only pieces that are non-empty and start with "{" are parsed, so a leading separator or
		// stray text adds no empty rows.
		cardList = new ArrayList();
		cardsJson = ZkbrApplication.getUserInfo("creditCards");//从配置文件获取银行卡信息
		if (cardsJson.length() > 0) {
			String[] cards = cardsJson.split(cardSeparator);
			//将银行卡信息放入集合中
			for (String card : cards) {
				if (!card.equals("") && card.startsWith("{")) {
					cardList.add(parseCard(card));
				}
			}
		}
		// 添加信用卡
		findViewById(R.id.add_creditcard).setOnClickListener(this);
		// 信用卡列表
		creditCardList = (ListView) findViewById(R.id.creditcard_list);
		// Maps each card map's keys to row views, showing the masked number and never the full
		// cardno.
		cardAdapter = new SimpleAdapter(context, cardList,
				R.layout.creditcardinfo_item, new String[] { "name", "bank",
						"encryptno", "lastno", "verifycode" }, new int[] {
						R.id.holder_name, R.id.bank_name,
						R.id.creditcard_no, R.id.creditcard_lastno,
						R.id.creditcard_verifycode });
		creditCardList.setAdapter(cardAdapter);
		creditCardList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// Checks the first row to match the default selectedCard of 0.
		creditCardList.setItemChecked(0, true);
		creditCardList.setOnItemClickListener(this);

		progressLayout = findViewById(R.id.progressLayout);

		// 下一步
		findViewById(R.id.next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_creditcard:
			// 添加信用卡
			Bundle bundle = new Bundle();
			bundle.putInt("requestCode", AppConstants.codeAddCreditCard);
			frameGroup.navigateToWithBundle(AddCreditcardActivity.class, bundle);
			break;
		case R.id.next:
			// getChildCount counts the row views currently attached, which is zero when no cards
			// are stored.
			if (creditCardList.getChildCount() == 0) {
				new MessageDialog(CreditCardPayActivity.this, "请添加常用信用卡！").show();
			} else {
				new CreditCardPayTask(this).execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		selectedCard = position;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle = getActivityExtras();
		if (bundle != null) {
			// A card just added by AddCreditcardActivity arrives as JSON in the extras. It is
			// appended to the stored string, added to the list and becomes the selected row.
			if (bundle.containsKey("resultCode")
					&& bundle.getInt("resultCode") == AppConstants.codeAddCreditCard) {
				String json = bundle.getString("json");
				Map map = parseCard(json);
				// An empty map means the JSON did not parse, so nothing is stored or shown.
				if (map.size() > 0) {
					cardsJson = cardsJson + cardSeparator + json;
					ZkbrApplication.putUserInfo("creditCards",
							cardsJson);
					cardList.add(map);
					cardAdapter.notifyDataSetChanged();
					selectedCard = cardList.size() - 1;
					creditCardList.setItemChecked(selectedCard, true);
				}
			}
		}
	}
}
