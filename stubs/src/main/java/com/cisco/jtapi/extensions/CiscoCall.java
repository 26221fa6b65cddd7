/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.callcontrol.CallControlCall;

public interface CiscoCall extends CallControlCall {
	CiscoCallID getCallID();

	Address getCurrentCallingAddress();

	Address getCurrentCalledAddress();

	String getCurrentCalledPartyDisplayName();

	boolean getCurrentCallingAddressPI();

	boolean getCurrentCalledAddressPI();

	boolean getCalledAddressPI();

	boolean getLastRedirectingAddressPI();

	void conference(Call[] otherCalls);

	void drop();
}
