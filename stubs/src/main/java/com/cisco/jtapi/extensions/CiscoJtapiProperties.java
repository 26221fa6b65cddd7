/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

public interface CiscoJtapiProperties {
	void setTracePath(String path);

	void setNumTraceFiles(int count);

	void setProviderOpenRequestTimeout(int seconds);

	void setCtiRequestTimeout(int timeout);

	String[] getTraceNames();

	String[] getDebuggingNames();

	void setTraceValue(String name, boolean on);

	void setDebuggingValue(String name, boolean on);
}
