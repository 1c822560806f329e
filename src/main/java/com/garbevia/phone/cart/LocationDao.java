/*
 * Reads place records from the tb_location table of a database file supplied by the caller: rows
 * at location level 2, children of a parent at level 3 or 4, or a single row by id. Each call
 * opens the file, queries it and closes both cursor and database in finally. The list methods
 * return a map whose key 0 holds NamedValue entries, starting with a placeholder, and key 1 holds
 * one plain string per row. The placeholder shifts positions by one, so with two rows key 0 has
 * three entries and the row at key 1 index 0 sits at key 0 index 1.
 */
package com.garbevia.phone.cart;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garbevia.model.NamedValue;
import com.garbevia.model.Location;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationDao {
	public static Map getProvinces(File dbFile)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "select LocationName, LocationID from tb_location where locationlevel=2";
		Map map = new HashMap();
		try
		{
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			cursor = db.rawQuery(sql,null);
			List names = new ArrayList();
			List values = new ArrayList();
			names.add(createPlaceholderEntry());
			while(cursor.moveToNext())
			{
				NamedValue nv = new NamedValue();
				nv.setName(cursor.getString(0));
				nv.setValue(cursor.getString(1));
				names.add(nv);
				values.add(cursor.getString(1));
			}
			// key 0: placeholder followed by one entry per row, key 1: LocationID of each row
			map.put(0, names);
			map.put(1, values);
		}catch(Exception e)
		{
			// Both lists are put into the map only after the loop completes, so an exception
			// returns an empty map with neither key.
			Log.d("WineStock","getProvince:"+e.getMessage());
		}finally
		{
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
		return map;
	}
	public static Map getAreasByParentId(long pId,File dbFile)
	{
       SQLiteDatabase db = null;
       Cursor cursor = null;
       // The parent id is a long, so the concatenated text is a number and is compared with the
       // parentid column.
       String sql = "select LocationName, LocationID from tb_location where locationlevel=4 and parentid="+pId;
       List names = new ArrayList();// store name of tb_location.LocationName
       names.add(createPlaceholderEntry());
       List values = new ArrayList(); // store tb_location.LocationName
       Map map = new HashMap();
	   try
		{
         db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		 cursor = db.rawQuery(sql,null);
         while(cursor.moveToNext())
         {
        	NamedValue nv = new NamedValue();
        	nv.setName(cursor.getString(0));
        	nv.setValue(cursor.getString(1));
        	names.add(nv);
        	values.add(cursor.getString(0));
         }
         map.put(0, names);
         map.put(1, values);
		}catch(Exception e)
		{
         Log.d("WineStock","getAreaByPid:"+e.getMessage());
		}finally{
		  if(cursor != null)
		    cursor.close();
		  if(db != null)
			db.close();
		}
        return map;
	}
	public static Map getCitiesByParentId(long pId, File dbFile)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Same shape as the level-2 query, limited to rows whose parentid equals pId.
		String sql = "select LocationName, LocationID from tb_location where locationlevel=3 and parentid= " + pId;
		Map map = new HashMap();
		try
		{
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			cursor = db.rawQuery(sql,null);
			List names = new ArrayList();// store name of tb_location.LocationName
			List values = new ArrayList(); // store id of tb_location.LocationID
			names.add(createPlaceholderEntry());
			while(cursor.moveToNext())
			{
				NamedValue nv = new NamedValue();
				nv.setName(cursor.getString(0));
				nv.setValue(cursor.getString(1));
				names.add(nv);
				values.add(cursor.getString(1));
			}
			map.put(0, names);
			map.put(1, values);
		}catch(Exception e)
		{
			Log.d("WineStock","getProvince:"+e.getMessage());
		}finally{
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
		return map;
	}
	/**
	 * With no matching row an empty Location is returned; null comes only after an
	 * exception.
	 */
	public static Location getLocationById(long locationId, File dbFile)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Location location = new Location();
		String sql = "select LocationID,LocationLevel,LocationName,ParentID,PhoneCode from tb_location where locationid="+ locationId;
		try
		{
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			cursor = db.rawQuery(sql,null);
			// If several rows share the id, the last one read wins.
			while(cursor.moveToNext())
			{
				location = new Location();
				location.setLocationId(cursor.getLong(0));
				location.setLevel(cursor.getInt(1));
				location.setName(cursor.getString(2));
				location.setParentId(cursor.getLong(3));
				location.setPhoneCode(cursor.getString(4));
			}
			// The finally block still closes the cursor and the database before the caller
			// receives this value.
			return location;
		}catch(Exception e)
		{
			Log.d("WineStock","getAreaByPid:"+e.getMessage());
		}finally{
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
		return null;
	}
	/**
	 * Every list at key 0 begins with this entry, whose value is "0", so row entries start at
	 * index 1.
	 */
	private static NamedValue createPlaceholderEntry()
	{
		NamedValue nv = new NamedValue();
		nv.setName("- - -");
		nv.setValue("0");
		return nv;
	}
}
