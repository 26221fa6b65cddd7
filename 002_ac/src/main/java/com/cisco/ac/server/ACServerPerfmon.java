/*
 * Sets the server's registry counters once: start time, a version number built from the version
 * string's digits, the link-state counter, and zero for the remaining counters.
 */
package com.cisco.ac.server;

import com.cisco.ac.common.ACVersion;
import com.cisco.ac.util.ACRegistryCtl;

public class ACServerPerfmon {


    static public void setServerValues() {

        // Casting milliseconds to int keeps only the low 32 bits of the time.
        ACRegistryCtl.updateTcdSrvStarttime(ACRegistryCtl.SET_VALUE, (int)(System.currentTimeMillis()));
        String version = ACVersion.version();
        char[] vchars = version.toCharArray();
        StringBuffer buf = new StringBuffer();
        // Keeps only the digits, for example "4.1(2)" becomes "412" and then 412.
        for (int i = 0; i < vchars.length; i++) {
            if (vchars[i] >= '0' && vchars[i] <= '9') {
                buf.append(vchars[i]);
            }
        }
       int vint = 0;
       // If there are no digits, or the number is too large for an int, parsing throws and vint
       // stays 0.
       try {vint = (new Integer(buf.toString()));} catch (Exception ex){};
        ACRegistryCtl.updateTcdSrvVersion(ACRegistryCtl.SET_VALUE, vint);
        ACServerLinkState.instance().setPerfmonCounter();
        ACRegistryCtl.updateTcdSrvHeartbeat(ACRegistryCtl.SET_VALUE, 0);
        ACRegistryCtl.updateTcdSrvNumRegisteredClients(ACRegistryCtl.SET_VALUE, 0);
        ACRegistryCtl.updateTcdSrvNumClientsOnline(ACRegistryCtl.SET_VALUE, 0);
        ACRegistryCtl.updateTcdSrvNumCtiRoutePoints(ACRegistryCtl.SET_VALUE, 0);
        ACRegistryCtl.updateTcdSrvNumTotalCalls(ACRegistryCtl.SET_VALUE, 0);
        ACRegistryCtl.updateTcdSrvNumActiveCalls(ACRegistryCtl.SET_VALUE, 0);
        ACRegistryCtl.updateTcdSrvNumRedirectedCalls(ACRegistryCtl.SET_VALUE, 0);
    }

}
