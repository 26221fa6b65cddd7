package com.cisco.ac.client;

import com.cisco.ac.client.util.ACClientUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class which represents a collection of <code>ACSpeedDial</code>
 * objects.
 */
public class ACSpeedDialGroup {

    /**
     * Constructor.
     * @param name group name.
     */
    public ACSpeedDialGroup(String name) {
        _name = name;
    }

    /**
     * Return number of speed dials in group.
     * @return number of speed dials.
     */
    public int numSpeedDials() {
        return _speedDials.size();
    }

    /**
     * Remove speed dial at position index.
     * @param index index of speed dial.
     */
    public void removeSpeedDialAt(int index) {
        // An out-of-range index is silently ignored rather than throwing.
        if (index < 0 || index >= numSpeedDials()) {
            return;
        }
        _speedDials.removeElementAt(index);
    }

    /**
     * Return speed dial at index.
     * @param index index of speed dial.
     * @return speed dial at index.
     */
    public ACSpeedDial speedDialAt(int index) {
        // Returns null instead of throwing for an out-of-range index, so callers must check the
        // result.
        if (index < 0 || index >= numSpeedDials()) {
            return null;
        }
        return (ACSpeedDial)_speedDials.elementAt(index);
    }

    /**
     * Return enumeration of speed dials in group.
     * @return enumeration of speed dials.
     */
    public Enumeration speedDials() {
        // The enumeration reads the live Vector, so changes made while enumerating show up in it.
        // Vector enumerations do not throw on concurrent modification.
        return _speedDials.elements();
    }

    /**
     * Add speed dial.
     * @param speedDial speed dial being added.
     */
    public void add(ACSpeedDial speedDial) {
        // Duplicates are not rejected. The same speed dial can be added more than once.
        _speedDials.addElement(speedDial);
    }

    /**
     * Remove all quick lookup entries in group.
     */
    public void removeAllQuickLookupEntries() {
        for (int i = 0; i < _speedDials.size(); i++) {
            ACSpeedDial speedDial = (ACSpeedDial)_speedDials.elementAt(i);
            speedDial.removeQuickLookupEntries();
        }
    }

    /**
     * Remove speed dial.
     * @param speedDial speed dial being removed.
     */
    public boolean remove(ACSpeedDial speedDial) {
        // Lookup entries are dropped before the membership check, so they go even when this
        // returns false.
        speedDial.removeQuickLookupEntries();
        // Vector.remove matches by equals and removes only the first occurrence.
        return _speedDials.remove(speedDial);
    }

    /**
     * Remove speed dial by name.
     * @param name name of speed dial.
     */
    public boolean remove(String name) {
        // Only the first matching speed dial is removed. Returning right away means the index
        // shift caused by removeElementAt never matters.
        for (int i = 0; i < _speedDials.size(); i++) {
            ACSpeedDial speedDial = (ACSpeedDial)_speedDials.elementAt(i);
            if (speedDial.matches(name)) {
                speedDial.removeQuickLookupEntries();
                _speedDials.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Determine if group name matches name.
     * @param name name to compare to group name.
     */
    public boolean matches(String name) {
        // This is an exact, case-sensitive match. A null argument gives false.
        return _name.equals(name);
    }

    /**
     * Return XML string representation of group and all speed dials.
     * @return XML string representation of group and all speed dials.
     */
    public String toXML() {
        StringBuffer buffer = new StringBuffer(128);
        // Produces the group element with its entries' XML inside, in group order.
        buffer.append("<").append(SPEED_DIAL_GROUP_TAG).append(" ");

        // Normalize the group name for use as an attribute value
        buffer.append(NAME_ATTR).append("=\"").append(ACClientUtils.normalize(_name)).append("\">");
        for (int i = 0; i < _speedDials.size(); i++) {
            buffer.append(((ACSpeedDial)_speedDials.elementAt(i)).toXML());
        }
        buffer.append("</").append(SPEED_DIAL_GROUP_TAG).append(">");

        return buffer.toString();
    }

    /**
     * Convert XML Element to speed dial group.
     * @exception ACReadException if error occurs.
     * @param speedDialGroupElement speed dial group xml element.
     * @return speed dial group.
     */
    public static ACSpeedDialGroup fromXML(Element speedDialGroupElement) throws ACReadException {
        // DOM getAttribute returns an empty string for a missing attribute, so the length check is
        // what catches an absent name.
        String name = speedDialGroupElement.getAttribute(NAME_ATTR);

        if (name == null || name.length() == 0) {
            throw new ACReadException("Bad speed dial group: no name");
        }

        ACSpeedDialGroup newGroup = new ACSpeedDialGroup(name);

        // This searches all descendants, not only direct children.
        NodeList list = speedDialGroupElement.getElementsByTagName("SpeedDialEntry");
        for (int i = 0; i < list.getLength(); i++) {
            Node item = list.item(i);

            // Entries for which ACSpeedDial.fromXML returns null are dropped without failing the
            // group.
            ACSpeedDial speedDial = ACSpeedDial.fromXML((Element)item);
            if (speedDial != null) {
                newGroup.add(speedDial);
            }
        }

        return newGroup;
    }

    /**
     * Return name of group.
     * @return name of group.
     */
    public String name() {
        return _name;
    }

    /**
     * Set name of group.
     * @param name new name.
     */
    public void setName(String name) {
        // No uniqueness or empty-name check is made here. The dialog checks names before they
        // reach this point.
        _name = name;
    }

    /**
     * Sort speed dials with the given comparator.
     * @param comp comparator to use for sort.
     * @param reverse reverse the sorted order if true.
     */
    public void sortBy(Comparator comp, boolean reverse) {
        // Collections.sort is stable. With reverse set, equal elements also come out in reverse of
        // their original order.
        Collections.sort(_speedDials, comp);

        if (reverse) {
            Collections.reverse(_speedDials);
        }
    }

    /**
     * Name comparator.
     */
    class ACSpeedDialNameComparator implements Comparator {

        /**
         * Compare two speed dials by name.
         * @param obj1 first object, an instance of <code>ACSpeedDial</code>.
         * @param obj2 second object, an instance of <code>ACSpeedDial</code>.
         * @return negative, zero or positive as the first name sorts before, equal to or after the second.
         */
        public int compare(Object obj1, Object obj2) {
            // A new Collator for the current default locale is fetched on every comparison. The
            // order therefore follows whatever the default locale is at sort time.
            Collator collator = Collator.getInstance();

            ACSpeedDial sd1 = (ACSpeedDial)obj1;
            ACSpeedDial sd2 = (ACSpeedDial)obj2;

            return collator.compare(sd1.name(),
                                    sd2.name());
        }

        /**
         * Identity equality: two comparator instances are never equal.
         */
        public boolean equals(Object obj) {
            return (obj == this);
        }
    }

    /**
     * Number comparator.
     */
    class ACSpeedDialNumberComparator implements Comparator {

        /**
         * Compare two speed dials by telephone number.
         * @param obj1 first object, an instance of <code>ACSpeedDial</code>.
         * @param obj2 second object, an instance of <code>ACSpeedDial</code>.
         * @return negative, zero or positive as the first number sorts before, equal to or after the second.
         */
        public int compare(Object obj1, Object obj2) {
            Collator collator = Collator.getInstance();

            ACSpeedDial sd1 = (ACSpeedDial)obj1;
            ACSpeedDial sd2 = (ACSpeedDial)obj2;

            // Numbers compare as text, not as values. For example, "10" sorts before "9".
            return collator.compare(sd1.telephoneNumber(),
                                    sd2.telephoneNumber());
        }

        public boolean equals(Object obj) {
            return (obj == this);
        }
    }

    /**
     * Notes comparator.
     */
    class ACSpeedDialNotesComparator implements Comparator {

        /**
         * Compare two speed dials by notes.
         * @param obj1 first object, an instance of <code>ACSpeedDial</code>.
         * @param obj2 second object, an instance of <code>ACSpeedDial</code>.
         * @return negative, zero or positive as the first notes sort before, equal to or after the second.
         */
        public int compare(Object obj1, Object obj2) {
            Collator collator = Collator.getInstance();

            ACSpeedDial sd1 = (ACSpeedDial)obj1;
            ACSpeedDial sd2 = (ACSpeedDial)obj2;

            String notes1 = sd1.notes();
            String notes2 = sd2.notes();

            // If either or both notes are null, change to empty string for comparison
            if (notes1 == null) notes1 = EMPTY_STR;
            if (notes2 == null) notes2 = EMPTY_STR;

            // Null and empty notes compare equal and sort before any non-empty notes.
            return collator.compare(notes1, notes2);
        }

        public boolean equals(Object obj) {
            return (obj == this);
        }
    }
    
    /**
     * Return contents of this SpeedDialGroup as a List of Strings each of which
     * is a transformed phone number.
     * @return a List of Strings.
     */
    public ArrayList toDNList() {
        
        ArrayList list = new ArrayList(_speedDials.size());
        // Vector's own methods lock on the Vector. Holding that lock keeps other threads from
        // changing the list during the copy.
        synchronized(_speedDials) {
            for (int i = 0; i < _speedDials.size(); i++) {
                ACSpeedDial sd = (ACSpeedDial)_speedDials.elementAt(i);
                String number = sd.transformedNumber();
                list.add(number);
            }
        }
        
        return list;
    }
    
    /**
     * Return all SpeedDials whose telephoneNumber is the input dn string.
     * @param dn a canonicalized DN string.
     * @return a ACSpeedDial[].
     */
    public ACSpeedDial[] getSpeedDialsFor(String dn) {
        ACSpeedDial[] sds;
        synchronized(_speedDials) {
            ArrayList list = new ArrayList(2);
            for (int i = 0; i < _speedDials.size(); i++) {
                ACSpeedDial sd = (ACSpeedDial)_speedDials.elementAt(i);
                // This is an exact string match on telephoneNumber, not on transformedNumber. The
                // dn must be in the same form.
                if (sd.telephoneNumber().equals(dn))
                    list.add(sd);
            }
            ACSpeedDial[] temp = new ACSpeedDial[list.size()];
            // Returns an empty array, never null, when nothing matches.
            sds = (ACSpeedDial[])list.toArray(temp);
        }
        return sds;
    }
    
    /**
     * Holds speed dial objects in group.
     */
    protected Vector _speedDials = new Vector(10);

    /**
     * Group name.
     */
    protected String _name;

    /**
     * Comparators.
     */
    protected ACSpeedDialNameComparator   _nameComparator = new ACSpeedDialNameComparator();
    protected ACSpeedDialNumberComparator _numberComparator = new ACSpeedDialNumberComparator();
    protected ACSpeedDialNotesComparator  _notesComparator = new ACSpeedDialNotesComparator();

    /**
     * Empty string (used for sorting).
     */
    private static final String EMPTY_STR = "";

    /**
     * XML tags and attribute names.
     */
    protected static final String SPEED_DIAL_GROUP_TAG = "SpeedDialGroup";

    /**
     * This is used both for writing and for reading the group name. Changing it makes previously
     * saved groups fail to load with "no name".
     */
    protected static final String NAME_ATTR            = "name";
}
