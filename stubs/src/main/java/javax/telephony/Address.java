/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public interface Address {
	String getName();

	/** Null while the address is in no call. */
	Connection[] getConnections();

	void addObserver(AddressObserver observer);

	void removeObserver(AddressObserver observer);

	void addCallObserver(CallObserver observer);

	void removeCallObserver(CallObserver observer);
}
