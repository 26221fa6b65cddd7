/*
 * Names three voicemail attribute keys, for DN, profile and mask, as shared constants.
 */
package com.cisco.ac.common.vmprofile;

public interface ACVMProfileIf {
    public static final String ATTR_DN      = "VoiceMailDN";
    public static final String ATTR_PROFILE = "VoiceMailProfile";
    public static final String ATTR_MASK    = "VoiceMailMask";
}
