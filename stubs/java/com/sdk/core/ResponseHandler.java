// Stand-in for the device SDK's reply handler type (vendor library, not in the repository): called members only.
package com.sdk.core;

public interface ResponseHandler {
}
