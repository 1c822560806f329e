/*
 * USB-transport callback passed in UsbConfig when connecting over USB; it only keeps the
 * controller.
 */
package com.fenvetix.reader2;

import com.driver.callback.UsbCallback;

class UsbDeviceListener
  implements UsbCallback
{
  final CardReaderController controller;

  UsbDeviceListener(CardReaderController controller)
  {
    this.controller = controller;
  }
}
