/*
 * Holds one chunk of 16-bit PCM samples, with its length and start offset, for a decoder, plus the
 * decoded bytes and their valid length. reset() zeroes every counter but keeps the sample and
 * output arrays, and DecodeThread copies only getOutputLength() bytes of the output.
 */
package com.fenvetix.d.decode;

/**
 * 解码缓存: PCM缓存与输出结果
 * 
 */
public class DecodeBuffer {

	private short[] samples;
	private int length;
	private int offset;
	private int pending;
	private int consumed;
	private int outputLength;
	private int written;
	private byte[] output;
	
	/**
	 * 复位内部数据与指示值
	 */
	public void reset() {
		this.offset = 0;
		this.length = 0;
		this.consumed = 0;
		this.pending = 0;
		this.written = 0;
		this.outputLength = 0;
	}
	
	/**
	 * 设置采样帧起点偏移
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	/**
	 * 设置采样PCM数据缓存
	 */
	public void setSamples(short[] samples) {
		this.samples = samples;
	}
	
	/**
	 * 设置采样数据长度
	 */
	public void setLength(int length) {
		this.length = length;
	}
	
	/**
	 * 获取解码原始数据
	 */
	public byte[] getOutput() {
		return output;
	}

	/**
	 * 获取有效原始数据长度
	 */
	public int getOutputLength() {
		return outputLength;
	}
	
}
