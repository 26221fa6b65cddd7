/*
 * Maps numbers to names in one static Hashtable shared by all callers. lookup tries the given key
 * first, then the key rewritten by the directory lookup dial rule, and returns null if both miss.
 */
package com.cisco.ac.client;

import com.cisco.ac.common.dialrules.ACDirectoryLookupRules;

import java.util.Hashtable;

public class ACDirNameLookup
{
  public static void add(String tn, String name)
  {
      // Hashtable rejects null keys and values, so a null here throws NullPointerException.
      nameHash.put(tn, name);
  }


  public static void remove(String tn)
  {
      nameHash.remove(tn);
  }


  public static String lookup(String tn)
  {
      // Can we find the entry in the hashtable?
      String retVal = (String)nameHash.get(tn);
      if(retVal != null)
          return retVal;

      // apply Directory Lookup Rule
      tn = ACDirectoryLookupRules.instance().applyDialRuleTo(tn);
      return (String)nameHash.get(tn);
  }

  
  public static void clearAllEntries()
  {
      nameHash = new Hashtable();
  }


  /*
   * Singleton stuff
   */
  static Hashtable nameHash = new Hashtable();


  public static ACDirNameLookup instance()
  {
    return _instance;
  }


  private static final ACDirNameLookup _instance = new ACDirNameLookup();
}
