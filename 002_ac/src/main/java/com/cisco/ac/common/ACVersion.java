package com.cisco.ac.common;

/**
 * Holds the version string and the build date.
 */
public class ACVersion {

    /**
     * The version is fixed unless the 001 line sets the one its server reports (setVersion).
     * buildDate returns a single space rather than a date.
     */
    private static String _version = "AC(7.1.0_c)";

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

    /**
     * Sets the version reported by the assistant service (001 line).
     */
    public static void setVersion(String version) {
        _version = version;
    }

}
