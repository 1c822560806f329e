// Stand-in for the LKLMobile UART native library (JNI, not in the repository): called members only. There is no UART
// here: closing it and powering it off do nothing.
package com.uart.jnilib;

public class Uart {

    public static void close() {
    }

    public static void PowerOff() {
    }
}
