/*
 * Event listener passed to the device factory on connect; it only keeps the controller.
 */
package com.fenvetix.reader2;

import com.b.device.result.EventListener;

class ConnectListener
  implements EventListener
{
  final CardReaderController controller;

  ConnectListener(CardReaderController controller)
  {
    this.controller = controller;
  }
}
