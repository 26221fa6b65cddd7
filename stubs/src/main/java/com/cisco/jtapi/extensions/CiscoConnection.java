/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

import javax.telephony.InvalidPartyException;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlConnection;

public interface CiscoConnection extends CallControlConnection {
	/** Why the connection was made: REDIRECT, FWD_ALL... */
	int getReason();

	void redirect(String destination, int mode, int callingSearchSpace, int resetOriginalCalled)
			throws InvalidPartyException;

	void redirect(String destination, int mode, int callingSearchSpace, String preferredOriginalCalled)
			throws InvalidPartyException;

	void setRequestController(TerminalConnection tc);

	/** Parks the call and returns the park DN. */
	String park();
}
