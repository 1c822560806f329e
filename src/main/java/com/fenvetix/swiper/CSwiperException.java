/*
 * Checked exception carrying the CSwiper that raised it, thrown by start when the swiper is not
 * idle.
 */
package com.fenvetix.swiper;

public class CSwiperException extends Exception {

	final CSwiper swiper;

	public CSwiperException(CSwiper swiper, String detailMessage) {
		super(detailMessage);
		this.swiper = swiper;
	}

}
