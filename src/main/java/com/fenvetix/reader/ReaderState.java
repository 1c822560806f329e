/*
 * Lists the reader states, each given a code from 1 to 4 in declaration order.
 */
package com.fenvetix.reader;

public enum ReaderState{
	STATE_IDLE(1),
	STATE_WAITING_FOR_DEVICE(2),
	STATE_RECORDING(3),
	STATE_DECODING(4),;
	private int stateCode = 0;
	private ReaderState(int state){
		this.stateCode =state;
	}
}
