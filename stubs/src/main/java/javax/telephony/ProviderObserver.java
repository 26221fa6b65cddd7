/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public interface ProviderObserver {
	void providerChangedEvent(javax.telephony.events.ProvEv[] events);
}
