/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

/** A failed request, with the host's error code (the codes below are the ones the program checks). */
public class CiscoJtapiException extends RuntimeException {
	public static final int CONFERENCE_FULL = -1932787642;
	public static final int BUSY = -1932787649;
	public static final int OUT_OF_ORDER = -1932787648;
	public static final int ABANDONED = -1932787656;
	public static final int NO_CALL = -1932787683;
	public static final int UNKNOWN_DESTINATION = -1932787660;

	private final int _errorCode;

	public CiscoJtapiException(int errorCode, String message) {
		super(message);
		_errorCode = errorCode;
	}

	public int getErrorCode() {
		return _errorCode;
	}
}
