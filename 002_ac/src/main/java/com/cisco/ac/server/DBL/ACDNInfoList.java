/*
 * Shared in-memory table of ACDNInfo records keyed by dn, along with the voicemail pilots and
 * profiles needed to resolve them. load pulls pilots, profiles and per-dn data from
 * ACDatabaseParameters. dnInfoChanged applies single insert, delete or change events to the table.
 * The query methods turn a dn into a forwarding code or a map of voicemail details. load must run
 * before getVMDefaultProfile is called, or before dnInfoChanged gets an empty profile, because
 * _profiles is set only in load.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.common.user.ACUser;
import com.cisco.ac.server.DBL.VoiceMail.ACVMDBProfile;
import com.cisco.ac.server.DBL.VoiceMail.ACVMDBProfiles;
import com.cisco.ac.server.DBL.VoiceMail.ACVMPilotPoint;
import com.cisco.ac.server.DBL.VoiceMail.ACVMPilotPoints;
import com.cisco.ac.server.telephony.ACServerTelephony;
import com.cisco.ac.util.ACLog;

import java.util.ArrayList;
import java.util.Hashtable;

public class ACDNInfoList {

	private ACVMPilotPoints _pilots;
	private ACVMDBProfiles _profiles;

	public void load()	{
		_pilots = ACDatabaseParameters.instance().loadVMPilots();
		_profiles = ACDatabaseParameters.instance().loadVMProfiles();
		// _dnList is not cleared here, so entries from earlier loads remain unless something
		// removes them through deleteDN.
		ACDatabaseParameters.instance().loadPerDNData(this);
	}

	public void addDN(ACDNInfo dnInfo) {
		if((dnInfo == null) || (dnInfo.dn() == null))	{
					return;
               }
		// Null records and null dns are ignored, and a repeated dn replaces the earlier record.
		_dnList.put(dnInfo.dn(), dnInfo);
	}

	public void deleteDN(String dn) {
		_dnList.remove(dn);
	}

	// what: 1 = add, 2 = delete, 3 and 4 = change
	public void dnInfoChanged(int what, String dn, String vmProfile, String cfa, boolean cfavm) {
		if (dn == null)
		{
			ACLog.info("ACDNInfoList: dnInfoChanged: DN is null");
			return;
		}
		ACDNInfo dnInfo;
		// A null or empty profile is replaced by the default before the action is chosen, so
		// inserted and changed records get the default profile.
		if (vmProfile == null || vmProfile.equals(""))
		{
			vmProfile = getVMDefaultProfile();
		}
        if (what == ACDatabaseParameters.DBCN_INSERT) {
                dnInfo = new ACDNInfo(dn, vmProfile, cfa, cfavm);
                addDN(dnInfo);
       } else if (what == ACDatabaseParameters.DBCN_DELETE) {
                deleteDN (dn);
       } else if ((what == ACDatabaseParameters.DBCN_CHANGE) || ( what == ACDatabaseParameters.DBCN_UPDATE)) {
                dnInfo = (ACDNInfo)_dnList.get(dn);
				// A change for an unknown dn inserts it and then calls pilotChanged and
				// dumpTelephonyInformation on ACServerTelephony. A known dn is updated in place,
				// because the record is the same object stored in _dnList.
				if (dnInfo == null)	{		//Add elements that are not found for update
                	dnInfo = new ACDNInfo(dn, vmProfile, cfa, cfavm);
                	addDN(dnInfo);
					ACLog.info("ACDNInfoList: dnInfoChanged: DNInfo is added. dn =" + dn);
					ACServerTelephony.instance().pilotChanged();
					ACServerTelephony.instance().dumpTelephonyInformation();
				} 
				dnInfo.setCFA(cfa);
				dnInfo.setCFAVM(cfavm);
				dnInfo.setVMProfile(vmProfile);

         } else {
                ACLog.error("ACDNInfoList: dnInfoChanged: unknown action: " + what);
       }
	}

	public int getCFAForDn(String dn) {

		ACDNInfo dnInfo = (ACDNInfo)_dnList.get(dn);
		if (dnInfo == null)
		{
			return ACUser.CFA_UNKNOWN;
		}
		int cfa = ACUser.NO_CFA;

        // cfavm takes priority: a record with cfavm true and cfa 1234 yields CFA_VM, cfa 1234
        // alone yields CFA_DN, and neither yields NO_CFA.
        if (dnInfo.cfavm()) {
			cfa = ACUser.CFA_VM;
        } else if (dnInfo.cfa() != null && dnInfo.cfa().length() > 0)  {
                cfa = ACUser.CFA_DN;
		}
		return cfa;
	}

    // Return Hashtable which contains the VM details
    // if info cannot be retrieved Hashtable is empty
    
	public Hashtable getVMInfoForDn(String dn)
	{
		// Each lookup first refetches pilots, profiles and per-dn data from ACDatabaseParameters.
		load();
		
		String name;
		String mask;
		String pilotGUID;
		Hashtable retValue = new Hashtable();
		
		ACDNInfo dnInfo = (ACDNInfo)_dnList.get(dn);
		
		// We don't have info for the requested DN
		if (dnInfo == null)
		{
			return retValue;
		}
		
		String vmProfPkid = dnInfo.vmProfile();
		
		// Profile is missing for the DN
		if (vmProfPkid == null || vmProfPkid.equals(""))
		{
			return retValue;
		}
		
		ACVMDBProfile vmProfile = _profiles.getProfile(vmProfPkid);
		
		// We don't have object for this profile ID
		if (vmProfile == null)
		{
			return retValue;
		}
		
		name =vmProfile.name();
		
		// Each key is added only when its value is non-empty, so callers must check for missing
		// keys. VoiceMailDN also needs the profile's pilot GUID to resolve to a pilot that has a
		// dn.
		if ((name != null) && (!name.equals("")))
		{
			retValue.put("VoiceMailProfile",vmProfile.name() );
		}
		
		mask =vmProfile.mask();
		
		if ((mask != null) && (!mask.equals("")))
		{
			retValue.put("VoiceMailMask", vmProfile.mask());
		}
		
		pilotGUID=vmProfile.pilotGUID();
		
		if ((pilotGUID != null) && (!pilotGUID.equals("")))
		{
			ACVMPilotPoint pilot =_pilots.getPilotPoint(pilotGUID);
			
			if ( pilot !=null)
			{
				String pilotDn = pilot.dn();
				if ((pilotDn != null) && (!pilotDn.equals(""))) 
				{
					retValue.put("VoiceMailDN",pilotDn);
				}  
			}
		}
		
		return retValue;

	} 

	public Hashtable getCFAInfo(ArrayList dns)  {

		Hashtable cfaInfo = new Hashtable();

		if (dns == null || dns.size() == 0) {
			return cfaInfo;
		}

		for (int i = 0; i < dns.size(); i++) {
			String dn = (String)dns.get(i);
			// Each dn maps to its getCFAForDn code boxed as an Integer, and a repeated dn just
			// writes the same value again.
			int cfa = getCFAForDn(dn);
			cfaInfo.put(dn, new Integer(cfa));
		}
		return cfaInfo;
	}

	public String getVMDefaultProfile() {
		return _profiles.defaultProfile();
	}

	/**
	 * Keyed by dn string; addDN fills it and only deleteDN removes entries.
	 */
	private Hashtable _dnList = new Hashtable();


	// singleton access
	static public ACDNInfoList instance()	{
		return _instance;
	}

	private static ACDNInfoList _instance = new ACDNInfoList();
}
