package com.fenvetix.android.swiper.device;

/**
 * A reader with a keyboard: the controller sends it events and texts and pauses or resumes its input.
 */
public interface KeyboardAdapter extends EventDriver {
}
