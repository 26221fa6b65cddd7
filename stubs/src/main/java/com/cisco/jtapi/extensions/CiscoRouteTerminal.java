/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

public interface CiscoRouteTerminal extends CiscoTerminal {
	void register(CiscoMediaCapability[] capabilities, int registrationType) throws CiscoRegistrationException;

	void unregister() throws CiscoUnregistrationException;

	boolean isRegisteredByThisApp();

	void setRTPParams(CiscoRTPHandle handle, CiscoRTPParams params);
}
