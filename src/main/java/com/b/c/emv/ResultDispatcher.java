/*
 * Routes a decoded card reply by its process code and the processor's current step. The branches
 * are tested in order: code 3 while waiting asks for online processing, 2 or 255 declines, 1 while
 * waiting accepts, 0 advances the flow and 254 completes it. Any other code throws to the caller,
 * which is processStep, and processStep passes the exception to handleError.
 */
package com.b.c.emv;

import com.b.device.tlv.TlvCodedException;
import com.b.device.tlv.TlvData;

abstract class ResultDispatcher implements ResultCallback {
    final EmvProcessor owner;

    ResultDispatcher(EmvProcessor processor) {
        this.owner = processor;
    }

    private boolean isErrorCode(int code) {
        return code == 254;
    }

    protected boolean shouldRunAsync(int processCode) {
        return false;
    }

    protected abstract void handleCode(int processCode, TlvData result);

    @Override
    public void onResult(TlvData result) {
        TlvData transInfo = result;
        // A null reply or a missing process code is reported through handleError with code -1
        // instead of being thrown.
        Integer processCode = transInfo == null ? null : transInfo.getProcessCode();
        if (transInfo == null || processCode == null) {
            owner.handleError(new TlvCodedException(-1, "processing meet unknown rslt:" + (transInfo == null ? "transInfo == null" : "processCode == null")));
            return;
        }

        // Codes 3 and 1 count only at ON_WAITING_TO_FINISHED; at other steps they fall through to
        // the unknown-code exception.
        if (owner.step == EmvStep.ON_WAITING_TO_FINISHED && processCode == 3) {
            owner.onlineRequired = true;
            owner.processStep(result);
        } else if (processCode == 2 || processCode == 255) {
            owner.finishFlow(false, transInfo);
        } else if (owner.step == EmvStep.ON_WAITING_TO_FINISHED && processCode == 1) {
            owner.finishFlow(true, transInfo);
        } else if (processCode == 0) {
            // A subclass can move code 0 onto a pool thread through handleCode. Otherwise
            // processStep runs here, and from ON_WAITING_TO_FINISHED without online need it
            // finishes accepted.
            if (this.shouldRunAsync(processCode)) {
                EmvProcessor.executor.execute(new AsyncCodeTask(this, processCode, transInfo));
            } else {
                owner.processStep(result);
            }
        } else if (isErrorCode(processCode)) {
            // Code 254 ends the flow and hands the result to the listener
            owner.completeFlow(result);
        } else {
            throw new TlvCodedException(processCode, "unknown processingCode:" + processCode + ",currentStep:" + owner.step);
        }
    }


}
