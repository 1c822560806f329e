// Stand-in for the audio reader's PCM encoder (the modem's send side, not in the repository): called members only.
// The modulation is not rebuilt: data turns into no samples; fill writes silence.
package com.fenvetix.audio.codec;

import java.util.Arrays;

public class PcmConverter {

    /** How many samples convert writes for data. */
    public int estimateSize(byte[] data) {
        return 0;
    }

    /** Writes the samples for the first length bytes of data from samples[offset]; returns the index after them. */
    public int convert(short[] samples, int offset, byte[] data, int length) {
        return offset;
    }

    public void fill(short[] samples, int offset, int count) {
        Arrays.fill(samples, offset, offset + count, (short) 0);
    }
}
