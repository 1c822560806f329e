/*
 * Adapts the EMV kernel's transaction callbacks to the controller. Outcome data goes to
 * emvCallback when one is set, and failures become onError posts carrying the exception message.
 */
package com.fenvetix.reader2;

import com.b.device.tlv.EmvTransController;
import com.b.device.tlv.TlvData;
import com.b.device.tlv.EmvTransListener;

class EmvListener
  implements EmvTransListener
{
  final CardReaderController controller;

  EmvListener(CardReaderController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onResponse(EmvTransController transaction, TlvData tlvData)
  {
    // With a null emvCallback the response is dropped silently.
    if (controller.emvCallback != null) {
      controller.emvCallback.onEmvError(tlvData);
    }
  }

  @Override
  public void onFailure(EmvTransController transaction, Exception error)
  {
    // A null error posts nothing, so no error event reaches the UI.
    if (error != null)
    {
      controller.errorMessage = error.getMessage();
      controller.handler.post(controller.onError);
    }

  }

  @Override
  public void onFinish(TlvData data)
  {
    if (controller.emvCallback != null) {
      controller.emvCallback.onEmvEvent(data);
    }
  }

  @Override
  public void onStatus(boolean accepted, TlvData emvResp)
  {
    if (controller.emvCallback != null) {
      controller.emvCallback.onOnlineRequest(accepted, emvResp);
    }
  }
}
