/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public interface CallObserver {
	void callChangedEvent(javax.telephony.events.CallEv[] events);
}
