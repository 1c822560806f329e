// Stand-in for the QV30E reader SDK's audio connection settings (vendor library, not in the repository): called members only.
package com.possdk.connection.audio;

import com.b.device.config.ModuleConfig;
import com.driver.callback.AudioCallback;

public class AudioConfig implements ModuleConfig {
    public AudioConfig(AudioCallback callback) {
    }
}
