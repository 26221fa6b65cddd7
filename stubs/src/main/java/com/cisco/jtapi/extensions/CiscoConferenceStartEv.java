/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

public interface CiscoConferenceStartEv extends CiscoCallEv {
}
