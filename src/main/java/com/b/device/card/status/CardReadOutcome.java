package com.b.device.card.status;

/**
 * Array getters return the stored arrays, not copies; width, height and depth read 0, and status
 * reads null until assigned.
 */
public class CardReadOutcome {

    private CardReadStatus status;

    private byte[] data;

    private String title;

    private String message;

    private String label;

    private String hint;

    private int width;

    private int height;

    private int depth;

    private byte[] signature;

    private byte[] hash;

    public CardReadStatus getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public byte[] getSignature() {
        return signature;
    }

    public byte[] getHash() {
        return hash;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }

}
