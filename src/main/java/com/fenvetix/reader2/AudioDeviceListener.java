/*
 * Audio-transport callback passed in AudioConfig when connecting over audio; it only keeps the
 * controller.
 */
package com.fenvetix.reader2;

import com.driver.callback.AudioCallback;

class AudioDeviceListener
  implements AudioCallback
{
  final CardReaderController controller;

  AudioDeviceListener(CardReaderController controller)
  {
    this.controller = controller;
  }
}
