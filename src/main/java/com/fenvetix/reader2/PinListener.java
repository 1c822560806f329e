/*
 * Event listener given to the PIN pad's start call; it only keeps the controller.
 */
package com.fenvetix.reader2;

import com.b.device.result.EventListener;

class PinListener
  implements EventListener
{
  final CardReaderController controller;

  PinListener(CardReaderController controller)
  {
    this.controller = controller;
  }
}
