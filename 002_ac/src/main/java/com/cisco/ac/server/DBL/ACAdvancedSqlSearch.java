/*
 * Builds a SQL condition from a map of column names to search prefixes and hands it to
 * ACDatabaseParameters.advancedSearchEndUserTable, returning that method's list unchanged.
 * advancedSqlSearch walks the map, addSqlWhereClause joins each term onto the running string with
 * " and ", and buildSqlWhereClause renders one case-insensitive prefix match.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.util.ACLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ACAdvancedSqlSearch {

	public ArrayList advancedSqlSearch(Hashtable nameValuePair) {
		String queryString = EMPTY_STRING;
		ArrayList retValue = new ArrayList();
		
		// Hashtable enumeration order is unspecified, so the terms may come out in any order; an
		// empty map leaves queryString empty, and the empty string is still passed to the search.
		if (nameValuePair.size() >= 1) {
		        Enumeration keys = nameValuePair.keys();
        		while (keys.hasMoreElements()) {
			        String dbField = (String)keys.nextElement();
			        String searchString = (String)nameValuePair.get(dbField);
			        queryString = addSqlWhereClause(queryString, dbField, searchString);
    			}
		}
		
		ACDatabaseParameters db = ACDatabaseParameters.instance();

		ACLog.info("queryString = " + queryString);
      		retValue = db.advancedSearchEndUserTable(queryString);

		return retValue;

	}

	//Generate section of sql query that combines search parameters
	private String addSqlWhereClause(String sql, String dbField, String searchString) {
		//Only construct using and if not first 
		if (sql.equals (EMPTY_STRING)) {
			// The first term is added without a leading " and ": firstname mapped to " o'neil "
			// becomes UPPER(firstname) like 'O''NEIL%' after trimming, upper-casing and doubling
			// the quote.
			sql += (buildSqlWhereClause(dbField, searchString));
		}
		else {
			sql += (SQL_AND + buildSqlWhereClause(dbField, searchString));
		}
		return sql;
	}

	//Generate upper(field) like 'somestring%' in sql
	private String buildSqlWhereClause(String dbField, String searchString) {

		// quotes in the search text are doubled so they stay inside the literal
		return(SQL_UPPER + LEFT_PARENTHESIS + dbField + RIGHT_PARENTHESIS + SQL_LIKE + SINGLE_QUOTE + searchString.trim().toUpperCase().replace(SINGLE_QUOTE, SINGLE_QUOTE + SINGLE_QUOTE) + SQL_WILDCARD + SINGLE_QUOTE);
	}

	/**
	 * Fragments that buildSqlWhereClause and addSqlWhereClause concatenate into each term.
	 */
	private String SINGLE_QUOTE = "'";
	private String SQL_LIKE = " like ";
	private String SQL_AND = " and ";
        private String SQL_WILDCARD = "%";
	private String SQL_UPPER = "UPPER";
	private String LEFT_PARENTHESIS = "(";
	private String RIGHT_PARENTHESIS = ")";
	private String EMPTY_STRING = "";	
}
