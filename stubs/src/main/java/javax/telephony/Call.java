/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public interface Call {
	int IDLE = 32;
	int ACTIVE = 33;
	int INVALID = 34;

	int getState();

	Connection[] getConnections();

	Connection[] connect(Terminal origTerminal, Address origAddress, String dialedDigits);
}
