// Stand-in for the audiolink modem SDK's reader error (vendor library, not in the repository): called members only.
package audiolink.sdk.core;

public class ReaderException extends RuntimeException {
}
