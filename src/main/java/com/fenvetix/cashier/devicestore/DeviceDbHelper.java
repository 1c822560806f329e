/*
 * Creates and upgrades the SQLite database behind the device store, named after the configured
 * endpoint prefix. An upgrade from any older version drops both tables and recreates them empty,
 * so stored devices and tc rows do not survive it.
 */
package com.fenvetix.cashier.devicestore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvetix.cashier.config.AppConfig;

public class DeviceDbHelper extends SQLiteOpenHelper {
	/**
	 * Column names must match DbColumns; isDefault is TEXT holding the true and false strings.
	 */
	private static final String CREATE_DEVICE_TABLE = new StringBuffer("")
			.append("CREATE TABLE device (").append("_id INTEGER PRIMARY KEY,")
			.append("device_name TEXT, ").append("address TEXT,")
			.append("type TEXT,").append("isDefault TEXT)").toString();
	private static final String CREATE_TC_TABLE = new StringBuffer("")
			.append("CREATE TABLE tc_table (").append("_id INTEGER PRIMARY KEY,")
			.append("tc_content TEXT)").toString();
	private static final String DROP_DEVICE_TABLE = "DROP TABLE IF EXISTS device";
	private static final String DROP_TC_TABLE = "DROP TABLE IF EXISTS tc_table";
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases.
	 */
	private static final int DATABASE_VERSION = 2;

	public DeviceDbHelper(Context context) {
		super(context, AppConfig.EndpointDefaults.prefix + "_sdk_database.db", null,
				DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_DEVICE_TABLE);
		db.execSQL(CREATE_TC_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_DEVICE_TABLE);
		db.execSQL(DROP_TC_TABLE);
		onCreate(db);
	}
}
