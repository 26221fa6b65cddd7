/*
 * Holds two link flags, line state and telephony, and writes their combined value to a registry
 * counter whenever either flag changes.
 */
package com.cisco.ac.server;

import com.cisco.ac.util.ACRegistryCtl;

public class ACServerLinkState {

    /**
     * Line state adds 1 and telephony adds 10: both up gives 11, the initial state (telephony
     * only) gives 10, line only gives 1.
     */
    public void setPerfmonCounter() {
        int value = 0;
        if (linestate)
            value += LINESTATE_UP;
        if (telephony)
            value += TELEPHONY_UP;
        ACRegistryCtl.updateTcdSrvNumScmLineLinkState(ACRegistryCtl.SET_VALUE, value);
    }

    /**
     * Unchanged values return early, so the registry is written only on a real transition.
     */
    public void setLineState(boolean flag) {
        if (linestate == flag) {
            return;
        }
        linestate = flag;
        setPerfmonCounter();
    }

    public void setTelephonyState(boolean flag) {
        if (flag == telephony) {
            return;
        }
        telephony = flag;
        setPerfmonCounter();
    }

    public static ACServerLinkState instance() {
        return _instance;
    }

    boolean linestate = false, telephony = true;

    private static ACServerLinkState _instance = new ACServerLinkState();

    private static int LINESTATE_UP = 1, TELEPHONY_UP = 10;

}
