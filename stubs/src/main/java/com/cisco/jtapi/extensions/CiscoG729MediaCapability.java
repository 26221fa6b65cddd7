/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

public class CiscoG729MediaCapability extends CiscoMediaCapability {
	public CiscoG729MediaCapability(int payloadType, int maxFramesPerPacket) {
		super(payloadType, maxFramesPerPacket);
	}
}
