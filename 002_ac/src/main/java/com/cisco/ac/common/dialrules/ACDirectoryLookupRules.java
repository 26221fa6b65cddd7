/*
 * Keeps one shared, ordered list of directory lookup rules, filled from a given list or from the
 * DirectoryLookupRule elements of an XML file. applyDialRuleTo cleans a dial string through the
 * dial rules singleton, then rewrites it with the first rule that matches. migrateToDB loads the
 * rules file from a migration directory, inserts one ApplicationDialRule row per rule, then
 * empties the list. Both loaders clear the list first, so a load replaces the rules rather than
 * adding to them.
 */
package com.cisco.ac.common.dialrules;

import com.cisco.ac.common.ACException;
import com.cisco.ac.server.DBL.ACDBLConnectorPub;
import com.cisco.ac.util.ACLog;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// ------------------------------------------------------------------------
public class ACDirectoryLookupRules {

// data stores and methods for manipulating the directoryLookup rules
// ------------------------------------------------------------------------
	public void clear() {
		_directoryLookupRules.clear();
	}

	public static ACDirectoryLookupRules instance() {
		return _instance;
	}

	/**
	 * Returns what addAll returns, so an empty input list gives false even though nothing failed.
	 * A null list throws inside the try, is logged, and leaves the rules empty and the result
	 * false.
	 */
	public boolean loadFromArrayList(ArrayList arList){
		boolean retValue = false;
		
		this.clear(); // lets clear out the current rules
		
		try{
			retValue = this._directoryLookupRules.addAll(arList);
		}catch(Exception ex){
			ACLog.error("Error adding directoryLookup rules from the arraylist: ");
			ACLog.error(ex.toString());
		}
		return retValue;
	}
	

	public void load(String filePath) {
		load(filePath, (PrintStream)null);
	}
	
	/**
	 * No exception escapes this method. A missing file silently leaves the list empty. A parse
	 * error is printed to out if one is given, otherwise it goes to the log. Rules added before a
	 * failure stay in the list.
	 */
	public void load(String filePath, PrintStream out) {
		clear();

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		docBuilderFactory.setValidating(false);
		docBuilderFactory.setNamespaceAware(true);
		DocumentBuilder docBuilder = null;
		NodeList directoryLookupRuleNodes = null;
		
		try {
			// do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilder = docBuilderFactory.newDocumentBuilder();
			File srcFile = new File(filePath);
			if (srcFile.exists()) {
				Document doc = docBuilder.parse(srcFile);
				// getElementsByTagName finds matching elements at any depth in document order, so
				// the file order becomes the order in which rules are tried.
				directoryLookupRuleNodes = doc.getElementsByTagName(DIRECTORY_LOOKUP_RULE_TAG);
				for (int i = 0; i < directoryLookupRuleNodes.getLength(); i++) {
					// A null result from the rule parser means that element is skipped; the other
					// elements are still loaded.
					ACDirectoryLookupRule directoryLookupRule = ACDirectoryLookupRule.directoryLookupRuleFromXML((Element)directoryLookupRuleNodes.item(i)); 
					if (directoryLookupRule != null) this._directoryLookupRules.add(directoryLookupRule);
				}
			}
		} catch (Exception ex) {
			if (out != null)
				out.println("ACDirectoryLookupRules.load() -> Error reading dirlookup rule file: " + filePath + " - " + ex.toString());
			else ACLog.error("ACDirectoryLookupRules.load() -> Error reading dirlookup rule file: " + filePath + " - " + ex.toString());
		}
		return;
	}

	/**
	 * The first matching rule wins. If rules A and B both match, only A's applyTo is used. With no
	 * match, the cleaned string is returned.
	 */
	public String applyDialRuleTo(String dialString) {
		String validDialString = ACDialRules.instance().cleanupNumber(dialString);
		ACDirectoryLookupRule dialRule;
		for (int i = 0; i < _directoryLookupRules.size(); i++) {
			dialRule = (ACDirectoryLookupRule)_directoryLookupRules.get(i);
			if (dialRule.matches(validDialString)) { 
				return dialRule.applyTo(validDialString); 
			}
		}
		return validDialString;
	}

	/**
	 * out is used without a null check, so callers must pass a stream. If the migration file is
	 * absent, nothing is loaded or written.
	 */
	public void migrateToDB(String migrationDir, PrintStream out) throws ACException {
		String filePath = migrationDir + File.separator + DIRECTORYLOOKUPRULES_FILE;
		File directoryLookupRulesFile = new File(filePath);
		if (!directoryLookupRulesFile.exists()) { 
			out.println("ACDirectoryLookupRules.migrateDirectoryLookupRules() - There is no migration file - needs no migration.");
			return; // no migration file exists
		} else {
			out.println("ACDirectoryLookupRules.migrateDirectoryLookupRules() - There is migration file - needs migration.");
		}
		
		try {
			load(filePath, out);
		} catch(Exception ex) {
			out.println("ACDirectoryLookupRules.migrateDirectoryLookupRules(): Error loading migrationFile - " + ex);
			throw new ACException("Error loading file");
		}
		out.println("ACDirectoryLookupRules.migrateDirectoryLookupRules() - loaded migration file - num of rules: " + _directoryLookupRules.size());

		ACDBLConnectorPub simpleDBLConnector = new ACDBLConnectorPub();
		String query = "";
		int numOfDigits = 0;
		int numOfDigitsToRemove = 0;
		String beginPattern = "";
		String preFixPattern = "";
		String dialPlanName = "";
		ACDirectoryLookupRule migRule = null;

		for(int i=0; i < _directoryLookupRules.size(); i++){
			migRule = (ACDirectoryLookupRule)this._directoryLookupRules.get(i);
			beginPattern = migRule.getBeginPattern();
			numOfDigits = migRule.getNumDigits();
			numOfDigitsToRemove = migRule.getDigitsToRemove();
			preFixPattern = migRule.getPrefixPattern();
			// The list index serves as both the name suffix and the priority. For example, the
			// third rule becomes "DirectoryLookupRule-2" with priority 2, which keeps the file
			// order.
			dialPlanName = "DirectoryLookupRule-" + i;
			query = "INSERT INTO ApplicationDialRule " +
					"(name, description, numBeginWith, numOfDigits, digitsRemoved, prefix, priority, tkapplicationdialrule)" +
						 " VALUES " + 
						 "('" + dialPlanName + "', " + //name
							 "'" + dialPlanName + "', " + //description
							 "'" + escapeSqlLiteral(beginPattern) + "', " +
							 "" + numOfDigits + ", " +
							 "" + numOfDigitsToRemove + ", " +
							 "'" + escapeSqlLiteral(preFixPattern) + "', " +
							 "" + i + ", " +
							 "2)";
			// 2 is the tablekeytype id
			try{				
				// A failed insert is printed with its query, and the loop goes on, so the
				// remaining rules are still migrated.
				simpleDBLConnector.execute(query);
			}catch(Exception ex){
				out.println("ACDirectoryLookupRules.migrateToDB() - Failed to Insert Rule - " + i + " : [" + query + "] " + ex);
				ex.printStackTrace(out);
			}		
		}
		simpleDBLConnector.close();
		// Clearing after the inserts leaves the shared instance with no rules once migration is
		// done.
		clear(); // finally clear the migrated dirLookupRules
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSqlLiteral(String value) {
		// Doubling quotes turns O'Neil into O''Neil, so the quote cannot end the literal early.
		return value == null ? null : value.replace("'", "''");
	}
	
	private static ACDirectoryLookupRules _instance =  new ACDirectoryLookupRules();
	private static final String DIRECTORY_LOOKUP_RULE_TAG = "DirectoryLookupRule";
	/**
	 * Holds ACDirectoryLookupRule objects; the list position is the match order used by
	 * applyDialRuleTo.
	 */
	private ArrayList		_directoryLookupRules = new ArrayList(10);
	private static String DIRECTORYLOOKUPRULES_FILE = "DialRules.xml"; // the directoryLookuprules file
}
