/*
 * Holds one dn with the pkid of its voicemail profile, a cfa string and a cfavm flag. The
 * one-argument constructor leaves the profile and cfa null and cfavm false, and ACDNInfoList
 * updates stored records in place through the setters.
 */
package com.cisco.ac.server.DBL;

public class ACDNInfo {

	private String _dn;
	private String _vmProfile;
	private String _cfa;
	private boolean _cfavm;

	public ACDNInfo(String dn, String vmProfile, String cfa, boolean cfavm) {
		_dn = dn;
		_vmProfile = vmProfile;
		_cfa = cfa;
		_cfavm = cfavm;
	}

	public ACDNInfo(String dn) {
		_dn = dn;
	}

	public void setVMProfile (String vmProfile)
	{
		_vmProfile =vmProfile;
	}
	
	public void setCFA(String cfa)
	{
		_cfa=cfa;
	}
	
	public void setCFAVM(boolean cfavm)
	{
		_cfavm=cfavm;
	}
	public String dn() {
		return _dn;
	}

	public String vmProfile() {
		return _vmProfile;
	}

	public String cfa() {
		return _cfa;
	}

	public boolean cfavm() {
		return _cfavm;
	}

}
