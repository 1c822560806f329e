package com.fenvetix.android.swiper.device;

/**
 * 刷卡器回调抽象接口
 */
public interface ReaderCallback extends ReaderListener { }
