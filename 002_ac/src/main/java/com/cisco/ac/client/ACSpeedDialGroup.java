/*
 * Holds a named, ordered list of speed dial entries in a Vector and converts it to and from XML.
 * fromXML reads the group name from either the long or the short attribute, then builds entries
 * from elements of either tag form, skipping null results; toXML always writes the short tag and
 * attribute. The remove methods that take an entry or a name clear that entry's quick lookup
 * entries before dropping it. Sorting, dial-number listing and lookup by telephone number all work
 * on the same Vector, and the last two hold its lock while they scan.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.util.ACLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Group of speed dials. */

public class ACSpeedDialGroup
{
    private static final String EMPTY_STR = "";

    public ACSpeedDialGroup(String name)
    {
	_name = name;
    }

    public int numSpeedDials()
    {
	return _speedDials.size();
    }

    /**
     * An index outside 0..numSpeedDials()-1 is ignored; this path drops the entry without clearing
     * its quick lookup entries.
     */
    public void removeSpeedDialAt(int i)
    {
	if (i < 0 || i >= numSpeedDials())
	{
	    return;
	}

	_speedDials.removeElementAt(i);
    }

    /**
     * Returns null rather than throwing when i is out of range.
     */
    public ACSpeedDial speedDialAt(int i)
    {
	if (i < 0 || i >= numSpeedDials())
	{
	    return null;
	}

	return (ACSpeedDial) _speedDials.elementAt(i);
    }

    public Enumeration speedDials()
    {
	return _speedDials.elements();
    }

    public void add(ACSpeedDial sd)
    {
	_speedDials.addElement(sd);
    }

    /**
     * Remove all entries of this group from the speed dial
     * name lookup.
     */
    public void removeAllQuickLookupEntries()
    {
        for (int i = 0; i < _speedDials.size(); i++)
	{
            ACSpeedDial sd = (ACSpeedDial) _speedDials.elementAt(i);
            sd.removeQuickLookupEntries();
        }
    }

    /**
     * Quick lookup entries are cleared even when sd is not in this group, in which case false is
     * returned.
     */
    public boolean remove(ACSpeedDial sd)
    {
        sd.removeQuickLookupEntries();
	return _speedDials.remove(sd);
    }

    /**
     * Only the first entry whose matches(name) is true is removed; any later entry with the same
     * name stays.
     */
    public boolean remove(String name)
    {
	for (int i = 0; i < _speedDials.size(); i++)
	{
	    ACSpeedDial sd = (ACSpeedDial) _speedDials.elementAt(i);

	    if (sd.matches(name))
	    {
                sd.removeQuickLookupEntries();
		_speedDials.removeElementAt(i);
		return true;
	    }
	}

	return false;
    }

    public boolean matches(String name)
    {
	return _name.equals(name);
    }

    public String toXML()
    {
	StringBuffer sb = new StringBuffer(128);

	// Writes the short v2 tag and attribute, with the name passed through ACClientUtils.normalize
	// before quoting, so a group "Work" starts as <G n="...">.
	sb.append("<").append(SPEED_DIAL_GROUP_TAG_V2).append(" ");
	sb.append(NAME_ATTR_V2).append("=");
	sb.append("\"").append(ACClientUtils.normalize(_name)).append("\">");

	for (int i = 0; i < _speedDials.size(); i++)
	{
	    sb.append(((ACSpeedDial) _speedDials.elementAt(i)).toXML());
	}

	sb.append("</").append(SPEED_DIAL_GROUP_TAG_V2).append(">");
	return sb.toString();
    }

    public static ACSpeedDialGroup fromXML(Element el)
        throws ACReadException
    {
        // DOM getAttribute returns an empty string for an absent attribute, so the long "name"
        // attribute is tried first, then "n", and ACReadException is thrown only when both are
        // empty.
        String name = el.getAttribute(NAME_ATTR);

        if (name == null || name.length() == 0) 
        {
            name = el.getAttribute(NAME_ATTR_V2);
            if (name == null || name.length() == 0)
            {
                throw new ACReadException("Bad speed dial group: no name");
            } 
        }
        
        ACSpeedDialGroup group = new ACSpeedDialGroup(name);
        
        // getElementsByTagName matches descendants at any depth; the short tag is searched only
        // when no long-tag entries exist, so the two forms are never combined.
        NodeList nl = el.getElementsByTagName(ACSpeedDial.SPEED_DIAL_ENTRY_TAG);
        
        if (nl == null || nl.getLength() == 0) 
        {
            nl = el.getElementsByTagName(ACSpeedDial.SPEED_DIAL_ENTRY_TAG_V2);
        }
        
        for (int i = 0; i < nl.getLength(); i++) 
        {
            // Entries for which ACSpeedDial.fromXML returns null are skipped rather than failing
            // the whole group.
            ACSpeedDial sd = ACSpeedDial.fromXML((Element)nl.item(i));
            if (sd != null) 
            {
                group.add(sd);
            }
        }

        return group;
    }

    public String name() 
    { 
	return _name; 
    }

    public void setName(String name) 
    {
	_name = name;
    }

    /**
     * Collections.sort is stable, so equal keys keep their order; the reverse then flips the whole
     * list, equal keys included, to give descending order.
     */
    public void sortBy(Comparator comparator, boolean reverse)
    {
	Collections.sort(_speedDials, comparator);

	if (reverse)
	{
	    Collections.reverse(_speedDials);
	}
    }

    class ACSpeedDialNameComparator implements Comparator
    {
	public int compare(Object o1, Object o2)
	{
	    // Collator.getInstance uses the default locale, so ordering follows the language settings;
	    // a new instance is fetched on every compare.
	    Collator c = Collator.getInstance();

	    ACSpeedDial sd1 = (ACSpeedDial) o1;
	    ACSpeedDial sd2 = (ACSpeedDial) o2;

	    return c.compare(sd1.name(), sd2.name());
	}

	/**
	 * Two comparators are equal only when they are the same object.
	 */
	public boolean equals(Object o1)
	{
	    return o1 == this;
	}
    }

    class ACSpeedDialNumberComparator implements Comparator
    {
	public int compare(Object o1, Object o2)
	{
	    Collator c = Collator.getInstance();

	    ACSpeedDial sd1 = (ACSpeedDial) o1;
	    ACSpeedDial sd2 = (ACSpeedDial) o2;

	    return c.compare(sd1.telephoneNumber(), sd2.telephoneNumber());
	}

	public boolean equals(Object o1)
	{
	    return o1 == this;
	}
    }

    class ACSpeedDialNotesComparator implements Comparator
    {
	public int compare(Object o1, Object o2)
	{
	    Collator c = Collator.getInstance();

	    ACSpeedDial sd1 = (ACSpeedDial) o1;
	    ACSpeedDial sd2 = (ACSpeedDial) o2;

	    String stringToCompare1 = sd1.notes();
	    String stringToCompare2 = sd2.notes();

	    // We need to protect against null string
	    if (stringToCompare1 == null)
	        stringToCompare1 = EMPTY_STR;
	    if (stringToCompare2 == null)
	        stringToCompare2 = EMPTY_STR;

	    return c.compare(stringToCompare1, stringToCompare2);
	}

	public boolean equals(Object o1)
	{
	    return o1 == this;
	}
    }


    public ArrayList toDNList() 
    {
	ArrayList l;

	// Sized to the current entry count, since exactly one number is added per entry.
	l = new ArrayList(_speedDials.size());

        // If dial rules are for dialing only, return numbers as typed, else transformed
        boolean dialrulesForDialingOnly = ACGlobalSettings.instance().dialrulesForDialingOnly();

        // The setting is read once before the loop, so every number in the list uses the same
        // form.
        ACLog.debug("ACSpeedDialGroup.toDNList(): DialrulesForDialingOnly -> " + dialrulesForDialingOnly);

	// Vector methods lock on the Vector itself, so holding its monitor keeps size and elementAt
	// consistent for the whole scan.
	synchronized (_speedDials)
	{
	    for (int i = 0; i < _speedDials.size(); i++) 
	    {
		ACSpeedDial sd = (ACSpeedDial) _speedDials.elementAt(i);
		if (dialrulesForDialingOnly == true)
		{
                    l.add(sd.telephoneNumber());
		}
		else
		{
                    l.add(sd.transformedNumber());
		}
	     }// end for loop
	}//end synchronized
	return l;
    }
    
    public ACSpeedDial[] getSpeedDialsFor(String key) 
    {
        synchronized (_speedDials)
        {
            ArrayList l = new ArrayList(2);
            for (int i = 0; i < _speedDials.size(); i++) 
            {
                ACSpeedDial sd = (ACSpeedDial) _speedDials.elementAt(i);
                // Matches the stored number exactly, not the transformed number; an empty array is
                // returned when nothing matches.
                if (sd.telephoneNumber().equals(key))
                {
                    l.add(sd);
                }
            }
            return (ACSpeedDial[])l.toArray(new ACSpeedDial[l.size()]);
        }
    }
    

    /** Speed dials. */
    protected Vector _speedDials = new Vector(10);

    /** Compares names as per language settings. */
    protected ACSpeedDialNameComparator _nameComparator =
	new ACSpeedDialNameComparator();

    /** Compares telephone numbers as per language settings. */
    protected ACSpeedDialNumberComparator _numberComparator =
	new ACSpeedDialNumberComparator();

    /** Compares notes as per language settings. */
    protected ACSpeedDialNotesComparator _notesComparator =
	new ACSpeedDialNotesComparator();

    protected static final String SPEED_DIAL_GROUP_TAG = "SpeedDialGroup";
    /**
     * The long attribute is only read by fromXML; toXML always writes NAME_ATTR_V2.
     */
    protected static final String NAME_ATTR = "name";

    // v2 xml tags
    protected static final String SPEED_DIAL_GROUP_TAG_V2 = "G";
    protected static final String NAME_ATTR_V2 = "n";

    /**
     * Compared case-sensitively by matches and normalized when written by toXML.
     */
    protected String _name;
}
