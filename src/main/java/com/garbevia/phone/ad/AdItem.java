package com.garbevia.phone.ad;

/**
 * One ad of the top banner, as AdService/getall lists it.
 */
class AdItem {
	int adId;
	int orgId;
	int adType;
	int sortNo;
	String pictureUrl;
	String url;
	String text;
	boolean enabled;
}
