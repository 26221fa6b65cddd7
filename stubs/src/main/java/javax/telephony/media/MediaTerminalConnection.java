/* Stand-in for the JTAPI type of this name (stubs/, see README): only the members the program calls. */
package javax.telephony.media;

public interface MediaTerminalConnection extends javax.telephony.TerminalConnection {
	void generateDtmf(String digits);
}
