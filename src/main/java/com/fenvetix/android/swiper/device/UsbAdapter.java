package com.fenvetix.android.swiper.device;

/**
 * A reader on the USB port: present whenever its driver is open.
 */
public interface UsbAdapter extends ReaderDriver {
}
