/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

public class CiscoJtapiVersion {
	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public int getRevisionNumber() {
		return 0;
	}

	public int getBuildNumber() {
		return 0;
	}
}
