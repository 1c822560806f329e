/*
 * Ordered steps of an EMV flow, each with a code equal to its position.
 */
package com.b.c.emv;

enum EmvStep {

    PREPARED(0),
    ON_WAITING_TO_FINISHED(1),
    ON_ONLINEREQUEST(2),
    ON_SECONDISSUANCE(3),
    FINISHED(4),
    ;

    private final int code;

    private EmvStep(int code) {
        this.code = code;
    }

    /**
     * Returns the step whose code is one higher. FINISHED has no successor and yields null, which
     * processStep treats as an error.
     */
    public EmvStep next() {
        return fromCode(code + 1);
    }

    /**
     * Maps codes 0 to 4 to their steps and any other code to null.
     */
    EmvStep fromCode(int code) {
        EmvStep result;
        switch (code) {
            case 0:
                result = PREPARED;
                break;
            case 1:
                result = ON_WAITING_TO_FINISHED;
                break;
            case 2:
                result = ON_ONLINEREQUEST;
                break;
            case 3:
                result = ON_SECONDISSUANCE;
                break;
            case 4:
                result = FINISHED;
                break;
            default:
                result = null;
        }
        return result;
    }

}
