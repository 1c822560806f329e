/*
 * Display mode options passed to CardReadOperation.start: default or full-screen message.
 */
package com.b.device.card.status;

public enum DisplayMode {

    DEFAULT_MSG, FULLSCREEN_MSG

}
