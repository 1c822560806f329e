/*
 * Empty class in the TLV package that declares no members.
 */
package com.b.device.tlv;

public class TlvBase {

}
