/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

import javax.telephony.Address;
import javax.telephony.InvalidStateException;
import javax.telephony.Provider;
import javax.telephony.Terminal;

public interface CiscoProvider extends Provider {
	Terminal createTerminal(String deviceName);

	Address getAddress(String number, String partition);

	CiscoCall getCall(CiscoRTPHandle handle) throws InvalidStateException;

	void registerFeature(int featureId);

	CiscoProviderCapabilities getCapabilities();
}
