/*
 * Response handler passed with each card-read request; it keeps a reference to its CardReaderTask.
 */
package com.b.c.reader;

import com.sdk.core.ResponseHandler;

class CardReaderListener implements ResponseHandler {
    final CardReaderTask owner;

    CardReaderListener(CardReaderTask cardReaderTask) {
        this.owner = cardReaderTask;
    }

}
