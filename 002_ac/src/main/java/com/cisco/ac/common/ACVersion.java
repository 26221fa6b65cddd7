package com.cisco.ac.common;

/**
 * Holds the version string and the build date.
 */
public class ACVersion {

    /**
     * Both values are fixed constants with no lookup at runtime. buildDate returns a single space
     * rather than a date.
     */
    private final static String _version = "AC(7.1.0_c)";

    // timestamp
    private final static String _buildDate = " ";

    /**
     * Method version.
     * 
     * @return String
     */
    public static String version() {
        return _version;
    }

    /**
     * Method buildDate.
     * 
     * @return String
     */
    public static String buildDate() {
        return _buildDate;
    }

}
