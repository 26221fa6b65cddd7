/*
 * Reuses the matching, rewriting and XML reading of ACDialRule unchanged.
 * directoryLookupRuleFromXML mirrors dialRuleFromXML but yields this subtype, and it likewise logs
 * and returns null when an attribute cannot be parsed.
 */
package com.cisco.ac.common.dialrules;

import com.cisco.ac.util.ACLog;

import org.w3c.dom.Element;

/**
 * ACDirectoryLookupRule behaves the same as ACDialRule.
 */
public class ACDirectoryLookupRule extends ACDialRule
{
    protected ACDirectoryLookupRule()
    {
    }


    public ACDirectoryLookupRule(String name, String beginPattern, int numDigits,
				 int digitsToRemove, String prefixPattern)
    {
	super(name, beginPattern, numDigits, digitsToRemove, prefixPattern);
    }


    public static ACDirectoryLookupRule directoryLookupRuleFromXML( Element theElement )
    {
	ACDirectoryLookupRule directoryLookupRule = new ACDirectoryLookupRule();
	try {
	    directoryLookupRule.readElement(theElement);
	    return directoryLookupRule;
	} catch ( Exception ex) {
	    ACLog.error( "Error reading directory lookup rule element: " + ex );
	    return null;
	}
    }

} // ACDirectoryLookupRule
