package com.cisco.ac.client;

import com.cisco.ac.common.dialrules.ACDialRules;

import java.util.Hashtable;

/**
This class maps names and phone nums together in a database which can then be used as a lookup
to determine what the name is which corresponds to the phone number
*/

public class ACSDNameLookup {

    // Declaration of the singleton

    public static ACSDNameLookup instance() { return _instance; }

    private static final ACSDNameLookup _instance = new ACSDNameLookup();

    // public methods
    public static void add(String tn, String name){
        nameHash.put(tn, name);
    }

    public static void remove(String tn){
        nameHash.remove(tn);
    }

    public static String lookup(String tn){
        // Only the lookup key is normalised. Entries stored through add() are found only if their
        // key already has the dial string form.
        tn = ACDialRules.instance().createValidDialString(tn);
        return (String)nameHash.get(tn);
    }

    public static void clearAllEntries() {
        // Replaces the table rather than clearing it. Hashtable rejects null keys and values.
        nameHash = new Hashtable();
    }

    static Hashtable nameHash = new Hashtable();


}
