/*
 * Results a Decoder returns per chunk; DecodeThread acts on COMPLETE, ERROR and DECODING.
 */
package com.fenvetix.d.decode;

/**
 * 解码状态: 得到的不同解码意义
 * 
 */
public enum DecodeState {
	DECODE_IDLE , 
	DECODE_DETECT , 
	DECODE_DECODING , 
	DECODE_COMPLETE , 
	DECODE_ERROR , 
	DECODE_MAX;
}
