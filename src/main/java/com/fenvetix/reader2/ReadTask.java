/*
 * Body of the reader thread: it connects, then runs readCard with the amount and allowed modules,
 * turning failures into onError posts.
 */
package com.fenvetix.reader2;

import com.b.device.DeviceModule;

class ReadTask
  implements Runnable
{
  final CardReaderController controller;
  final String amount;
  final DeviceModule[] readers;

  ReadTask(CardReaderController controller, String amount, DeviceModule[] readers)
  {
    this.controller = controller;
    this.amount = amount;
    this.readers = readers;
  }
  
  @Override
  public void run()
  {
    try
    {
      controller.connectDevice();
    }
    catch (Exception e)
    {
      // A failed connection posts the connection error and skips the read entirely.
      e.printStackTrace();
      controller.errorMessage = "设备连接失败!";
      controller.handler.post(controller.onError);
      return;
    }
    try
    {
      // readCard reports most failures itself; only exceptions it does not catch reach the handler
      // below.
      controller.readCard(amount, readers);
    }
    catch (Exception e)
    {
      if ((e instanceof InterruptedException))
      {

    	  controller.handler.post(controller.onCancel);
        return;
      }
      controller.errorMessage = ("读卡失败 " + e.getMessage());
      controller.handler.post(controller.onError);
    }
  }
}
