/*
 * Catalogue of supported card reader models, each tying a four-digit code string and a display
 * name to the driver class that serves it, a channel number and a transport type. Driver classes
 * are kept as fully qualified name strings from Class.getName, so a caller holding a model can
 * find its driver by name. Several audio models share AudioReaderDriver, and only getCode,
 * getClassName and getChannel are exposed.
 */
package com.fenvetix.android.swiper;

import com.fenvetix.android.swiper.device.AudioReaderDriver;
import com.fenvetix.android.swiper.device.LegacyReaderDriver;
import com.fenvetix.android.swiper.device.LklMobileDriver;
import com.fenvetix.android.swiper.device.Q2Model01Driver;
import com.fenvetix.android.swiper.device.Q2Model02Driver;
import com.fenvetix.android.swiper.device.QV30EAudioDriver;
import com.fenvetix.android.swiper.device.SwiperDevice;

/**
 * enum类代表支持的刷卡器型号及其对应的Driver
 * 
 * @see com.fenvetix.android.swiper.device.ReaderDriver
 * @see com.fenvetix.android.swiper.device.AudioReaderDriver
 * @see com.fenvetix.android.swiper.device.LegacyReaderDriver
 */
public enum ReaderModel {
	/**
	 * UNKNOWN has a null class name and suffix and channel 0, so getClassName returns null for it
	 * and callers must check before using the name.
	 */
	UNKNOWN("UNKNOWN", "UNKNOWN", null, null, 0 ,SwiperType.NONE),
	Q2_01("0001", "Q2(01)", Q2Model01Driver.class.getName(), "", 2 ,SwiperType.AUDIO),
	Q2_02("0002", "Q2(02)", Q2Model02Driver.class.getName(), "", 2 ,SwiperType.AUDIO),
	Q2_03("0003", "Q2(03)", AudioReaderDriver.class.getName(), "", 2 ,SwiperType.AUDIO),
	/**
	 * Codes are not in declaration order (Q2_06 is 0008, after QT168's 0006), so finding a model
	 * by code has to compare getCode rather than rely on ordinal.
	 */
	Q2_06("0008", "Q2(06)", LegacyReaderDriver.class.getName(), "", 2 ,SwiperType.AUDIO),
	
	QL_01("0004", "QL(01)", AudioReaderDriver.class.getName(), "", 2 ,SwiperType.AUDIO),
	QL_02("0005", "QL(02)", AudioReaderDriver.class.getName(), "", 2 ,SwiperType.AUDIO),
	QT168("0006", "QT168", AudioReaderDriver.class.getName(), "", 2 ,SwiperType.AUDIO),
	PAYFi("0007", "PAY-Fi", SwiperDevice.class.getName(), "", 3 ,SwiperType.WIFI),
	QV30E("0009","QV30E", QV30EAudioDriver.class.getName(), "", 2 ,SwiperType.AUDIO),
	LKLMobile("0010", "LKLMobile", LklMobileDriver.class.getName(), "", 4 ,SwiperType.LAPHONE),
	QV30E_BLUETOOTH("0011","QV30E_BLUE", com.fenvetix.android.swiper.device.BluetoothDriver.class.getName(), "", 5 ,SwiperType.BLUETOOTH),
	QV30E_USB("0012","QV30E_USB",com.fenvetix.android.swiper.device.UsbDriver.class.getName(), "", 6 ,SwiperType.USB);

	private String code;
	private String displayName;

	private String className;
	private String suffix;
	/**
	 * In the entries above each transport has its own channel: 2 for audio, 3 for Wi-Fi, 4 for
	 * LAPHONE, 5 for Bluetooth, 6 for USB, and 0 for NONE.
	 */
	private int channel;
	private SwiperType transport;

	ReaderModel(final String code, final String displayName, final String className, final String suffix, final int channels,final SwiperType transport) {
		this.code = code;
		this.displayName = displayName;
		this.className = className;
		this.suffix = suffix;
		this.channel = channels;
		this.transport = transport;
	}

	public String getCode() {
		return code;
	}

	public String getClassName() {
		return className;
	}

	public int getChannel() {
		return channel;
	}
}
