/*
 * Holds one number-rewriting rule and applies it. matches tests a number against a leading-digit
 * pattern and an exact length, and applyTo drops leading characters and adds a prefix. A rule is
 * built either from explicit values or by dialRuleFromXML, which reads an XML element's attributes
 * into a blank instance. ACDialRules tries its rules in order and applies only the first whose
 * matches returns true.
 */
package com.cisco.ac.common.dialrules;

import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * ACDialRule matches a number by its leading digits and/or its length, then
 * strips leading digits and adds a prefix.
 */

public class ACDialRule implements Serializable {
    /**
     * Leaves every field at its default so that readElement can fill them in.
     */
    protected ACDialRule() {
    }


    public ACDialRule(String name, String beginPattern, int numDigits,
                      int digitsToRemove, String prefixPattern) {
        _name = name;
        _beginPattern = beginPattern;
        _numDigits = numDigits;
        _digitsToRemove = digitsToRemove;
        _prefixPattern = prefixPattern;
    }

    /**
     * Chooses one of four cases by which criteria are set. With neither set, every number matches;
     * with only a length, the length must be exact; with only a pattern, the number must start
     * with it; with both, both must hold. Example: pattern "9" with numDigits 8 matches "91234567"
     * but not "9123".
     */
    public boolean matches( String pattern ) {
        // An empty begin pattern or a digit count of 0 means "any"
        if ((_beginPattern.length() == 0) && (_numDigits == 0)) {
            return true ;
        } else if ((_beginPattern.length() == 0) && (_numDigits != 0)) {
	    if (pattern.length()==_numDigits) {
		return true;
	    }
	} else if ((_beginPattern.length() > 0) && (_numDigits == 0)) {
	    if (pattern.startsWith(_beginPattern)) {
		return true;
	    }
        } else if ((_beginPattern.length() > 0) && (_numDigits != 0)) {
	    if (pattern.startsWith(_beginPattern)) {
		if (pattern.length()==_numDigits) {
		    return true;
		}
	    }
        }
	return false;
    }

    /**
     * Drops the first _digitsToRemove characters and yields an empty string when that count
     * reaches the number's length. It then prepends the prefix unless the prefix is null. Example:
     * "914085551234" with 1 removed and prefix "00" gives "0014085551234".
     */
    public String applyTo( String pattern ) {
        String retVal = "" ;
        if (_digitsToRemove != 0) {
            if ( _digitsToRemove < pattern.length()) {
                retVal = pattern.substring(_digitsToRemove);
            } else {
                retVal = "";
            }
        } else {
            retVal = pattern ;
        }
        if (_prefixPattern != null) {
            retVal = _prefixPattern + retVal ;
        }
	ACLog.debug("Applying dial rule: ", pattern, " --> ", retVal) ;
        return retVal ;
    }

    /**
     * A missing attribute comes back from getAttribute as an empty string, so an absent NumDigits
     * or DigitsToRemove becomes 0, while a non-numeric value raises ACException. BeginsWith is
     * kept exactly as read, and PrefixWith is trimmed, so an absent PrefixWith gives an empty
     * prefix. _name is not set here.
     */
    public void readElement(Element theElement) throws ACException {
	_beginPattern = theElement.getAttribute(BEGIN_PATTERN_ATTR);
	String strNumDigits = theElement.getAttribute(NUM_DIGITS_ATTR).trim();
	if (strNumDigits.length() == 0) {
	    _numDigits = 0;
	} else {
	    try {
		_numDigits = Integer.parseInt(strNumDigits);
	    }
	    catch (Exception e) {
		throw new ACException("Error reading num digits: " + e.toString());
	    }
	}
	String strDigits = theElement.getAttribute(DIGITS_TO_REMOVE_ATTR).trim();
	if (strDigits.length() == 0) {
	    _digitsToRemove = 0;
	} else {
	    try {
		_digitsToRemove = Integer.parseInt(strDigits);
	    }
	    catch (Exception e) {
		throw new ACException("Error reading digits to remove: " + e.toString());
	    }
	}
	_prefixPattern = theElement.getAttribute(PREFIX_WITH_ATTR).trim();
    }


    /**
     * Returns null instead of throwing when an attribute cannot be parsed, so callers must check;
     * ACDialRules.load skips such rules.
     */
    public static ACDialRule dialRuleFromXML(Element theElement) {
        ACDialRule dialRule = new ACDialRule();
	try {
	    dialRule.readElement(theElement);
	    return dialRule;
	} catch ( Exception ex) {
	    ACLog.error("Error reading dial rule element: " + ex );
	    return null;
	}
    }


    @Override
    public String toString() {
	return "beginPattern["  + _beginPattern +
	    "] numDigits[" + _numDigits +
	    "] digitsToRemove[" + _digitsToRemove +
	    "] prefixPattern[" + _prefixPattern + "]";
    }


    public String getBeginPattern() {
        return _beginPattern;
    }


    public int getNumDigits() {
        return _numDigits;
    }


    public int getDigitsToRemove() {
        return _digitsToRemove;
    }


    public String getPrefixPattern() {
        return _prefixPattern;
    }


    public String getName() {
        return _name;
    }


    // Member variables
    protected String _beginPattern;
    protected int _numDigits;
    protected int _digitsToRemove;
    protected String _prefixPattern;
    protected String _name;

    // XML attribute names
    private static final String BEGIN_PATTERN_ATTR = "BeginsWith";
    private static final String NUM_DIGITS_ATTR = "NumDigits";
    private static final String DIGITS_TO_REMOVE_ATTR = "DigitsToRemove";
    private static final String PREFIX_WITH_ATTR = "PrefixWith";
    public static final String NAME_FIELD = "Name";

    // database field names
    public static final String BEGIN_PATTERN_DB_FIELD = "numbeginwith";
    public static final String NUM_DIGITS_DB_FIELD = "numofdigits";
    public static final String DIGITS_TO_REMOVE_DB_FIELD = "digitsremoved";
    public static final String PREFIX_WITH_DB_FIELD = "prefix";

} // ACDialRule
