/*
 * Keeps the shopping cart in the local SQLite table cart_product, opened through CartDbHelper.
 * Rows with paidflag 0 form the open cart; markPaid sets it to 1, which takes those rows out of
 * the totals, the order-type listing and every update or delete. Each method first loads the
 * writable database into the shared db field, then queries or writes. Write methods catch any
 * exception and only log it, so callers never see a failed write. One shared instance comes from
 * getInstance.
 */
package com.garbevia.phone.cart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garbevia.model.CartItem;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CartDao {
	/**
	 * Set by the first getInstance call; later calls return it whatever context they pass.
	 */
	static CartDao dao = null;
	CartDbHelper helper = null;
	SQLiteDatabase db = null;
	Context context = null;
	public CartDao(Context context)
	{
		helper = new CartDbHelper(context);
		this.context = context;
	}
	public static CartDao getInstance(Context context)
	{
		if(dao == null)
		{
			dao = new CartDao(context);
		}
		return dao;
	}
	/**
	 * Joins the application's file address with the product id, so productId "P7" gives that
	 * address followed by "P7/s1.jpg".
	 */
	private String getImagePath(String productId)
	{
		StringBuilder sb = new StringBuilder(String.valueOf(ZkbrApplication.getFileAddress()));
		sb.append(productId);
		sb.append("/s1.jpg");
		return sb.toString();
	}
	/**
	 * The sum query yields exactly one row, so the loop runs once; with no matching rows the sum
	 * is NULL and reads as 0. Rows with quantities 2 and 3 give 5.
	 */
	public int getTotalQuantity()
    {
      db = helper.getWritableDatabase();
      int count = 0;
      Cursor cs = db.rawQuery("select sum(quantity) as co from cart_product where paidflag=0 and quantity>0",null);
      while(cs.moveToNext())
      {
    	  count = cs.getInt(cs.getColumnIndex("co"));
      }
      cs.close();
      return count;
    }
	/**
	 * Unlike the listing queries, this one does not filter on paidflag, so a paid row can be
	 * returned. With several matches the loop keeps the last row, and with none the result stays
	 * null.
	 */
	public CartItem getCartItem(String productId, String orderType)
	{
		CartItem i = null;
		db = helper.getWritableDatabase();
		Cursor cs = db.rawQuery("select * from cart_product where ProductID=? and OrderType=?", new String[]{productId, orderType});
		while(cs.moveToNext())
		{
			i = new CartItem();
			i.price = cs.getString(cs.getColumnIndex("MemberPrice"));
			i.pv = cs.getString(cs.getColumnIndex("PV"));
			i.name = cs.getString(cs.getColumnIndex("ProductName"));
			i.introduce = cs.getString(cs.getColumnIndex("Introduce"));
			i.productId = cs.getString(cs.getColumnIndex("ProductID"));
			i.addon = cs.getString(cs.getColumnIndex("addon"));
			i.categoryId = cs.getString(cs.getColumnIndex("CategoryID"));
    		// The image path is rebuilt from the product id here, not read from the stored
    		// ImageUrl column.
    		i.imageUrl = getImagePath(i.productId);
			i.quantity = cs.getInt(cs.getColumnIndex("quantity"));
			i.orderType = cs.getString(cs.getColumnIndex("OrderType"));
		}
		cs.close();
		return i;
	}
	public List getItemsByOrderType(String orderType)
	{
     List list = new ArrayList();
	 db = helper.getWritableDatabase();
	 // Rows with quantity 0 or less are left out, so containsItem does not see them either.
	 Cursor cs = db.rawQuery("select * from cart_product where OrderType=? and paidflag=0 and quantity>0",new String[]{orderType});
	 while(cs.moveToNext())
	 {
		CartItem i = new CartItem();
		i.price = cs.getString(cs.getColumnIndex("MemberPrice"));
		i.pv = cs.getString(cs.getColumnIndex("PV"));
		i.name = cs.getString(cs.getColumnIndex("ProductName"));
		i.introduce = cs.getString(cs.getColumnIndex("Introduce"));
		i.productId = cs.getString(cs.getColumnIndex("ProductID"));
		i.addon = cs.getString(cs.getColumnIndex("addon"));
		i.categoryId = cs.getString(cs.getColumnIndex("CategoryID"));
		i.imageUrl = cs.getString(cs.getColumnIndex("ImageUrl"));
		i.quantity = cs.getInt(cs.getColumnIndex("quantity"));
		i.orderType = cs.getString(cs.getColumnIndex("OrderType"));
		list.add(i);
	 }
	 cs.close();
	 return list;
	} 
	/**
	 * Matches the product under every order type, unlike updateItemQuantity, which also matches on
	 * order type.
	 */
	public void updateQuantity(int quantity,String productId)
    {
      db = helper.getWritableDatabase();
      try
      {
		db.execSQL("update cart_product set quantity=? where ProductID=? and paidflag=0", new Object[]{quantity,productId});
      }catch(Exception e)
      {
         Log.e(AppConstants.errorLogName,e.getMessage());
      }
	}
	/**
	 * Deleting the unpaid row first and then inserting makes this a replace, so at most one unpaid
	 * row per product and order type remains; paid rows for the same product are kept.
	 */
	public void saveCartItem(CartItem item)
	{
      db = helper.getWritableDatabase();
      try
      {
      db.execSQL("delete from cart_product where ProductID=? and OrderType=? and paidflag=0 ",new Object[]{item.productId,item.orderType});
      // The addon column receives SQLite's current date rather than item.addon, and paidflag
      // starts at 0.
      db.execSQL("insert into cart_product(ProductID , CategoryID  ,ProductName  ,Introduce  ,PV  ,MemberPrice  ,ImageUrl  ,quantity ,OrderType ,addon  ,paidflag ) values(?,?,?,?,?,?,?,?,?,date('now'),0)",new Object[]{
    	  item.productId,
    	  item.categoryId,
    	  item.name,
    	  item.introduce,
    	  item.pv,
    	  item.price,
    	  item.imageUrl,
    	  item.quantity,
    	  item.orderType
      });
      }catch(Exception e)
      {
        Log.e(AppConstants.errorLogName,e.getMessage());
      }
	}
	public int getQuantityByOrderType(String orderType)
	{
     db = helper.getWritableDatabase();
     Cursor cs = db.rawQuery("select sum(quantity) as co from cart_product where OrderType=? and paidflag=0 and quantity>0", new String[]{orderType});
     int co = 0;
     while(cs.moveToNext())
     {
    	 co = cs.getInt(cs.getColumnIndex("co"));
     }
     cs.close();
	 return co;
	}
	public void updateItemQuantity(CartItem item)
	{
	  db = helper.getWritableDatabase();
	  try
	  {
		db.execSQL("update cart_product set quantity=? where ProductID=? and OrderType=? and paidflag=0", new Object[]{item.quantity, item.productId, item.orderType});
	  }catch(Exception e)
	  {
		Log.e(AppConstants.errorLogName,e.getMessage());
	  }
	}
	/**
	 * Compares product ids without regard to case against the unpaid, positive-quantity items of
	 * that order type, so a row holding quantity 0 counts as absent.
	 */
	public boolean containsItem(String productId, String orderType)
	{
       List list = getItemsByOrderType(orderType);
       Iterator it = list.iterator();
       while(it.hasNext())
       {
    	   CartItem i = (CartItem)it.next();
    	   if(i.productId.equalsIgnoreCase(productId))
    		   return true;
       }
       return false;
	}
	/**
	 * Affects the product's unpaid rows in every order type.
	 */
	public void markPaid(String productId)
	{
		db = helper.getWritableDatabase();
		try
		{
			db.execSQL("update cart_product set paidflag=1 where ProductID=? and paidflag=0",new Object[]{productId});
		}catch(Exception e)
		{
			Log.e(AppConstants.errorLogName,e.getMessage());
		}
	}
	public void removeItem(String productId, String orderType)
	{
	  db = helper.getWritableDatabase();
	  try
	  {
	     db.execSQL("delete from cart_product where ProductID=? and OrderType=? and paidflag=0",new Object[]{productId, orderType});
	  }catch(Exception e)
	  {
		  Log.e(AppConstants.errorLogName,e.getMessage());
	  }
	}
	public void removeByOrderType(String orderType)
	{
		db = helper.getWritableDatabase();
		try
		{
			db.execSQL("delete from cart_product where OrderType=? and paidflag=0",new Object[]{orderType});
		}catch(Exception e)
		{
			Log.e(AppConstants.errorLogName,e.getMessage());
		}
	}
}
