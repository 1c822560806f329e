/*
 * Stand-in for the Umeng analytics SDK (session statistics), which no registry serves under these
 * names. The app only reports page pauses and resumes and sets the session interval; nothing is
 * collected or sent here.
 */
package com.umeng.a;

import android.content.Context;

public class a_2 {

    /** Session interval in milliseconds. */
    static long interval;

    /** Page paused: end of a statistics span. */
    public static void a(Context context) {
    }

    /** Page resumed: start of a statistics span. */
    public static void b(Context context) {
    }

    public static void a(long millis) {
        interval = millis;
    }
}
