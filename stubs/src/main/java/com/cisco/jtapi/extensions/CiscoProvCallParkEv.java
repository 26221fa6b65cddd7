/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

public interface CiscoProvCallParkEv extends javax.telephony.events.ProvEv {
	int PARK_STATE_IDLE = 1;
	int PARK_STATE_ACTIVE = 2;
	int REASON_CALLPARK = 1;
	int REASON_CALLUNPARK = 2;
	int REASON_CALLPARKREMAINDER = 3;

	int getReason();

	int getState();

	String getParkDN();

	String getParkingParty();

	String getParkingPartyPartition();

	String getParkedParty();
}
