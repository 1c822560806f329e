/*
 * Captures 16-bit mono microphone audio with AudioRecord and puts each filled block of samples on
 * a SyncQueue, which a consumer drains with takePcm. The thread starts paused and holds its own
 * monitor while running, releasing it only inside wait(). resumeRecording, synchronized on the
 * same monitor, creates and starts the recorder and then notifies the loop. If a read fails while
 * the thread is active, the loop recreates the recorder and, if that fails, pauses until the next
 * resumeRecording. stopRecording sets the stop flag, releases the recorder and interrupts the
 * wait, so run() returns and cleanup runs.
 */
package com.fenvetix.d.thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.fenvetix.d.config.AudioConfig;
import com.fenvetix.d.util.SyncQueue;

import java.util.Date;

/**
 * 录音线程，结果PCM数据缓存至队列
 * 
 */
public class RecordThread extends Thread {

	// 录音缓冲区相对最小缓冲区的倍数
	private int bufferSizeFactor = 4; 
    private int sampleRate = 44100;
	private long timeout = 3000L;
	
    private int minBufferSize = 0;
    private int bufferSize = 0;

    // 录音状态
    private boolean stopped = false;
    /**
     * Starts true so that run() waits until resumeRecording; the recorder stays null until then.
     */
    private boolean paused = true;
    
    // 录音机实例
    private AudioRecord recorder = null;
    
    // 采样数据缓存队列
    private SyncQueue queue = new SyncQueue();

    /**
     * 录音线程默认采样率44100Hz，单声道
     */
    public RecordThread(AudioConfig config) {
        sampleRate = config.getSampleRate();
        bufferSizeFactor = config.getBufferSizeFactor();
    }

	/**
	 * 等待录音开始
	 * @param timeout
	 * @return
	 */
    private boolean waitForRecording(long timeout) {
        // While the recorder is still null, as on the first resume, startRecorder fails and the
        // loop builds it. Each pass recreates the recorder and tries again; timeout is in ms, so
        // the default 3000 gives up after about three seconds, and a stop request also ends the
        // loop with false.
        boolean started = true;
        // 若启动失败，循环重试直到启动成功、超时或停止
        if (!startRecorder()) {
            releaseRecorder();
            Date startTime = new Date();
            for (;;) {
                releaseRecorder();
                initRecorder();
                if (startRecorder()) {
                    break;
                }
                Date currentTime = new Date();
                // 启动超时
                if (currentTime.getTime() - startTime.getTime() >= timeout) {
                    started = false;
                    break;
                }
                if (stopped) {
                	// 停止解码,释放录音资源
                    started = false;
                    break;
                }
            }
        }
        return started;
    }

    /**
     * 初始化录音机的方法
     */
    private void initRecorder() {
        try {
            // 用于任何AudioRecord对象的最小缓冲
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, 
                    AudioFormat.CHANNEL_IN_MONO, 
                    AudioFormat.ENCODING_PCM_16BIT);
            // bufferSize takes the minimum byte count, but run() later uses it as the number of
            // shorts in each read block.
            bufferSize = minBufferSize;
            // The native buffer is bufferSizeFactor × minBufferSize bytes. With 4, it holds two read
            // blocks of minBufferSize samples each.
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 
            		sampleRate, 
                    AudioFormat.CHANNEL_IN_MONO, 
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSizeFactor * minBufferSize);
        } catch (Exception ex) {
            Log.e("RecordThread", "RecordThread : initForAudioRecord exception...");
            ex.printStackTrace();
        }
    }

    
    /**
     * 启动录音机
     * @return
     */
    private boolean startRecorder() {
        // Returns true only when the recorder exists and is recording, either already or after
        // startRecording; a null recorder or an IllegalStateException yields false.
        boolean result = true;
        try {
            if (recorder != null) {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    return result;
                }
                try {
                    // 启动录制
                    recorder.startRecording();
                    if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        return result;
                    }
                } catch (IllegalStateException ex) {
                }
            }
        } catch (Exception ex) {
            Log.e("RecordThread", "RecordThread : startForAudioRecord exception...");
            ex.printStackTrace();
        }
        
        return false;
    }

    /**
     * A single retry without waiting: recreate the recorder and try once more to start it.
     */
    private boolean ensureRecording() {
        boolean result = true;
        if (!startRecorder()) {
            releaseRecorder();
            initRecorder();
            result = startRecorder();
        }
        return result;
    }

    private void stopRecorder() {
        try {
            // stop() is skipped for a recorder that never initialized.
            if (recorder != null && recorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
                try {
                	// 停止录制
                    recorder.stop();
                } catch (IllegalStateException ex) {
                }
            }
        } catch (Exception ex) {
            Log.e("RecordThread", "RecordThread : stopAudioRecord exception...");
            ex.printStackTrace();
        }
    }

    private void releaseRecorder() {
        try {
            if (recorder != null) {
            	// 停止采样数据读取
                stopRecorder();
                // 回收本地存储空间
                recorder.release();
                recorder = null;
            }
        } catch (Exception ex) {
            Log.e("RecordThread", "RecordThread : releaseAudioRecord exception...");
            ex.printStackTrace();
        }
    }

    private void setRecordPriority() {
        // It is called from run(), so it raises the recording thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    }

    private void cleanup() {
    	// 释放录音设备
        releaseRecorder();
        // 清空RecordThread队列
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * 暂停线程输出
     */
    public void pause() {
        // Not synchronized, so it works while the loop holds the monitor; at the top of its next
        // pass the loop sees paused, clears the queue and waits.
        paused = true;
        stopRecorder();
    }

    /**
     * 恢复正常输出
     */
    public synchronized void resumeRecording() {
        paused = false;
        // 等待录音初始化完成
        boolean started = waitForRecording(timeout);
        if (started) {
        	// 唤醒RecordThread线程
        	notify();
            try {
                // notify() wakes run(), but run() cannot reacquire the monitor until this method
                // returns, so reading resumes only after this 100 ms sleep.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
        } 
    }

    /**
     * 关闭录音线程
     */
    public void stopRecording() {
        paused = true;
        stopped = true;
        releaseRecorder();
        interrupt();
    }

    /**
     * 线程阻塞取数据
     * @return
     */
    public short[] takePcm() {
        return (short[]) queue.take();
    }

    /**
     * 清空录音队列缓存
     */
    public void clearQueue() {
        if (queue != null) {
            queue.clear();
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void run() {
        synchronized (this) {
            super.run();
            try {
                setRecordPriority();
                while (true) {
                    // 暂停线程
                    if (paused) {
                    	// 清空采样队列
                        clearQueue();
                        try {
                            wait();
                        } catch (InterruptedException ex) {
                            if (stopped) {
                                // 退出录音线程,终止
                                return;
                            }
                        }
                    }
                    if (stopped) {
                        // 退出录音线程,终止
                        return;
                    }
                    // Fills a fresh block of bufferSize shorts over several reads: loop holds the
                    // count still needed and offset holds the next write index. For example, with
                    // bufferSize 3584, reads of 1792 and then 1792 leave loop at 0 and end the
                    // block.
                    int loop = bufferSize;
                    int offset = 0;
                    short[] newSamples = new short[bufferSize];
                    int readed;
                    while (!((readed = recorder.read(newSamples, offset, loop)) == AudioRecord.ERROR_INVALID_OPERATION
                            || readed == AudioRecord.ERROR_BAD_VALUE || readed == 0)) {
                        if ((loop -= readed) <= 0) {
                            break;
                        }
                        offset += readed;
                    }
                    // A zero or error result drops the block, even after a partial fill; while the
                    // thread is active, the recorder is recreated once, and a failure pauses the
                    // thread.
                    if (readed > 0) {
                    	// bufferSize帧采样数据,置入队列中
                        queue.put(newSamples);
                    } else {
                        if (!paused && !stopped) {
                            // 读取失败时重启录音机容错
                            releaseRecorder();
                            if (!ensureRecording()) {
                                // 重启失败则暂停，等待resumeRecording重新初始化
                                paused = true;
                            }
                        }
                    }
                }
            } 
            catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // cleanup runs on every exit, including stop and exceptions, and releases the
                // recorder and empties the queue.
                cleanup();
            }
        }
    }

    /**
     * 启动录音线程
     */
    public synchronized void start() {
        super.start();
        stopped = false;
        paused = true;
    }

}
