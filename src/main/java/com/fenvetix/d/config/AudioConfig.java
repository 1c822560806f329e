package com.fenvetix.d.config;

/**
 * 录音采样配置 16位 44100Hz
 *
 */
public class AudioConfig {

	/**
	 * 采样率：44100Hz
	 */
	public int getSampleRate(){
		return 44100;
	}
	
	/**
	 * 录音缓冲区大小相对最小缓冲区的倍数
	 */
	public int getBufferSizeFactor(){
		// RecordThread multiplies AudioRecord's minimum buffer size by this value.
		return 4;
	}
	
}
