/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

/** One codec a route point offers (payload type and packet size in milliseconds). */
public class CiscoMediaCapability implements java.io.Serializable {
	public static final CiscoMediaCapability G711_64K_30_MILLISECONDS = new CiscoMediaCapability(4, 30);
	public static final CiscoMediaCapability G723_6K_30_MILLISECONDS = new CiscoMediaCapability(9, 30);
	public static final CiscoMediaCapability G729_30_MILLISECONDS = new CiscoMediaCapability(11, 30);
	public static final CiscoMediaCapability GSM_80_MILLISECONDS = new CiscoMediaCapability(80, 80);
	public static final CiscoMediaCapability WIDEBAND_256K_10_MILLISECONDS = new CiscoMediaCapability(25, 10);

	private final int _payloadType;
	private final int _maxFramesPerPacket;

	public CiscoMediaCapability(int payloadType, int maxFramesPerPacket) {
		_payloadType = payloadType;
		_maxFramesPerPacket = maxFramesPerPacket;
	}
}
