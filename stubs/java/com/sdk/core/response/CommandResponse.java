// Stand-in for the device SDK's command response (vendor library, not in the repository): called members only.
package com.sdk.core.response;

public class CommandResponse {
}
