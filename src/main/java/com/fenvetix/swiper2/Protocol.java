package com.fenvetix.swiper2;

/**
 * Interface for communication protocol between mobile and card reader.
 */
public interface Protocol {

    /**
     * Called with a null frame as well, after a read that got no reply.
     */
    Command parseCommand(byte[] byteArray);

    ErrorCode getErrorCode();

    byte[] buildCommand(Command command);

    String getKsn();

    String getTrackData();

}
