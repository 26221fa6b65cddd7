/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony.callcontrol;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;

public interface CallControlCall extends Call {
	Address getCallingAddress();

	Address getCalledAddress();

	/** Takes the address off hook at the terminal: returns the new connection (its terminal connection is there). */
	Connection offHook(Address origAddress, Terminal origTerminal);

	Connection[] consult(TerminalConnection tc, String dialedDigits);

	void transfer(Call otherCall);

	void conference(Call otherCall);

	void setTransferController(TerminalConnection tc);

	void setConferenceController(TerminalConnection tc);

	void setTransferEnable(boolean enable);

	void setConferenceEnable(boolean enable);
}
