/*
 * Singleton over the device and tc tables, sharing one static database handle. Most methods reopen
 * that handle through ensureDatabaseOpen first, so the store keeps working after closeAndReset or
 * closeDatabase. Device rows store type and default flag as text, the flag starting false; readers
 * map rows back to DeviceInfo, treating any type but the audio string as Bluetooth.
 */
package com.fenvetix.cashier.devicestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvetix.cashier.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class DeviceStore {
	/**
	 * Built on the first getInstance call with the application context, which must be set by then.
	 */
	private static DeviceStore instance = null;
	private Context context;
	/**
	 * Static so getInstance can reopen it; closeAndReset sets it to null.
	 */
	private static SQLiteDatabase database;

	private DeviceStore(Context context) {
		this.context = context;
		database = new DeviceDbHelper(context).getWritableDatabase();
	}

	public static DeviceStore getInstance() {
		if (instance == null) {
			instance = new DeviceStore(AppConfig.applicationContext);
		}
		// Covers a handle nulled by closeAndReset; a closed but non-null one is left to
		// ensureDatabaseOpen.
		if (database == null) {
			database = new DeviceDbHelper(AppConfig.applicationContext).getWritableDatabase();
		}
		return instance;
	}

	/**
	 * Nothing checks for an existing address, so adding the same MAC twice gives two rows;
	 * hasDevice can be asked first. Null names become empty strings.
	 */
	private void insertDevice(String deviceName, String deviceMAC, String type) {
		if (deviceName == null) {
			deviceName = "";
		}
		ContentValues cv = new ContentValues();
		cv.put(DbColumns.COLUMN_DEVICE_NAME, deviceName);
		cv.put(DbColumns.COLUMN_ADDRESS, deviceMAC);
		cv.put(DbColumns.COLUMN_TYPE, type);
		cv.put(DbColumns.COLUMN_IS_DEFAULT, DbColumns.VALUE_FALSE);
		ensureDatabaseOpen();
		database.insert(DbColumns.TABLE_DEVICE, DbColumns.COLUMN_ADDRESS, cv);
	}

	private void updateDevice(String keyColumn, String keyValue, String column,
			String updateValue) {
		ContentValues cv = new ContentValues();
		cv.put(column, updateValue);
		ensureDatabaseOpen();
		// The key value is bound as a parameter; the column name is joined into the clause.
		database.update(DbColumns.TABLE_DEVICE, cv, keyColumn + " = ? ",
				new String[] { keyValue });
	}

	private void deleteDevice(String address) {
		ensureDatabaseOpen();
		database.delete(DbColumns.TABLE_DEVICE, DbColumns.COLUMN_ADDRESS + " = ? ",
				new String[] { address });
	}

	/**
	 * Reopens with this instance's context when the handle is null or has been closed.
	 */
	private void ensureDatabaseOpen() {
		if (database == null || !database.isOpen()) {
			database = new DeviceDbHelper(context).getWritableDatabase();
		}
	}

	/**
	 * Finds the ids of all rows flagged true and resets each to false with its own update; with
	 * none flagged the cursor is empty and the loop body never runs.
	 */
	private void clearDefaultDevice() {
		ensureDatabaseOpen();
		Cursor c = database.query(DbColumns.TABLE_DEVICE, new String[] {
				DbColumns.COLUMN_ID, }, DbColumns.COLUMN_IS_DEFAULT + " = ?",
				new String[] { DbColumns.VALUE_TRUE }, null, null,
				DbColumns.COLUMN_ID);
		int idColumn = c.getColumnIndex(DbColumns.COLUMN_ID);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			String id = c.getString(idColumn);
			updateDevice(DbColumns.COLUMN_ID, id, DbColumns.COLUMN_IS_DEFAULT,
					DbColumns.VALUE_FALSE);
		}
		c.close();
	}

	public void saveDevice(DeviceInfo device) {
		addDevice(device.getName(), device.getAddress(), device.getType());
	}

	public void removeDevice(String MAC) {
		deleteDevice(MAC);
	}

	public void addDevice(String deviceName, String deviceMAC,
			ConnectionType type) {
		// Anything other than AUDIO, null included, is stored as the bluetooth string.
		String typeString = DbColumns.TYPE_BLUETOOTH;
		if (type == ConnectionType.AUDIO) {
			typeString = DbColumns.TYPE_AUDIO;
		}
		insertDevice(deviceName, deviceMAC, typeString);
	}

	/**
	 * The next getInstance or ensureDatabaseOpen call opens a fresh handle.
	 */
	public void closeAndReset() {
		database.close();
		database = null;
	}

	/**
	 * Afterwards only rows with this MAC are flagged; a MAC that matches no row leaves no default
	 * at all.
	 */
	public void setDefaultDevice(String MAC) {
		clearDefaultDevice();
		updateDevice(DbColumns.COLUMN_ADDRESS, MAC,
				DbColumns.COLUMN_IS_DEFAULT, DbColumns.VALUE_TRUE);
	}

	/**
	 * Adds Device-0 to Device-9 with MAC-0 to MAC-9, even numbers as audio and odd as Bluetooth,
	 * then closes the handle; later calls reopen it.
	 */
	public void insertTestDevices() {
		for (int i = 0; i < 10; i++) {
			if (i % 2 == 0) {
				addDevice("Device-" + i, "MAC-" + i, ConnectionType.AUDIO);
			} else {
				addDevice("Device-" + i, "MAC-" + i,
						ConnectionType.BLUETOOTH);
			}
		}
		database.close();
	}

	public void insertTcContent(String tcContent) {
		ContentValues cv = new ContentValues();
		cv.put(DbColumns.COLUMN_TC_CONTENT, tcContent);
		ensureDatabaseOpen();
		database.insert(DbColumns.TABLE_TC, DbColumns.COLUMN_TC_CONTENT, cv);
	}

	/**
	 * Builds one DeviceInfo per row; the loop restarts at moveToFirst, so the position
	 * getDeviceCursor leaves does not matter, and an empty table gives an empty list.
	 */
	public List getAllDevices() {
		Cursor cursor = getDeviceCursor();
		List list = new ArrayList();
		int addIndex = cursor.getColumnIndex(DbColumns.COLUMN_ADDRESS);
		int defaultIndex = cursor.getColumnIndex(DbColumns.COLUMN_IS_DEFAULT);
		int nameIndex = cursor.getColumnIndex(DbColumns.COLUMN_DEVICE_NAME);
		int typeIndex = cursor.getColumnIndex(DbColumns.COLUMN_TYPE);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			DeviceInfo info = new DeviceInfo();

			info.setType(DbColumns.TYPE_AUDIO.equals(cursor.getString(typeIndex)) ? ConnectionType.AUDIO
					: ConnectionType.BLUETOOTH);
			info.setDefault(DbColumns.VALUE_TRUE.equals(cursor
					.getString(defaultIndex)));
			info.setAddress(cursor.getString(addIndex));
			info.setName(cursor.getString(nameIndex));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public boolean hasDevice(String address) {
		ensureDatabaseOpen();
		Cursor result = database.query(DbColumns.TABLE_DEVICE, new String[] {
				DbColumns.COLUMN_ID, }, DbColumns.COLUMN_ADDRESS + " = ?",
				new String[] { address }, null, null, DbColumns.COLUMN_ID);
		// True when at least one row has the address; the cursor is closed on both paths.
		if (result != null && result.getCount() > 0) {
			result.close();
			return true;
		}
		if (result != null) {
			result.close();
		}
		return false;
	}

	/**
	 * Returns a cursor over every device row that the caller must close; when rows exist it is
	 * left past the last one, so move it before reading.
	 */
	public Cursor getDeviceCursor() {
		ensureDatabaseOpen();
		Cursor c = database.rawQuery("select * from device", null);
		if (c.moveToFirst()) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int MACindex = c.getColumnIndex(DbColumns.COLUMN_ADDRESS);
				int defaultIndex = c
						.getColumnIndex(DbColumns.COLUMN_IS_DEFAULT);
				c.moveToNext();
			}
		}
		return c;
	}

	/**
	 * A row with this id must exist: the cursor is read right after moveToFirst.
	 */
	public DeviceInfo getDeviceById(String id) {
		String[] columns = { DbColumns.COLUMN_ID, DbColumns.COLUMN_ADDRESS,
				DbColumns.COLUMN_DEVICE_NAME, DbColumns.COLUMN_TYPE,
				DbColumns.COLUMN_IS_DEFAULT };
		ensureDatabaseOpen();
		Cursor cursor = database.query(DbColumns.TABLE_DEVICE, columns,
				DbColumns.COLUMN_ID + " = ?", new String[] { id },
				null, null, DbColumns.COLUMN_ID);
		cursor.moveToFirst();
		DeviceInfo info = new DeviceInfo();
		info.setName(cursor.getString(cursor
				.getColumnIndex(DbColumns.COLUMN_DEVICE_NAME)));
		info.setAddress(cursor.getString(cursor
				.getColumnIndex(DbColumns.COLUMN_ADDRESS)));
		info.setDefault(DbColumns.VALUE_TRUE.equals(cursor.getString(cursor
				.getColumnIndex(DbColumns.COLUMN_IS_DEFAULT))));
		info.setType(DbColumns.TYPE_AUDIO.equals(cursor.getString(cursor
				.getColumnIndex(DbColumns.COLUMN_TYPE))) ? ConnectionType.AUDIO
				: ConnectionType.BLUETOOTH);
		cursor.close();
		return info;
	}

	public DeviceInfo getDefaultDevice() {
		ensureDatabaseOpen();
		DeviceInfo info = null;
		String[] columns = { DbColumns.COLUMN_ID, DbColumns.COLUMN_ADDRESS,
				DbColumns.COLUMN_DEVICE_NAME, DbColumns.COLUMN_TYPE,
				DbColumns.COLUMN_IS_DEFAULT };
		Cursor c = database.query(DbColumns.TABLE_DEVICE, columns,
				DbColumns.COLUMN_IS_DEFAULT + " = ?",
				new String[] { DbColumns.VALUE_TRUE }, null, null,
				DbColumns.COLUMN_ID);
		// No flagged row returns null; with several, the lowest _id wins because rows are ordered
		// by it.
		int defaultResultCount = c.getCount();
		if (defaultResultCount != 0) {
			c.moveToFirst();
			info = new DeviceInfo();
			info.setName(c.getString(c
					.getColumnIndex(DbColumns.COLUMN_DEVICE_NAME)));
			info.setAddress(c.getString(c
					.getColumnIndex(DbColumns.COLUMN_ADDRESS)));
			info.setDefault(DbColumns.VALUE_TRUE.equals(c.getString(c
					.getColumnIndex(DbColumns.COLUMN_IS_DEFAULT))));
			info.setType(DbColumns.TYPE_AUDIO.equals(c.getString(c
					.getColumnIndex(DbColumns.COLUMN_TYPE))) ? ConnectionType.AUDIO
					: ConnectionType.BLUETOOTH);
		}
		c.close();
		return info;
	}

	public void deleteTcContent(String id) {
		ensureDatabaseOpen();
		database.delete(DbColumns.TABLE_TC, DbColumns.COLUMN_ID + " = ? ",
				new String[] { id });
	}

	/**
	 * The caller must close the returned cursor.
	 */
	public Cursor getTcCursor() {
		ensureDatabaseOpen();
		return database.rawQuery("select * from tc_table", null);
	}

	/**
	 * Closes without nulling, so ensureDatabaseOpen later sees it closed and reopens, while
	 * getInstance does not.
	 */
	public void closeDatabase() {
		database.close();
	}
}
