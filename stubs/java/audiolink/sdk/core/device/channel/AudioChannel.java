// Stand-in for the audiolink modem SDK's audio-jack channel (vendor library, not in the repository): called members
// only. The modem (the signal on the audio jack) is not rebuilt: opening fails, nothing is sent or received.
package audiolink.sdk.core.device.channel;

import android.content.Context;

public class AudioChannel {

    public int open(int inputSource, int channelCount, int audioFormat, int sampleRate, int streamType,
                    Context context, int bufferSize, String label) {
        return -1;
    }

    public byte[] transmit(byte[] command, int mode, int timeout) {
        return null;
    }

    public int getStatus() {
        return -1;
    }

    public byte[] sendCommand(byte[] command, int timeout) {
        return null;
    }

    public void release(boolean success) {
    }

    public void stop() {
    }
}
