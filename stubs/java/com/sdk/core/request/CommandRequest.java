// Stand-in for the device SDK's command request (vendor library, not in the repository): called members only.
package com.sdk.core.request;

public class CommandRequest {
}
