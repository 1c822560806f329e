/*
 * Four tag classes: universal, application, context-specific and private.
 */
package com.b.device.tlv;

public enum TagClass {

    UNIVERSAL, APPLICATION, CONTEXT_SPECIFIC, PRIVATE

}
