/*
 * Background thread for PIN entry: it connects first, then starts input, and a connection failure
 * posts a PIN error.
 */
package com.fenvetix.reader2;

class PinInputThread extends Thread
{
  final CardReaderController controller;

  PinInputThread(CardReaderController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void run()
  {
    try
    {
      controller.connectDevice();
      controller.inputPin();
    }
    catch (Exception e)
    {
      controller.errorMessage = "pin输入失败!";
      controller.handler.post(controller.onError);
    }
  }
}
