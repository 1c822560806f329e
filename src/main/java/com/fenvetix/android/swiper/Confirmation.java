/*
 * Three-valued answer type: UNKNOWN alongside YES and NO.
 */
package com.fenvetix.android.swiper;

enum Confirmation {
    UNKNOWN, YES, NO;
}
