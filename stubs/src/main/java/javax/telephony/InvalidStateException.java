/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public class InvalidStateException extends Exception {
	public InvalidStateException(String message) {
		super(message);
	}
}
