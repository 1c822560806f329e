/*
 * Stand-in for the Umeng analytics SDK's settings flag (see com.umeng.a.a_2).
 */
package com.umeng.common;

public class a_2 {

    public static boolean a;
}
