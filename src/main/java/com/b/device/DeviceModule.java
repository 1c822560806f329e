/*
 * Enumerates the device modules a manager can open, each constant carrying a Chinese display
 * label.
 */
package com.b.device;

public enum DeviceModule {

    COMMON_DEVICEMANAGER("通用设备管理模块"),
    COMMON_SWIPER("通用刷卡模块"),
    COMMON_ICCARD("通用IC卡模块"),
    COMMON_NCCARD("通用非接卡模块"),
    COMMON_SECURITY("通用设备外部安全认证模块"),
    COMMON_PININPUT("通用密码输入"),
    COMMON_EMV("通用EMV流程处理"),
    COMMON_QPBOC("QPBOC流程处理"),
    COMMON_CARDREADER("通用读卡设备"),
    COMMON_PRINTER("通用打印机"),
    COMMON_FILEIO("通用文件IO");

    private String label;

    private DeviceModule(String label) {
        this.label = label;
    }

    /**
     * Returns the label rather than the constant name, so concatenation and logging show the
     * label; use name() when the constant identifier is needed.
     */
    @Override
    public String toString() {
        return label;
    }

}
