package com.fenvetix.cashier.devicestore;

/**
 * Names of the device and tc tables and their columns, plus the text values stored in them; type
 * and default flags are plain strings, so reads must compare against these exact constants.
 */
public class DbColumns {
	public final static String TABLE_DEVICE = "device", COLUMN_ID = "_id";
	public final static String COLUMN_DEVICE_NAME = "device_name";
	public final static String COLUMN_TYPE = "type";
	public final static String TYPE_AUDIO = "aduio";
	public final static String TYPE_BLUETOOTH = "bluetooth";
	public final static String COLUMN_ADDRESS = "address";
	public final static String COLUMN_IS_DEFAULT = "isDefault";
	public final static String VALUE_TRUE = "true", VALUE_FALSE = "false";

	public final static String TABLE_TC = "tc_table";
	public final static String COLUMN_TC_CONTENT = "tc_content";
}
