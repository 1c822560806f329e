/*
 * Request holder with setters only for a name, response, header, payload and trailer; the
 * inherited channel is fetched when it is constructed.
 */
package com.b.device.tlv;

public class TlvRequest extends ChannelHolder {

    private String name;

    private byte[] response;

    private byte[] header;

    private byte[] payload;

    private byte[] trailer;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each setter stores the given array reference itself, so later changes to the caller's array
     * show through in this request.
     */
    public void setResponse(byte[] response) {
        this.response = response;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public void setTrailer(byte[] trailer) {
        this.trailer = trailer;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
