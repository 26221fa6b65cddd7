/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

public interface CiscoTerminal extends javax.telephony.Terminal {
	/** Takes the call parked at parkDN back onto address at this terminal. */
	javax.telephony.TerminalConnection unPark(javax.telephony.Address address, String parkDN);
}
