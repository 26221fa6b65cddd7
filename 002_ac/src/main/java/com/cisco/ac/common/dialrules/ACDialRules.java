/*
 * Keeps one shared, ordered list of dial rules and uses it to rewrite numbers. The list is filled
 * either from a list already built (loadFromArrayList) or by parsing the DialRule elements of an
 * XML file (load). Both empty the list first, so a file that is missing or fails to parse leaves
 * no rules. applyDialRuleTo reduces a number to dialable characters and applies the first rule
 * that matches, or returns the reduced number when no rule matches.
 */
package com.cisco.ac.common.dialrules;

import com.cisco.ac.util.ACLog;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * ACDialRules
 * Holds the set of dial rules.
 */
public class ACDialRules {
   
    public void clear() {
	_dialRules.clear();
    }

    
    /**
     * Returns the single instance created when the class loads, so every caller shares one rule
     * list.
     */
    public static ACDialRules instance() {
	return _instance;
    }


    /**
     * Returns the result of addAll, which is false for an empty list, so false alone does not mean
     * an error. A null list throws inside the try, which is logged and also gives false.
     */
    public boolean loadFromArrayList(ArrayList dialRulesList) {
	clear();
	boolean isLoaded = false;
	try {
	    isLoaded = _dialRules.addAll(dialRulesList);
	}
	catch (Exception ex) {
	    ACLog.error("Error adding dial rules list: ");
	    ACLog.error(ex.toString());
	}
	return isLoaded;
    }


    public void load( String filePath ) {
	clear();
	DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
	builderFactory.setValidating( false );
	builderFactory.setNamespaceAware( true );
	try {
	    // do not resolve external entities or DTDs
	    builderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
	    builderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
	    builderFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
	    builderFactory.setExpandEntityReferences( false );
	    DocumentBuilder builder = builderFactory.newDocumentBuilder();
	    File dialRulesFile = new File(filePath);
	    // A missing file is not treated as an error; the list simply stays empty.
	    if (dialRulesFile.exists()) {
 		Document doc = builder.parse(dialRulesFile);
		NodeList dialRules = doc.getElementsByTagName(DIAL_RULE_TAG);
		for(int i = 0; i < dialRules.getLength(); i++) {
		    Node dialRuleNode = dialRules.item(i);
		    ACDialRule dRule = ACDialRule.dialRuleFromXML( (Element)dialRuleNode );
		    if( dRule != null ) {
			_dialRules.add( dRule );
		    }
		}
	    }
	} catch ( Exception ex ) {	
	    ACLog.error( "Error reading dial rule file: " + filePath );
	    ACLog.error( ex.toString() );	
	}
    }

    /**
     * Example: "(408) 555-1234" becomes "4085551234" before any rule is tested, and a rule sees
     * only that reduced form.
     */
    public String applyDialRuleTo( String pattern ) {
        // first of all, clean up the number of non-dialable characters
        pattern = createValidDialString( pattern );

	for( int i = 0; i < _dialRules.size(); i++ ) {
	    ACDialRule d = (ACDialRule)_dialRules.get( i );

	    if( d.matches( pattern ) ) {
		return d.applyTo( pattern );
	    }
	}
	return pattern;
    }


    /**
     * Keeps only digits, whereas createValidDialString also keeps *, + and #; null gives an empty
     * string. Character.isDigit also accepts digits from scripts other than ASCII.
     */
    public String cleanupNumber(
        String tn
        )
    {
        if ( tn == null )
	    return EmptyString;

        int len = tn.length();
        StringBuffer sb = new StringBuffer( len + 1 );
        for ( int ix = 0; ix < len; ++ix )
        {
            char c = tn.charAt( ix );
            if ( Character.isDigit( c ) )
            {
                sb.append( c );
            }
        }

        return new String( sb );
    }


    /**
     * Example: "+1 (408) *55#" becomes "+1408*55#"; null gives an empty string.
     */
    public String createValidDialString( String tn ) {
        if ( tn == null )
	    return EmptyString;

        int len = tn.length();
        StringBuffer sb = new StringBuffer( len + 1 );
        for ( int ix = 0; ix < len; ++ix ) {
            char c = tn.charAt( ix );
            if ( Character.isDigit( c ) ||
                 c == '*' ||
                 c == '+' ||
                 c == '#' )
            {
                sb.append( c );
            }
        }
        return new String( sb );
    }

    //
    // Singleton instance
    //
    private static ACDialRules _instance = new ACDialRules();

    private static final String DIAL_RULE_TAG = "DialRule";
    private static final String EmptyString = "";
    private ArrayList _dialRules = new ArrayList( 10 );

} // ACDialRules
