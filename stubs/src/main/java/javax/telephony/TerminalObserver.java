/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public interface TerminalObserver {
	void terminalChangedEvent(javax.telephony.events.TermEv[] events);
}
