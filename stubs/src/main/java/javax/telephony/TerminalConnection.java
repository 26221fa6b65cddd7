/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony;

public interface TerminalConnection {
	int IDLE = 64;
	int RINGING = 65;
	int PASSIVE = 66;
	int ACTIVE = 67;
	int DROPPED = 68;
	int UNKNOWN = 69;

	int getState();

	Terminal getTerminal();

	Connection getConnection();

	void answer();
}
