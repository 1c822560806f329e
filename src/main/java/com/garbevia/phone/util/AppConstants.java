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
	
		/** Generic error */
		public static int errorCodeGeneric = 666;
	
		public static int versionCode = 62670190;
	
		/** Request code of the flight departure city picker */
		public static int codeFlightDepartCity = 601;
	
		/** Request code of the flight arrival city picker */
		public static int codeFlightArriveCity = 602;
	
		/** Request code of the hotel city picker */
		public static int codeHotelCity = 603;
	
		/** Access denied */
		public static int codeAccessDenied = 605;
	
		/** Invalid input */
		public static int codeInvalidInput = 606;
		
		/** Duplicate data */
		public static int codeDuplicate = 607;
		
		/** Limit  Exceeded */
		public static int codeLimitExceeded = 608;
	
		/** What the city picker answers with a picked city */
		public static int codeCityPicked = -1;
	
		/** No data */
		public static int codeNoData = 501;
	
		/** Canceled */
		public static int codeCanceled = 502;
		
		/** What a confirmation page answers after 取消 (ConfirmPayActivity: RESULT_CANCELED) */
		public static int codeConfirmCanceled = 0;
		
		/** Bad request */
		public static int codeBadRequest = 503;
		
		/** Forbidden */
		public static int codeForbidden = 504;
		
		/** Conflict */
		public static int codeConflict = 506;
		
		/** Retry */
		public static int codeRetry = 507;
	
		/** Success Alternate */
		public static int codeSuccessAlt = 1001;
	
	
		/** The device is offline */
		public static int codeOffline = 701;
		
		/** What a confirmation page answers after 确定 (ConfirmPayActivity: RESULT_OK) */
		public static int codeConfirmOk = -1;
		
		/** Session expired */
		public static int codeSessionExpired = 802;
	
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
