/*
 * Transport chosen in connectDevice, which builds a Bluetooth, audio or USB config per value.
 */
package com.fenvetix.reader2;

public enum ConnectType
{
	BLUETOOTH, AUDIO, USB;
}
