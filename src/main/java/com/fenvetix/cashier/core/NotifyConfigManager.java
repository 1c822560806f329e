/*
 * Keeps the user's reminder list as a JSON array string in the default SharedPreferences, under
 * key notifyConfig, read through AppConfig.context rather than the passed Context. It keeps alarms
 * in step with that list through AlarmServiceManager, keyed by category id. Each changing
 * operation reloads the whole list with loadItems, edits that fresh copy and writes it all back
 * with saveItems, so nothing is cached and the last writer wins. Ids 1 to 3 are built-in reminders
 * that initDefaults seeds when the stored list is empty. Entries flagged isDefaultCategory are
 * reset rather than deleted, and new ids come from nextCategoryId.
 */
package com.fenvetix.cashier.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.datadefine.NotifyItem;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.ErrorLogger;

public class NotifyConfigManager {
	
	public static final int TYPE_NONE = 0;//无
	public static final int TYPE_DEFAULT = 1;//默认
	
	/**
	 * Created lazily by the synchronized getInstance; the class holds no other state, so all data
	 * lives in preferences.
	 */
	private static  NotifyConfigManager instance = null;
	
	private  NotifyConfigManager(){
		
	}
	
	public synchronized static NotifyConfigManager getInstance() {
		if (instance == null)
			instance = new NotifyConfigManager();
		return instance;
	}
	
	
	/**
	 * 当天到期项目的处理，目前不做任何操作
	 */
	private void  notifyItem(NotifyItem notifyItem){
		 
	}
	
	/**
	 * 重置默认项目的值
	 * @param categoryID
	 */
	private void resetCategory(Context context,int categoryID){
		// Loads its own copy, so a list held by the caller is not the one saved. Only the first
		// match is restored to a disabled, hidden default; its name, flagCategory and dataString
		// are kept.
		List<NotifyItem> notifyItems = loadItems();
		for (NotifyItem notifyItem : notifyItems) {
			if(notifyItem.categoryId == categoryID){
				notifyItem.isDefaultCategory = true;
				notifyItem.isEnable = false;
				notifyItem.notifyDay = 1;
				notifyItem.notifyHour = 0;
				notifyItem.notifyMinute = 0;
				notifyItem.isRepeat = false;
				notifyItem.notifyContent = "";
				notifyItem.isVisible = false;
				break;
			}
		}
		
		saveItems(notifyItems);
	}
	
	
	
	/**
	 * 将通知列表保存为json保存
	 */
	private void saveItems(List<NotifyItem> notifyItems){
		try 
		{
			
			// Needs AppConfig.context to be set before any load or save. commit writes
			// synchronously, and a JSON failure is only logged, leaving the stored value
			// unchanged.
			SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(AppConfig.context);
			SharedPreferences.Editor editor = sp.edit();
			
			editor.putString("notifyConfig",toJson(notifyItems) );
			editor.commit();
		} 
		catch (JSONException e) 
		{
			Log.e("NotifyServiceManager.saveNotifItemJosn()",e.getMessage());
			ErrorLogger errLog=new ErrorLogger();
			errLog.log(e);
		}
	}
	
	
	private   String toJson(List<NotifyItem> notifyItems) throws JSONException{
		JSONArray itemJSONArray = new  JSONArray();
		
		for (NotifyItem notifyItem : notifyItems) {
			JSONObject itemJSONObj = new JSONObject();
			
			// These keys must match the ones fromJson reads; hour and minute are stored as
			// notifyDateTimeHour and notifyDateTimeMinute.
			itemJSONObj.put("categoryID", notifyItem.categoryId);
			itemJSONObj.put("notifyCategory", notifyItem.notifyCategory);
			itemJSONObj.put("isDefaultCategory", notifyItem.isDefaultCategory);
			itemJSONObj.put("isEnable", notifyItem.isEnable);
			itemJSONObj.put("notifyDay", notifyItem.notifyDay);
			itemJSONObj.put("notifyDateTimeHour", notifyItem.notifyHour);
			itemJSONObj.put("notifyDateTimeMinute", notifyItem.notifyMinute);
			itemJSONObj.put("isRepeat", notifyItem.isRepeat);
			itemJSONObj.put("notifyContent", notifyItem.notifyContent);
			itemJSONObj.put("isVisible", notifyItem.isVisible);
			itemJSONObj.put("dataString", notifyItem.dataString);
			itemJSONObj.put("flagCategory", notifyItem.flagCategory);
			
			itemJSONArray.put(itemJSONObj);
		}
		
		return itemJSONArray.toString();
	}
	
	private   List<NotifyItem> fromJson(String json) throws JSONException{
		List<NotifyItem> items = new ArrayList<NotifyItem>();
		
		JSONArray  jsonArrays = new JSONArray(json);
		
		for (int i = 0; i < jsonArrays.length(); i++) {
			NotifyItem item = new NotifyItem();
			// The getInt, getString and getBoolean calls throw JSONException when a key is
			// missing, which makes loadItems return an empty list. Only dataString and
			// flagCategory are optional, defaulting to "" and 0.
			item.categoryId = jsonArrays.getJSONObject(i).getInt("categoryID");
			item.notifyCategory = jsonArrays.getJSONObject(i).getString("notifyCategory");
			item.isDefaultCategory = jsonArrays.getJSONObject(i).getBoolean("isDefaultCategory");
			item.isEnable = jsonArrays.getJSONObject(i).getBoolean("isEnable");
			item.notifyDay = jsonArrays.getJSONObject(i).getInt("notifyDay");
			item.notifyHour = jsonArrays.getJSONObject(i).getInt("notifyDateTimeHour");
			item.notifyMinute = jsonArrays.getJSONObject(i).getInt("notifyDateTimeMinute");
			item.isRepeat = jsonArrays.getJSONObject(i).getBoolean("isRepeat");
			item.notifyContent = jsonArrays.getJSONObject(i).getString("notifyContent");
			item.isVisible = jsonArrays.getJSONObject(i).getBoolean("isVisible");
			item.dataString = jsonArrays.getJSONObject(i).optString("dataString", "");
			item.flagCategory = jsonArrays.getJSONObject(i).optInt("flagCategory", 0);
			items.add(item);
		}
		
		
		return items;
		
	}
	
	
	/**
	 * 验证类型
	 * @return
	 */
	private boolean isBuiltInCategory(int categoryID){
		// Exactly the three ids that initDefaults seeds.
		return (categoryID == 1 || 
				categoryID == 2||
				categoryID == 3);
	}
	
	/**
	 * 列表中最后一项的Id+1
	 * @return
	 */
	private int nextCategoryId(){
		// Calling initDefaults first seeds the three built-ins when the list is empty, so there is
		// a last entry. The new id is that entry's id plus one, e.g. ids [1,2,3,7] give 8.
		initDefaults();
		List<NotifyItem> notifyItems = loadItems();
		return notifyItems.get(notifyItems.size() - 1).categoryId + 1;
	}
	
	
	public NotifyItem findItem(int categoryID)
	{
		// Returns an object parsed from a fresh load, so edits to it are not stored; null when no
		// entry has the id.
		for(NotifyItem item:loadItems())
		{
			if(item.categoryId==categoryID)
				return  item;
		}
		
		return null;
	}
	
	/**
	 * 根据类型删除通知项，如果是因为删除了系统的默认Item，则仅仅设置为未启用
	 * @param categoryID
	 */
	public void removeItem(Context context,int categoryID){
		try 
		{
			List<NotifyItem> notifyItems = loadItems();
			for (int i = 0; i < notifyItems.size(); i++) 
			{
				if(notifyItems.get(i).categoryId == categoryID)
				{
					// Entries flagged isDefaultCategory are reset by resetCategory, which does its
					// own load and save; others are removed and this list saved. The alarm is
					// cancelled either way, and only the first match is handled.
					if (notifyItems.get(i).isDefaultCategory) 
					  resetCategory(context,categoryID);
					else
					{
					  notifyItems.remove(i);
					  saveItems(notifyItems);
					}
					
					AlarmServiceManager.getInstance().cancelAlarm(context,categoryID);
					
					break;
				}
			}
		}
		catch(Exception e)
		{
			// Any failure, including one in the alarm call, is logged and not rethrown.
			Log.e("NotifyServiceManager.removeNotifyItem()",e.getMessage());
			ErrorLogger errLog=new ErrorLogger();
			errLog.log(e);
		}	
	}
	
	
	/**
	 * 保存通知项目：默认类型且不可见、mode为0时更新已有项目，否则新建项目
	 * @param context
	 * @param categoryID
	 * @param notifyCategory
	 * @param mode 非0时总是新建项目
	 */
	public void saveNotifyItem(Context context,int categoryID,int flagCategory,String notifyCategory,boolean isDefaultCategory,int notifyDay,int notifyHour,int notifyMinute,boolean isRepeat ,String notifyContent,boolean isVisible,int mode,String dataString){
		NotifyItem item = new NotifyItem();
		List<NotifyItem> notifyItems = loadItems();
		
		// A new entry is made for a non-built-in id, for a built-in id that is already visible, or
		// when mode is non-zero. E.g. hidden id 2 with mode 0 updates entry 2 in place, while
		// visible id 2 creates an entry with a new id from nextCategoryId.
		if (!isBuiltInCategory(categoryID) || isItemVisible(categoryID) || mode != 0) {
			//创建新的，如果它不是默认的categoryID，或者已经是启用状态
			item.categoryId = nextCategoryId();
			// Reload because nextCategoryId may have just saved the seeded defaults; saving the
			// earlier copy would drop them.
			notifyItems = loadItems();
			item.notifyCategory = notifyCategory;
			item.flagCategory = flagCategory;
			item.isDefaultCategory = isDefaultCategory;
			item.isEnable = true;
			item.notifyDay = notifyDay;
			item.notifyHour = notifyHour;
			item.notifyMinute = notifyMinute;
			item.isRepeat = isRepeat;
			item.notifyContent = notifyContent;
			item.dataString = dataString;
			item.isVisible = isVisible;
			notifyItems.add(item);
		}else {
			//更新仅更新isEnable那个
			for (NotifyItem notifyItem : notifyItems) {
				// Fills both the stored entry and item, so the alarm below uses the same values.
				if (notifyItem.categoryId == categoryID) {
					notifyItem.notifyCategory = notifyCategory;
					notifyItem.flagCategory = flagCategory;
					notifyItem.notifyDay = notifyDay;
					notifyItem.isEnable = true;
					notifyItem.isDefaultCategory = isDefaultCategory;
					notifyItem.notifyHour = notifyHour;
					notifyItem.notifyMinute = notifyMinute;
					notifyItem.isRepeat = isRepeat;
					notifyItem.notifyContent = notifyContent;
					notifyItem.dataString = dataString;
					notifyItem.isVisible = isVisible;
					
					item.categoryId = categoryID;
					item.flagCategory = flagCategory;
					item.notifyCategory = notifyCategory;
					item.notifyDay = notifyDay;
					item.isEnable = true;
					item.isDefaultCategory = isDefaultCategory;
					item.notifyHour = notifyHour;
					item.notifyMinute = notifyMinute;
					item.isRepeat = isRepeat;
					item.notifyContent = notifyContent;
					item.dataString = dataString;
					item.isVisible = isVisible;
					break;
				}
			}
			// If no stored entry had the id, item.categoryId was never set to it, so nothing is
			// saved and no alarm is sent.
			if (item.categoryId != categoryID)
				return;
		}
		saveItems(notifyItems);
		// The alarm is scheduled only after saving, for the new or updated id with its day, time,
		// repeat flag and name.
		AlarmServiceManager.getInstance().sendAlarm(context, item.categoryId,item.notifyHour, item.notifyMinute,item.notifyDay,item.isRepeat,item.notifyCategory);
		
	}
	
	
	/**
	 * 根据提交的ID进行更新
	 * @param context
	 * @param categoryID
	 * @param notifyCategory
	 * @param isDefaultCategory
	 * @param notifyDay
	 * @param notifyHour
	 * @param notifyMinute
	 * @param isRepeat
	 * @param notifyContent
	 * @param isVisible
	 */
	public void  updateNotifyItem(Context context,int categoryID,String notifyCategory,boolean isDefaultCategory,int notifyDay,int notifyHour,int notifyMinute,boolean isRepeat ,String notifyContent,boolean isVisible){
		
		// Leaves isEnable, flagCategory and dataString as stored. The alarm is rescheduled only
		// for an enabled entry, and the list is saved even when no id matched.
		List<NotifyItem> notifyItems = loadItems();
		for (NotifyItem notifyItem : notifyItems) {
			if (notifyItem.categoryId == categoryID) {
				notifyItem.notifyCategory = notifyCategory;
				notifyItem.notifyDay = notifyDay;
				notifyItem.isDefaultCategory = isDefaultCategory;
				notifyItem.notifyHour = notifyHour;
				notifyItem.notifyMinute = notifyMinute;
				notifyItem.isRepeat = isRepeat;
				notifyItem.notifyContent = notifyContent;
				notifyItem.isVisible = isVisible;
				
				if(notifyItem.isEnable)
				{
					AlarmServiceManager.getInstance().sendAlarm(context, notifyItem.categoryId,notifyItem.notifyHour, notifyItem.notifyMinute,notifyItem.notifyDay,notifyItem.isRepeat,notifyItem.notifyCategory);
				}
				
				break;
			}
		}
		
		saveItems(notifyItems);
		
	}
	
	/**
	 * 保存自定义的通知项目（flagCategory为0，dataString为空）
	 * @param context
	 * @param categoryID
	 * @param notifyCategory
	 * @param isDefaultCategory
	 * @param notifyDay
	 * @param notifyHour
	 * @param notifyMinute
	 * @param isRepeat
	 * @param notifyContent
	 * @param isVisible
	 */
	public void addNotifyItem(Context context,int categoryID,String notifyCategory,boolean isDefaultCategory,int notifyDay,int notifyHour,int notifyMinute,boolean isRepeat ,String notifyContent,boolean isVisible,int mode){
		// Passes flagCategory 0 and an empty dataString, so these items never match
		// hasDataStringItem or getCategoryIdByData.
		saveNotifyItem(context, categoryID, 0, notifyCategory, isDefaultCategory,notifyDay, notifyHour, notifyMinute, isRepeat, notifyContent, isVisible, mode,"");
	}
	
	
	public void setItemEnabled(Context context,int categoryID,boolean flag)
	{
		// Unlike the other lookups this loop has no break, so every entry with the id is toggled;
		// enabling schedules its alarm and disabling cancels it.
		List<NotifyItem> notifyItems = loadItems();
		
		for(NotifyItem notifyItem:notifyItems)
		{
			if(notifyItem.categoryId == categoryID)
			{
				notifyItem.isEnable  = flag;
			    if(flag)
			        AlarmServiceManager.getInstance().sendAlarm(context, notifyItem.categoryId,notifyItem.notifyHour, notifyItem.notifyMinute,notifyItem.notifyDay,notifyItem.isRepeat,notifyItem.notifyCategory);
			    else
			    	AlarmServiceManager.getInstance().cancelAlarm(context, categoryID);
			}
		}	

		saveItems(notifyItems);
	}
	
	/**
	 * 删除项目列表
	 * @param itemList 项目名列表
	 */
	public void removeItemsByName(List<String> itemList ){
		try 
		{
			List<NotifyItem> notifyItems = loadItems();
		    for (int i = 0; i < notifyItems.size(); i++)
			{
		    	for(int j=0;j<itemList.size();j++)
		    	{
		    		// Compares each entry's notifyCategory with each given name; alarms for
		    		// removed entries are not cancelled here.
		    		if(itemList.get(j).toString().equals(notifyItems.get(i).notifyCategory))
		    		{
		    			notifyItems.remove(i);
		    			// Steps back so the entry that shifted into index i is checked too; e.g.
		    			// removing index 1 of [A,B,C] moves C to index 1, which the next pass
		    			// visits.
		    			i--;
		    			break;
		    		}
		    	}
		    }
		    
		    saveItems(notifyItems);
		}
		catch(Exception e)
		{
			Log.e("NotifyServiceManager.removeNotifyItemList()",e.getMessage());
			ErrorLogger errLog=new ErrorLogger();
			errLog.log(e);
		}	
		
	}
	
	
	public boolean   hasDataStringItem(String  datastring){
		boolean  flag=false;
		
		// Only entries with flagCategory 1 are matched by dataString; when AccountUtil.isEmpty
		// reports the argument empty, returns false without loading.
		if(!AccountUtil.isEmpty(datastring))
		{
			List<NotifyItem> notifyItems = loadItems();
			for (NotifyItem item : notifyItems) {
				if (item.flagCategory == 1 && item.dataString.equals(datastring)) 
				{
					flag = true;
					break;
				}
			}
		}
		
		return flag;
	}
	
	public int  getCategoryIdByData(String  datastring){
		// Uses the same match as hasDataStringItem and returns the first matching id, or 0 when
		// the argument is empty or nothing matches.
		int   categoryId=0;
		
		if(!AccountUtil.isEmpty(datastring))
		{
			List<NotifyItem> notifyItems = loadItems();
			for (NotifyItem item : notifyItems) {
				if (item.flagCategory == 1 && item.dataString.equals(datastring)) 
				{
					categoryId = item.categoryId;
					break;
				}
			}
		}
		
		return categoryId;
	}

	
	
	
	public  NotifyItem createNotifyItem(Context context,int categoryID,int flagCategory,String notifyCategory,boolean isDefaultCategory,int notifyDay,int notifyHour,int notifyMinute,boolean isRepeat ,String notifyContent,boolean isVisible,int mode,String dataString){
		NotifyItem item = new NotifyItem();
		List<NotifyItem> notifyItems = loadItems();
		// Makes the same create-or-update choice as saveNotifyItem, but persists neither branch
		// and sends no alarm; only a created item gets isNew. nextCategoryId may still save the
		// seeded defaults.
		if (!isBuiltInCategory(categoryID) || isItemVisible(categoryID) || mode != 0) {
			//创建新的，如果它不是默认的categoryID，或者已经是启用状态
			item.categoryId = nextCategoryId();
			item.notifyCategory = notifyCategory;
			item.flagCategory = flagCategory;
			item.isDefaultCategory = isDefaultCategory;
			item.isEnable = true;
			item.notifyDay = notifyDay;
			item.notifyHour = notifyHour;
			item.notifyMinute = notifyMinute;
			item.isRepeat = isRepeat;
			item.notifyContent = notifyContent;
			item.dataString  = dataString;
			item.isVisible = isVisible;
			item.isNew = true;
			notifyItems.add(item);
		}else {
			//更新仅更新isEnable那个
			for (NotifyItem notifyItem : notifyItems) {
				if (notifyItem.categoryId == categoryID) {
					notifyItem.notifyCategory = notifyCategory;
					notifyItem.flagCategory = flagCategory;
					notifyItem.notifyDay = notifyDay;
					notifyItem.isEnable = true;
					notifyItem.isDefaultCategory = isDefaultCategory;
					notifyItem.notifyHour = notifyHour;
					notifyItem.notifyMinute = notifyMinute;
					notifyItem.isRepeat = isRepeat;
					notifyItem.notifyContent = notifyContent;
					notifyItem.dataString = dataString;
					notifyItem.isVisible = isVisible;
					
					item.categoryId = categoryID;
					item.flagCategory = flagCategory;
					item.notifyCategory = notifyCategory;
					item.notifyDay = notifyDay;
					item.isEnable = true;
					item.isDefaultCategory = isDefaultCategory;
					item.notifyHour = notifyHour;
					item.notifyMinute = notifyMinute;
					item.isRepeat = isRepeat;
					item.notifyContent = notifyContent;
					item.dataString = dataString;
					item.isVisible = isVisible;
					break;
				}
			}
		}
		// When the update branch finds no entry, the returned item carries none of the arguments.
		return item;
	}
	

	
	
	/**
	 * 检查今天是否提醒
	 */
	public void checkDueToday(){

		List<NotifyItem> notifyItems = loadItems();
		Date nowDate = new Date();
		
		for (NotifyItem notifyItem : notifyItems) {
			// Date.getDay gives the weekday, 0 for Sunday to 6 for Saturday, so notifyDay is
			// compared as a weekday here.
			if (nowDate.getDay() == notifyItem.notifyDay) {
				notifyItem(notifyItem);
			}
		}
		
	}
	
	public boolean isDefaultNotify(int categoryId){
		List<NotifyItem> notifyItems = loadItems();
		
		for (NotifyItem notifyItem : notifyItems) {
			// A visible entry with the id is skipped, so this is true only when a hidden entry
			// with the id is flagged default.
			if (notifyItem.categoryId == categoryId && !notifyItem.isVisible) {
				return notifyItem.isDefaultCategory;
			}
		}
		
		return false;
	}
	
	/**
	 * 载入提醒设置
	 */
	public   List<NotifyItem> loadItems(){
		List<NotifyItem> notifyItems = new ArrayList<NotifyItem>();
		SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(AppConfig.context);
		// A missing key gives an empty list. A parse failure is logged and also gives an empty
		// list, which initDefaults would then overwrite with the three built-ins.
		String strJson = sp.getString("notifyConfig", null);
		
		if (strJson != null)
		{
			try 
			{
				notifyItems = fromJson(strJson);
			} 
			catch(Exception e)
			{
				ErrorLogger errLog=new ErrorLogger();
				errLog.log(e);
			}
			
		}
		
		
		return notifyItems;
	}
	
	/**
	 * 提醒项目是否可见
	 * @param categoryID
	 * @return
	 */
	public boolean isItemVisible(int categoryID){
		boolean isVisible = false;
		
		List<NotifyItem> notifyItems = loadItems();
		
		for (NotifyItem notifyItem : notifyItems) {
			if (notifyItem.categoryId == categoryID && notifyItem.isVisible) {
				isVisible = true;
				break;
			}
		}
		
		return isVisible;
	}
	
	
	/**
	 * 设置 默认提醒设置
	 */
	public void initDefaults()
	{
		List<NotifyItem> notifyItems = loadItems();
		
		// Seeds only when the loaded list is empty, so defaults are never merged into existing
		// data. The three entries get ids 1, 2 and 3 and are hidden, disabled and flagged default.
		if(notifyItems.size()==0)
		{
			NotifyItem   ccSettab=new NotifyItem();
		    ccSettab.categoryId = 1;
		    ccSettab.notifyCategory = "信用卡还款";
		    ccSettab.isDefaultCategory = true;
		    ccSettab.isEnable = false;
		    ccSettab.notifyDay = 1;
		    ccSettab.notifyHour = 0;
		    ccSettab.notifyMinute = 0;
		    ccSettab.isRepeat = false;
		    ccSettab.notifyContent = "";
		    ccSettab.isVisible = false;
		    notifyItems.add(ccSettab);
			
		    NotifyItem   transSettab=new NotifyItem();
		    transSettab.categoryId = 2;
		    transSettab.notifyCategory = "转账汇款";
		    transSettab.isDefaultCategory = true;
		    transSettab.isEnable = false;
		    transSettab.notifyDay = 1;
		    transSettab.notifyHour = 0;
		    transSettab.notifyMinute = 0;
		    transSettab.isRepeat = false;
		    transSettab.notifyContent = "";
		    transSettab.isVisible = false;
		    notifyItems.add(transSettab);
			
		    NotifyItem   remiSettab= new NotifyItem();
		    remiSettab.categoryId = 3;
		    remiSettab.notifyCategory = "我要收款";
		    remiSettab.isDefaultCategory = true;
		    remiSettab.isEnable = false;
		    remiSettab.notifyDay = 1;
		    remiSettab.notifyHour = 0;
		    remiSettab.notifyMinute = 0;
		    remiSettab.isRepeat = false;
		    remiSettab.notifyContent = "";
		    remiSettab.isVisible = false;
		    notifyItems.add(remiSettab);
		    
			saveItems(notifyItems);
		}
	}
	
}
