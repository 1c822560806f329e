/*
 * Card-read result whose event message and initial status are fixed at construction.
 */
package com.b.device.card.read;

import com.b.device.DeviceModule;
import com.b.device.result.OperationResult;
import com.b.device.result.ResultStatus;

public class CardReadResult extends OperationResult {

    private DeviceModule[] modules;

    /**
     * Every instance starts as USER_CANCELED with no cause, so isUserCanceled is true and
     * isSuccess false; getModules returns null because the class never assigns modules.
     */
    public CardReadResult() {
        super("EVENT_OPEN_CARDREADER_FINISH", ResultStatus.USER_CANCELED, null);
    }

    public DeviceModule[] getModules() {
        return modules;
    }

}
