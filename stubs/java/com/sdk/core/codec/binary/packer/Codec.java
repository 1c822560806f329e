// Stand-in for the device SDK's binary packer (vendor library, not in the repository): called members only.
package com.sdk.core.codec.binary.packer;

public interface Codec {
    byte[] encode(Object value);

    Object decode(byte[] data, Class type);
}
