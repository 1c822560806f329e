package com.garbevia.phone.util;

/**
 * Application-wide constants: log names, result codes and service settings
 */
public class AppConstants {
		//日志文件名
		public static String errorLogName = "errorLog"; 
		
		/**
		 * Every field here is a mutable static, not a compile-time constant. None can label a
		 * switch case, and a runtime reassignment changes the value every reader sees.
		 */
		public static String debugLogName = "debugLog"; 
	
		/** Debug mode flag */
		public static boolean debugEnabled = true;
	
		/** Request and result code of AddCreditcardActivity */
		public static int codeAddCreditCard = 666;
	
		public static int notificationId = 62670190;
	
		/** Request code of the flight departure city picker */
		public static int codeFlightDepartCity = 601;
	
		/** Request code of the flight arrival city picker */
		public static int codeFlightArriveCity = 602;
	
		/** Request code of the hotel city picker */
		public static int codeHotelCity = 603;
	
		/** Request and result code of adding a passenger or hotel guest */
		public static int codeAddTraveller = 605;
	
		/** Request and result code of picking the passengers or hotel guests */
		public static int codeSelectTravellers = 606;
		
		/** Request and result code of AddressAddActivity */
		public static int codeAddAddress = 607;
		
		/** Limit  Exceeded */
		public static int codeLimitExceeded = 608;
	
		/** What the city picker answers with a picked city */
		public static int codeCityPicked = -1;
	
		/** Request code of the railway search's arrival station picker */
		public static int codeArriveStation = 501;
	
		/** What TrainSelectActivity answers with a picked train_name */
		public static int codeTrainPicked = 502;
		
		/** What a confirmation page answers after 取消 (ConfirmPayActivity: RESULT_CANCELED) */
		public static int codeConfirmCanceled = 0;
		
		/** Request code of the railway search's train number picker */
		public static int codeTrainName = 503;
		
		/** Request code of the railway search's station name picker */
		public static int codeStationName = 504;
		
		/** Request code of the railway search's leave date */
		public static int codeLeaveDate = 506;
		
		/** Request code of the railway search's arrival date */
		public static int codeArriveDate = 507;
	
		/** Result code of a picked "time" for the railway search's dates */
		public static int codeTimePicked = 1001;
	
	
		/** The device is offline */
		public static int codeOffline = 701;
		
		/** What a confirmation page answers after 确定 (ConfirmPayActivity: RESULT_OK) */
		public static int codeConfirmOk = -1;
		
		/** Request code of the railway search's start station picker */
		public static int codeStartStation = 802;
	
		/** cityVisitor of the flight search: the picked city goes back to it */
		public static int cityVisitorFlight = 1;
	
		/** cityVisitor of the hotel search: the picked city goes back to it */
		public static int cityVisitorHotel = 2;

		/** Range of codes */
		public static final int[] rangeCodes = { 
												0x03000000,
												0x300010FF };
	
		public static String validateUserAction = "validateuser";
		
		public static String secretToken="YOUR_SECRET_TOKEN";
		
		public static String trainPageName="Train.aspx";
}
