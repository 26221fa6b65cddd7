/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

public interface CiscoTransferEndEv extends CiscoCallEv {
	/** The call that goes away. */
	javax.telephony.Call getTransferredCall();

	/** The call that stays. */
	javax.telephony.Call getFinalCall();
}
