/*
 * Static bridge to native functions in the RegistryCtl library. It has string getters for a
 * database connection string and LDAP settings, a registry key writer, and a family of update
 * calls that each pass an int field and an int value for one server counter. The library is loaded
 * once, when the class is initialized.
 */
package com.cisco.ac.util;

public class ACRegistryCtl {
    /*
     * Native accessors implemented in the RegistryCtl shared library.
     */
    public static native String getDBConnectionStr(int roDB);

    /**
     * The native int result is returned unchanged; no Java code here interprets it.
     */
    public static native int createStrRegKey(String name, String subkeyName,
	    String val);

    public static native String getLdapURL();

    public static native String getLdapMgrDN();

    public static native String getLdapMgrPW();

    public static native String getLdapCISCOBASE();

    public static native String getLdapDIRTYPE();

    public static native void tcdSrvstatsClearAll();

    public static native void updateTcdSrvPerfObject(int field, int value);

    public static native void updateTcdSrvVersion(int field, int value);

    public static native void updateTcdSrvNumScmLineLinkState(int field,
	    int value);

    public static native void updateTcdSrvHeartbeat(int field, int value);

    public static native void updateTcdSrvStarttime(int field, int value);

    public static native void updateTcdSrvNumCtiRoutePoints(int field, int value);

    public static native void updateTcdSrvNumTotalCalls(int field, int value);

    public static native void updateTcdSrvNumActiveCalls(int field, int value);

    public static native void updateTcdSrvNumRedirectedCalls(int field, int value);

    public static native void updateTcdSrvNumClients(int field, int value);

    public static native void updateTcdSrvNumClientsOnline(int field, int value);

    public static native void updateTcdSrvNumRegisteredClients(int field,
	    int value);

    public static native void updateTcdSrvNumLines(int field, int value);

    public static native void updateTcdSrvNumActiveLines(int field, int value);

    public static native void updateTcdSrvNumIdleLines(int field, int value);

    static {
	// Load failures are printed rather than rethrown, so the class still initializes; a missing
	// library then shows up as an UnsatisfiedLinkError at the first native call.
	try {
	    /* Load the native library containing our functions */
	    System.loadLibrary("RegistryCtl");
	} catch (Exception ex) {
	    ex.printStackTrace();
	} catch (UnsatisfiedLinkError ex) {
	    ex.printStackTrace();
	}
    }

    public static final int	CREATE_INSTANCE	= 0;
    public static final int	DELETE_INSTANCE	= 1;
    public static final int	INCREMENT	= 2;
    public static final int	DECREMENT	= 3;
    public static final int	SET_VALUE	= 4;
    public static final int	CLEAR			= 5;

}
