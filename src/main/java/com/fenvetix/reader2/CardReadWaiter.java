/*
 * Listener passed to the card reader's start call; readCard blocks in waitReady, then reads
 * result.
 */
package com.fenvetix.reader2;

import com.b.device.result.EventListener;
import com.b.device.result.ResultMarker;

class CardReadWaiter
  implements EventListener
{
  ResultMarker result;

  final CardReaderController controller;
  
  CardReadWaiter(CardReaderController controller) { this.controller = controller; this.lock = new Object(); }
  
  private final Object lock;  private boolean ready = false;
  
  void waitReady()
    throws InterruptedException
  {
    synchronized (this.lock)
    {
      // The loop re-checks the flag after spurious wakeups, and an interrupt ends the wait with
      // InterruptedException.
      while (!this.ready) {
        this.lock.wait();
      }
    }
  }
}
