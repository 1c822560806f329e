/*
 * Abstract result base that stores a message and the creation time in epoch milliseconds, taken
 * from System.currentTimeMillis in the constructor.
 */
package com.b.device.result;

public abstract class ResultBase implements ResultMarker {

    private String message;
    private long timestamp;

    public ResultBase(String message) {
        this.message = message;
        this.timestamp = System.currentTimeMillis();
    }

}
