/*
 * Pulls PCM chunks from a RecordThread that it creates and starts, feeds each chunk to a Decoder
 * through a shared DecodeBuffer, and queues every completed frame as a byte array for readFrame to
 * hand out. The decoder and buffer keep their state across chunks until a result is COMPLETE or
 * ERROR, and then both are reset. stopDecoding ends the loop by stopping the recorder and
 * interrupting this thread. The recorder starts paused, so no samples arrive until resumeRecording
 * is called.
 */
package com.fenvetix.d.thread;

import android.util.Log;

import com.fenvetix.d.config.AudioConfig;
import com.fenvetix.d.decode.DecodeBuffer;
import com.fenvetix.d.decode.DecodeState;
import com.fenvetix.d.decode.Decoder;
import com.fenvetix.d.util.Logger;
import com.fenvetix.d.util.PcmUtils;
import com.fenvetix.d.util.SyncQueue;

/**
 * 解码线程, 从录音线程取数据,通过解码器返回解码帧
 * 解码结果通过SyncQueue传递
 * 
 */
public class DecodeThread extends Thread {

    // 0.音频参数配置
    private AudioConfig config;
    // 1.录音线程
    private RecordThread recorder;
    // 2.解码缓存
    private DecodeBuffer buffer;
    // 3.解码器
    private Decoder decoder;
    // 4.解码状态
    private DecodeState state;
    // 5.解码结果队列
    private SyncQueue frameQueue;
    // 6.结束标志 
    private boolean stopped;

    // 复位解码器
    private void resetDecoder() {
        if (decoder != null ) {
            decoder.reset(config);
        }
    }

    // 结束解码:停止录音并清理缓存与队列
    private void releaseResources() {
        if (recorder != null) {
            recorder.stopRecording();
        }
        if (frameQueue != null) {
            frameQueue.clear();
        }
        if (buffer != null) {
            buffer.reset();
        }
    }

    /**
     * Clears queued frames, the decoding buffer, queued PCM and decoder state without stopping the
     * recorder, so decoding can carry on with fresh input.
     */
    public void shutdown() {
        if (frameQueue != null) {
            frameQueue.clear();
        }
        if (buffer!= null) {
            buffer.reset();
        }
        if (recorder != null) {
            recorder.clearQueue();
        }
        if (decoder != null) {
            decoder.reset(config);
        }
    }

    /**
     * Waits up to timeout ms for a frame and returns null on timeout, or on interruption with
     * nothing queued; timeout is unboxed, so it must not be null.
     */
    public byte[] readFrame(Long timeout) {
        return (byte[]) frameQueue.poll(timeout);
    }

    /**
     * PCM阻塞
     */
    public void pauseRecording() {
        if (recorder != null) {
            recorder.pause();
        }
    }
    
    /**
     * PCM唤醒
     */
    public void resumeRecording() {
        if (recorder != null) {
            recorder.resumeRecording();
        }
    }

    /**
     * PCM停止
     */
    public void stopDecoding() {
        if (recorder != null) {
            recorder.stopRecording();
        }
        // The interrupt wakes run() if it is blocked in takePcm; with the recorder queue empty
        // that call returns null and the loop breaks.
        stopped = true;
        interrupt();
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void run() {
        synchronized (this) {
            super.run();
            try {
                resetDecoder();
                while (!stopped) {
                    short[] newSamples = recorder.takePcm();
                    if (newSamples == null) {
                        break;
                    }
                    Logger.write("recordQueue.pcm", PcmUtils.shortArrayToBytes(newSamples));
                    buffer.setSamples(newSamples);
                    buffer.setLength(newSamples.length);
                    buffer.setOffset(0);
                    state = decoder.decode(buffer);
                    switch (state) {
                        case DECODE_COMPLETE :
                            byte[] output = buffer.getOutput();
                            int length = buffer.getOutputLength();
                            // Copies only the valid output bytes into a new array, so the queued
                            // frame is independent of the buffer's array; for example, a 12-byte
                            // output array with outputLength 5 yields a 5-byte frame.
                            byte[] frame = new byte[length];
                            System.arraycopy(output, 0, frame, 0, frame.length);
                            frameQueue.put(frame);
                            decoder.reset(config);
                            buffer.reset();
                            Log.d("Decode", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0263\ufffd\ufffd\ufffd\ufffd\ubce4\ufffd\ufffd :" + length);
                            for(int i=0;i<length;i++){
                            	Log.d("DecodeThread", " " + output[i]);
                            }
                            break;
                        case DECODE_ERROR :
                            decoder.reset(config);
                            buffer.reset();
                            break;
                        // DECODING, and any state not listed, leaves the decoder and buffer as
                        // they are, so the next chunk continues the same frame.
                        case DECODE_DECODING :
                        
                        break;
                    }
                }
            }
            catch (Exception ex) {
                Log.e("DecodeThread", "decode loop failed", ex);
            } finally {
                releaseResources();
            }
        }
    }

    public synchronized void start() {
        super.start();
        stopped = false;
        // 启动录音线程
        if (recorder == null) {
            recorder = new RecordThread(config);
        }
        recorder.start();
    }
}
