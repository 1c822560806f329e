/*
 * Extends ReaderDriver with event dispatch by integer type, text sending, and pause and resume.
 */
package com.fenvetix.android.swiper.device;

/**
 * 刷卡器基础接口
 *
 * @see com.fenvetix.android.swiper.ReaderModel
 */
public interface EventDriver extends ReaderDriver {
    void dispatchEvent(int type, Object data);

    void sendText(String message);

    void pause();

    void resume();
}
