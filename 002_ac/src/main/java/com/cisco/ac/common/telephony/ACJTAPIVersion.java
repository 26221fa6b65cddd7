package com.cisco.ac.common.telephony;

import com.cisco.jtapi.extensions.CiscoJtapiVersion;

/**
 * This class is used to retrieve the version number of the Cisco JTAPI SDK.
 */
public class ACJTAPIVersion
{
    /**
     * This method retrieves the version number of the JTAPI SDK.
     *
     * @return A <code>String</code> containing the
     * version number of the Cisco JTAPI SDK.
     */
    public static String getVersion()
    {
        CiscoJtapiVersion version = new CiscoJtapiVersion();

        // Builds "major.minor(revision.build)". For example, 8, 0, 1 and 5 give "8.0(1.5)".
        return (version.getMajorVersion() + "." + version.getMinorVersion() +
        "(" + version.getRevisionNumber() + ".") + version.getBuildNumber() +
        ")";
    }
}
