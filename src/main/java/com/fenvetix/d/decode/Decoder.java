package com.fenvetix.d.decode;

import com.fenvetix.d.config.AudioConfig;

/**
 * 解码器基类
 * 
 */
public abstract class Decoder {

	/**
	 * 有声数据解码函数
	 */
	public abstract DecodeState decode(DecodeBuffer buffer);

	/**
	 * 解码器复位函数
	 */
	public abstract void reset(AudioConfig config);
	
}
