/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public class InvalidPartyException extends Exception {
	public InvalidPartyException(String message) {
		super(message);
	}
}
