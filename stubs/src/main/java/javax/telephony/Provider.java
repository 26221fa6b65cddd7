/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public interface Provider {
	int IN_SERVICE = 16;
	int OUT_OF_SERVICE = 17;
	int SHUTDOWN = 18;

	int getState();

	Call createCall();

	void addObserver(ProviderObserver observer);

	void removeObserver(ProviderObserver observer);

	void shutdown();
}
