/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony.callcontrol;

import javax.telephony.Connection;

public interface CallControlConnection extends Connection {
	int IDLE = 80;
	int OFFERED = 81;
	int QUEUED = 82;
	int ALERTING = 83;
	int INITIATED = 84;
	int DIALING = 85;
	int NETWORK_REACHED = 86;
	int NETWORK_ALERTING = 87;
	int ESTABLISHED = 88;
	int DISCONNECTED = 89;
	int FAILED = 90;
	int UNKNOWN = 91;

	int getCallControlState();

	void accept();

	Connection addToAddress(String additionalNumber);
}
