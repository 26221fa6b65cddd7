package com.cisco.ac.client.telephony;

/**
 * Terminal-level callbacks, parallel to ACClientTelephonyProviderIf for the provider.
 */
public interface ACClientTelephonyTerminalIf {

    /** Returns the JTAPI name (MAC Address) of this terminal. */
    String getMacAddress();

    /** Terminal in service callback for this Terminal Interface. */
    void terminalInService();

    /** Terminal out of service callback for this Terminal Interface. */
    void terminalOutOfService();

    /** Terminal observation ended callback for this Terminal Interface. */
    void terminalObservationEnded();

    /** All lines in service callback for this Terminal Interface. */
    void allLinesInService();

    /** All lines not in service callback for this Terminal Interface. */
    void allLinesNotInService();

    /** Marks the terminal as in service. */
    void setTerminalInService();
}
