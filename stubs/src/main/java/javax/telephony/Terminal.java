/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public interface Terminal {
	String getName();

	Provider getProvider();

	Address[] getAddresses();

	TerminalConnection[] getTerminalConnections();

	void addObserver(TerminalObserver observer);

	void removeObserver(TerminalObserver observer);

	void addCallObserver(CallObserver observer);

	void removeCallObserver(CallObserver observer);
}
