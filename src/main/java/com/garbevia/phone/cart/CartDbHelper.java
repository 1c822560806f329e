/*
 * Opens the file zkbrphone.db and creates the single cart_product table that CartDao reads and
 * writes. When the schema version (4 here) differs from the one on disk, onUpgrade drops the table
 * and creates it again, discarding every stored cart row.
 */
package com.garbevia.phone.cart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CartDbHelper extends SQLiteOpenHelper{
  private static CartDbHelper cartDbHelper = null;  
  public CartDbHelper(Context context) {
    super(context, "zkbrphone.db", null, 4);
  }
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("create table cart_product(ProductID text, ProductNO text,CategoryID text,ProductName text,Introduce text,PV text,MemberPrice text,ImageUrl text,quantity number,OrderType text,addon text,paidflag number,paiddate text)");
  }
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS cart_product");
    onCreate(db);    
  }
}
