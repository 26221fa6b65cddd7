/*
 * Keeps one static table from tn strings to names, shared by every caller. add replaces any name
 * already stored for the same tn, and lookup returns null when there is no entry. Because
 * Hashtable is used, a null tn or name throws NullPointerException.
 */
package com.cisco.ac.client;

import java.util.Hashtable;

public class ACSDNameLookup
{

  	public static void add (String tn, String name) {
		nameHash.put(tn, name );
	}

	public static void remove (String tn) {

		nameHash.remove(tn);
	}

	public static String lookup(String tn) {

	  Object ret  = nameHash.get(tn);

	  if (ret != null) {
	  	return (String) ret;
	  }
	  else {
	  	return null;
	 }
	}

	 public static void clearAllEntries() {
     // Swaps in a new empty table instead of clearing the old one in place.
     nameHash = new Hashtable();

	 }


	static Hashtable nameHash = new Hashtable();
	public static ACSDNameLookup instance()  { return(_instance);}

	private static final ACSDNameLookup _instance = new ACSDNameLookup();


}
