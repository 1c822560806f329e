/*
 * Runs a second issuance on its own thread: it checks that readCard left an EMV controller,
 * connects, then hands the request to that controller. Any failure is reported through onError.
 */
package com.fenvetix.reader2;

import com.b.device.tlv.TlvRequest;

class EmvIssuanceThread extends Thread
{
  final CardReaderController controller;
  private TlvRequest emvRequest;
  
  public EmvIssuanceThread(CardReaderController controller, TlvRequest emvSecondRequest)
  {
    this.controller = controller;
    this.emvRequest = emvSecondRequest;
  }
  
  @Override
  public void run()
  {
    // emvController is set only when readCard took the chip-card branch.
    if (controller.emvController == null)
    {
      controller.errorMessage = "EmvTransController is null!";
      controller.handler.post(controller.onError);
      return;
    }
    try
    {
      controller.connectDevice();
      controller.emvController.runSecondIssuance(this.emvRequest);
    }
    catch (Exception e)
    {
      controller.errorMessage = ("pboc second issuance failed!" + e.getMessage());
      controller.handler.post(controller.onError);
    }
  }
}
