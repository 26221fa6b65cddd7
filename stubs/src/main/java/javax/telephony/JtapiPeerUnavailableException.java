/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public class JtapiPeerUnavailableException extends Exception {
	public JtapiPeerUnavailableException(String message) {
		super(message);
	}
}
