/*
 * Singleton that reports the call manager release by comparing a stored version code with the CM_*
 * constants; the constructor logs that code once, when the class creates its _instance.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.util.ACLog;

public class ACCallManagerVersion {

	public ACCallManagerVersion() {
                ACLog.info("ACCallManagerVersion: version: " + _version);
	}

	public boolean isBravo() {
		return (_version == CM_BRAVO);
	}

	public boolean isHawkbill() {
		return (_version == CM_HAWKBILL);
	}

	public boolean isSeaview() {
		return (_version == CM_SEAVIEW);
	}

	public boolean isParche() {
		return (_version == CM_PARCHE);
	}

	public boolean isUnknown() {
		return (_version == CM_UNKNOWN);
	}

	public static ACCallManagerVersion instance() {
		return _instance;
	}

	private static ACCallManagerVersion _instance = new ACCallManagerVersion();

	/**
	 * Nothing shown ever reassigns this, so it stays CM_SEADRAGON, and every is* method returns
	 * false because none of them tests that value.
	 */
	private int _version = CM_SEADRAGON;

	public static final int CM_UNKNOWN		= 0;
	public static final int CM_BRAVO		= 1;
	public static final int CM_HAWKBILL		= 2;
	public static final int CM_SEAVIEW		= 3;
	public static final int CM_PARCHE		= 4;
	public static final int CM_SEADRAGON    = 5;
}
