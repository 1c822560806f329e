/*
 * Runs one EMV card transaction for a listener by walking the EmvStep sequence. startTransaction
 * checks the last card read and fills the request parameters. processStep then sends the card
 * request through the kernel and hands the decoded reply to the registered ResultDispatcher, which
 * finishes the flow, asks for online processing or reports an error. Outcomes reach the listener
 * through tasks on a static pool shared by all processors. finish moves the volatile step to
 * FINISHED and sends the accept or decline flag; later finish calls return before sending.
 */
package com.b.c.emv;

import com.b.device.DeviceManager;
import com.b.device.DeviceModule;
import com.b.device.tlv.EmvTransListener;
import com.b.device.tlv.EmvTransController;
import com.b.device.tlv.TlvCodedException;
import com.b.device.tlv.TlvData;
import com.b.device.tlv.TlvException;
import com.b.device.tlv.TlvRequest;
import com.b.device.log.Logger;
import com.b.device.log.LoggerFactory;
import com.b.c.reader.CardReaderTask;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EmvProcessor implements EmvTransController {

    private static final BlockingQueue taskQueue = new LinkedBlockingQueue(10);
    private static final ThreadFactory threadFactory = new EmvThreadFactory();
    /**
     * Shared by every processor, with 5 core threads and up to 64; extra threads stop after one
     * idle second. Extra threads start only once the 10-slot queue is full. With all 64 busy and
     * the queue full, execute throws RejectedExecutionException into whichever method queued the
     * task.
     */
    static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 64, 1, TimeUnit.SECONDS, taskQueue, threadFactory);
    /**
     * Callbacks keyed by the step just entered; only ON_WAITING_TO_FINISHED has one, a
     * PrepareDispatcher.
     */
    private final TreeMap handlers = new TreeMap();
    static Logger logger = LoggerFactory.getLogger(EmvProcessor.class);
    private TlvRequest onlineRequest;


    /**
     * Set when the card reply carries process code 3; it makes processStep leave
     * ON_WAITING_TO_FINISHED for online processing instead of finishing.
     */
    boolean onlineRequired = false;

    volatile EmvStep step = EmvStep.PREPARED;

    private EmvRequestParams params;
    private EmvStep stopStep = null;

    EmvTransListener listener;
    private EmvKernel kernel;

    private DeviceManager deviceManager;

    EmvProcessor(DeviceManager deviceManager, EmvTransListener listener) {
        this.listener = listener;
        this.deviceManager = deviceManager;
        this.kernel = (EmvKernel) deviceManager.openModule(DeviceModule.COMMON_EMV);

        registerHandlers();
    }

    /**
     * Returns the amount as a whole count of minor units. It rounds half-up to two places, then
     * multiplies by 100, so 12.345 becomes 12.35, then 1235.00, and is returned as "1235". More
     * than twelve digits is rejected; negative values pass the check.
     */
    private String formatAmount(BigDecimal amount) {
        amount = amount.setScale(2, RoundingMode.HALF_UP);
        amount = amount.multiply(new BigDecimal("100"));
        if (amount.toBigInteger().longValue() > 999999999999L) {
            throw new IllegalArgumentException("amt out of range:" + amount.toBigInteger().longValue());
        }
        System.out.println("金额：" + Long.toString(amount.toBigInteger().longValue()));
        return Long.toString(amount.toBigInteger().longValue());
    }

    private boolean containsReader(DeviceModule[] readers, DeviceModule reader) {
        boolean findCard = false;
        for (DeviceModule supportReader : readers) {
            if (reader == supportReader) {
                findCard = true;
                break;
            }
        }
        return findCard;
    }

    /**
     * Needs a card read already started with the IC or contactless reader, and getReaders is null
     * before any start. startTransfer does not catch these exceptions, so they reach the caller,
     * not the listener.
     */
    private void prepareTransfer(int amountFlag, int transType, BigDecimal amount, BigDecimal terminalAmount, boolean signatureRequired) {
        params = new EmvRequestParams();
        CardReaderTask cardReaderTask = this.getCardReader();

        DeviceModule[] readers = cardReaderTask.getReaders();
        if (readers == null) {
            throw new TlvException("get last cardread state failed!");
        }

        if (!containsReader(readers, DeviceModule.COMMON_ICCARD) && !containsReader(readers, DeviceModule.COMMON_NCCARD)) {
            throw new TlvException("Magnetic card should not start an emv transfer flow!");
        }

        params.setAmountFlag(amountFlag);
        params.setTransType(transType);

        if (amount != null) {
            params.setAmount(formatAmount(amount));
        }

        if (terminalAmount != null) {
            params.setTerminalAmount(formatAmount(terminalAmount));
        }

        this.kernel.getConnection();
        if (signatureRequired) {
            params.setPinFlag(1);
        } else {
            params.setPinFlag(0);
        }
    }

    private void notifyError(Exception result) {
        executor.execute(new ErrorNotifyTask(this, result));
    }

    /**
     * Checks and sets FINISHED under the lock, then sends the flag outside it. A second call
     * returns early, so every end path of the flow can call this.
     */
    private void finish(boolean status) {
        synchronized (this.step) {
            if (this.step == EmvStep.FINISHED) {
                return;
            }

            this.step = EmvStep.FINISHED;
        }
        kernel.setFlag(status);
    }

    private void notifyResult(boolean accepted, TlvData result) {
        executor.execute(new StatusNotifyTask(this, accepted, result));
    }

    private void registerHandlers() {
        handlers.put(EmvStep.ON_WAITING_TO_FINISHED, new PrepareDispatcher(this));
    }

    /**
     * Used for process code 254: it sends the decline flag, then queues the listener's onFinish
     * with the raw result. The finally block queues onFinish even when finish fails, next to the
     * failure that handleError queues.
     */
    final void completeFlow(TlvData result) {
        try {
            this.finish(false);
        } catch (Exception e) {
            this.handleError(e);
            return;
        } finally {
            dispatchResult(result);
        }
    }

    /**
     * Accepted only from ON_ONLINEREQUEST. It runs the stored online request and finishes accepted
     * with its reply; with no stored request it throws after the step has already moved on.
     */
    private void secondIssuance() {
        synchronized (this.step) {
            if (this.step != EmvStep.ON_ONLINEREQUEST) {
                throw new TlvException("not accepted step:" + this.step);
            } else {
                this.step = EmvStep.ON_SECONDISSUANCE;
            }
        }

        if (this.onlineRequest != null) {
            try {
                finishFlow(true, kernel.runOnlineRequest(onlineRequest));
            } catch (Exception e) {
                handleError(e);
            }
            return;
        }

        throw new TlvException("second issuance request should not be null!");
    }

    private void dispatchResult(TlvData result) {
        executor.execute(new ProcessResultTask(this, result));
    }

    private CardReaderTask getCardReader() {
        return (CardReaderTask) deviceManager.openModule(DeviceModule.COMMON_CARDREADER);
    }

    private void notifyStep(TlvData result) {
        executor.execute(new ResultNotifyTask(this, result));
    }

    /**
     * Accepted only from ON_WAITING_TO_FINISHED. It queues listener.onResponse, which receives
     * this processor along with the card result and can then call runSecondIssuance.
     */
    private void startOnline(TlvData result) {
        synchronized (this.step) {
            if (this.step != EmvStep.ON_WAITING_TO_FINISHED) {
                throw new TlvException("not accepted step:" + this.step);
            } else {
                this.step = EmvStep.ON_ONLINEREQUEST;
            }
        }
        this.notifyStep(result);
    }

    /**
     * The next step comes from onlineRequired at ON_WAITING_TO_FINISHED and from step.next()
     * elsewhere. Online, second-issuance and finished steps are passed to their methods. Only
     * ON_WAITING_TO_FINISHED is entered here: it sends the card request and dispatches the reply
     * on this thread. Example: from PREPARED it enters ON_WAITING_TO_FINISHED, and a later code-0
     * reply without online need yields FINISHED. Every exception goes to handleError.
     */
    void processStep(TlvData emvCtx) {
        try {
            if (step == null) {
                throw new TlvException("current step should not be null!");
            }

            EmvStep newStep = null;

            if (step == EmvStep.ON_WAITING_TO_FINISHED) {
                if (this.onlineRequired == true) {
                    newStep = EmvStep.ON_ONLINEREQUEST;
                } else {
                    newStep = EmvStep.FINISHED;
                }
            } else {
                newStep = this.step.next();
            }

            if (newStep == null) {
                throw new TlvException("next step should not be null!");
            }

            // A set stop step ends the flow accepted while the current step's ordinal is at or
            // before it; this check runs ahead of any transition.
            if (stopStep != null && step.ordinal() <= stopStep.ordinal()) {
                finishFlow(true, emvCtx);
                return;
            }

            if (newStep == EmvStep.ON_ONLINEREQUEST) {
                startOnline(emvCtx);
                return;
            } else if (newStep == EmvStep.ON_SECONDISSUANCE) {
                secondIssuance();
                return;
            } else if (newStep == EmvStep.FINISHED) {
                finishFlow(true, emvCtx);
                return;
            }

            this.step = newStep;
            TlvData cardResult = null;
            switch (step) {
                case ON_WAITING_TO_FINISHED:
                    params.setCardType(6);
                    cardResult = kernel.runCardRequest(params);

                    ResultCallback callback = (ResultCallback) this.handlers.get(this.step);
                    if (callback == null) {
                        throw new TlvException("unknown error!,why callback is null!");
                    } else {
                        callback.onResult(cardResult);
                    }
                    return;
                default:
                    throw new TlvException("unknown step to execute:" + newStep);
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * The finally block runs even after the catch returns, so onFailure is queued with the
     * original error every time. A failure while sending the flag is only logged.
     */
    void handleError(Exception error) {
        try {
            this.finish(false);
        } catch (Exception e) {
            logger.error("invoke emv finish command failed!", e);
            return;
        } finally {
            notifyError(error);
        }
    }

    /**
     * If sending the flag fails, handleError queues onFailure for that failure and the finally
     * block still queues the status task, so the listener can get both.
     */
    void finishFlow(boolean accepted, TlvData result) {
        try {
            this.finish(accepted);
        } catch (Exception e) {
            handleError(e);
            return;
        } finally {
            notifyResult(accepted, result);
        }
    }

    @Override
    public TlvData runSecondIssuance(TlvRequest request) {

        TlvData result = null;
        try {
            result = kernel.runOnlineRequest(request);

            Integer processCode = result.getProcessCode();
            if (processCode == null) {
                throw new TlvCodedException(-1, "processing meet unknown rslt: processCode == null");
            }

            switch (processCode) {
                case 1:
                    finishFlow(true, result);
                    break;
                case 2:
                    finishFlow(false, result);
                    break;
                case 4:
                    finishFlow(false, result);
                    break;
                default:
                    throw new TlvCodedException(processCode, "unknown processingCode:" + processCode + ",currentStep:" + this.step);
            }
        } catch (Exception e) {
            handleError(e);
        }
        return result;
    }

    protected void startTransfer(int amountFlag, int transType, BigDecimal amount, BigDecimal terminalAmount, boolean signatureRequired) {
        this.prepareTransfer(amountFlag, transType, amount, terminalAmount, signatureRequired);
        processStep(null);
    }


    @Override
    public void startTransaction(int amountFlag, int transType, BigDecimal amount, boolean signatureRequired) {
        this.startTransfer(amountFlag, transType, amount, null, signatureRequired);
    }

    @Override
    public void sendFlag(boolean accepted) {
        this.kernel.setFlag(accepted);
    }

}
