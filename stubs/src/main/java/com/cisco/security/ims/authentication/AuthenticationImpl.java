package com.cisco.security.ims.authentication;

/**
 * Plain stand-in for the host's sign-in service, which is not rebuilt here: a credential update
 * is accepted and reported on standard output, and nothing is stored.
 */
public class AuthenticationImpl {
    public void updateFullCredential(String userId, int credentialType, Boolean mustChange, Boolean cantChange,
            Boolean doesNotExpire, String credential, Boolean locked, Boolean resetHackCount, Boolean inactive) {
        System.out.println("AuthenticationImpl: credential of type " + credentialType + " updated for " + userId);
    }
}
