package com.fenvetix.cashier.datadefine;

/**
 * One reminder as NotifyConfigManager stores it: its category (id and name), the weekday and time it is due,
 * whether it repeats, is on and is shown, its text, and for items tied to a record the record's data.
 */
public class NotifyItem {
	public int categoryId;
	public String notifyCategory;
	public boolean isDefaultCategory;
	public boolean isEnable;
	public int notifyDay;
	public int notifyHour;
	public int notifyMinute;
	public boolean isRepeat;
	public String notifyContent;
	public boolean isVisible;
	public String dataString;
	public int flagCategory;
	public boolean isNew;
}
