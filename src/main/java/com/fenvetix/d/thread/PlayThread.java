/*
 * Plays 16-bit mono PCM through an AudioTrack on its own thread. Callers enqueue sample arrays
 * with playPcm or playSilence, and run() takes them one at a time and writes each one to the
 * track. The track is created inside run(), so volume set before then is kept in leftVolume and
 * rightVolume and applied before every write. stopPlayback sets the stop flag and interrupts the
 * blocking take; the finally block then releases the track and empties the queue.
 */
package com.fenvetix.d.thread;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.fenvetix.audio.codec.PcmConverter;
import com.fenvetix.d.util.SyncQueue;

/**
 * 放音线程
 * 
 */
public class PlayThread extends Thread {

	// 播放Track
	protected AudioTrack track;
	// PCM转换器
	protected PcmConverter converter;
	
    // 放音队列
    protected SyncQueue queue;
    
    // 终止放音
    protected boolean stopped;
    
    // 采样频率
    protected int sampleRate;
    
    // 最小重放Buffer大小
    protected int minBufferSize = 0;
    
    // 重放Buffer大小相对最小值的倍数
    protected int bufferSizeFactor;
    
    // 左声道音量
    protected float leftVolume;
    
    // 右声道音量
    protected float rightVolume;
    
    // 全音量值
    protected float fullVolume;
    
    // 低音量值
    protected float lowVolume;

    /**
     * 初始化播放器
     */
    protected void initTrack() {
        // It applies to the playing thread because initTrack runs from run().
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        minBufferSize = AudioTrack.getMinBufferSize(sampleRate, 
        		AudioFormat.CHANNEL_OUT_MONO, 
        		AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, 
        		AudioFormat.CHANNEL_OUT_MONO, 
        		AudioFormat.ENCODING_PCM_16BIT, 
        		bufferSizeFactor * minBufferSize, 
        		AudioTrack.MODE_STREAM);
        try {
            track.play();
        } catch (IllegalStateException ex) {
            // 此处不做处理,播放循环中会再次尝试启动
        }
        // Playback starts at maximum volume, but run() applies leftVolume and rightVolume before
        // each write, which replaces this setting from the first queued item on.
        track.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
    }

    /**
     * 设置播放线程音量
     * @param left
     * @param right
     */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        // If run() has not yet built the track, only the fields change, and the loop applies them
        // later.
        if (track != null) {
            track.setStereoVolume(left, right);
        }
    }

    /**
     * 将静音帧放入播放队列
     * @param silenceSize
     */
    public void playSilence(int silenceSize) {
        short[] silenceSamples = createSilence(silenceSize);
        queue.put(silenceSamples);
    }

    /**
     * 将PCM数据转换后放入播放队列
     * @param encodedPcm
     */
    public void playPcm(byte[] encodedPcm) {
        short[] decodedSamples = convertPcm(encodedPcm);
        queue.put(decodedSamples);
    }

    /**
     * 释放播放器与播放队列
     */
    protected void releaseTrack() {
        // Stops the track only if it is not already stopped, then frees its native resources;
        // setting the field to null keeps setVolume from touching a released track.
        if (track != null) {
            // 如果调用stop()函数，那么本类的实例状态将变为PLAYSTATE_STOPPED
            if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                track.stop();
            }
            // 回收分配给实例的本地存储空间
            track.release();
            Log.e("PlayThread", "audioTrack.release成功...");
            track = null;
        }
        if (queue != null) {
            queue.clear();
        }
    }

    protected short[] createSilence(int size) {
        short[] samples = new short[size];
        converter.fill(samples, 0, size);
        return samples;
    }

    protected short[] convertPcm(byte[] buffer) {
        // Makes room for the converted samples plus 10240 extra slots. convert returns the index
        // after its last sample, and converter.fill is given that index and 10240, so the whole
        // array, tail included, is queued and later written.
        short[] samples = new short[converter.estimateSize(buffer) + 10240];
        int index = converter.convert(samples, 0, buffer, buffer.length);
        converter.fill(samples, index, 10240);
        return samples;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    // 设置最大音量值
    public void setFullVolume() {
        setVolume(fullVolume, fullVolume);
    }

    // 设置最小音量值
    public void setLowVolume() {
        setVolume(lowVolume, lowVolume);
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    // 结束播放
    public void stopPlayback() {
        stopped = true;
        interrupt();
    }

    // 清空播放队列
    public void clearQueue() {
        if (queue != null) {
            queue.clear();
        }
    }

    // 运行播放器
    public void run() {
        synchronized (this) {
            super.run();
            try {
                initTrack();
                for (;;) {
                    // take blocks until an item arrives; an interrupt from stopPlayback with an
                    // empty queue yields null, and the stopped check then ends the loop.
                    short[] samples = (short[]) queue.take();
                    if (stopped) {
                        break;
                    }
                    // Retries play() when it failed in initTrack or the track is not playing; a
                    // failure here is ignored and the write is still attempted.
                    if (track.getPlayState() != android.media.AudioTrack.PLAYSTATE_PLAYING) {
                        try {
                            track.play();
                        } catch (IllegalStateException ex) {
                        }
                    }
                    // 设置播放音量
                    track.setStereoVolume(leftVolume, rightVolume);
                    if (samples != null && samples.length > 0) {
                        track.write(samples, 0, samples.length);
                    }
                    track.stop();
                }
            } 
            catch (Exception ex) {
                // Any exception ends the thread, and the finally block still releases the track
                // and clears the queue.
                Log.e("PlayThread", "PlayThread-Exception...");
                return;
            } finally {
                Log.e("PlayThread", "finally执行...");
                releaseTrack();
            }
        }
    }

    public synchronized void start() {
        super.start();
        stopped = false;
    }

}
