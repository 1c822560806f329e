package com.b.session;

import com.fenvetix.reader.ReaderState;

/**
 * session模型封装
 */
abstract public class DeviceSession {

    /**
     * 会话单例
     */
    private static DeviceSession instance = null;

    /**
     * 会话销毁方法
     */
    public void release() {
        // stop() runs before the shared instance is cleared, so the subclass halts first; if
        // stop() throws, the reference stays set. The field is cleared even when this object is
        // not the stored instance.
        stop();
        instance = null;
    }

    /**
     * @return ：获取session关联的读卡器状态
     */
    public abstract ReaderState getState();

    /**
     * session复位方法
     */
    public abstract void reset();

    /**
     * 停止session
     */
    public abstract void stop();

    /**
     * 获取连接状态
     *
     * @return boolean
     */
    public abstract boolean isConnected();

    /***
     * 获取版本信息
     *
     * @return String
     */
    public abstract String getVersion();

    /**
     * 设置会话运行状态
     *
     * @param isRunning
     */
    public abstract void setRunning(boolean isRunning);

    /**
     * 获取会话运行状态
     *
     * @return boolean
     */
    public abstract boolean isRunning();

}
