/*
 * Reader phase: readCard sets recording then decoding, and resetReader sets idle.
 */
package com.fenvetix.reader2;

public enum ReaderState
{

	STATE_IDLE(1),     
	STATE_WAITING_FOR_DEVICE(2), 
	STATE_RECORDING(3), 
	STATE_DECODING(4);

	private int code;

	private ReaderState(int code)
	{
		this.code = code;
	}

}
