/*
 * Exposes the selected rows of a directory browser table for drag and drop in two shapes. The
 * directory number flavors yield a Vector of each selected user's work number, read by row from
 * ACDirectoryTableModel. The table data flavors yield a String[][] filled from the columns whose
 * model indexes match ACDirMisc.NCOL_NA, NCOL_TN and NCOL_DP. Both paths first call the inherited
 * isValid, which can discard the whole selection.
 */
package com.cisco.ac.client.dragsupport;

import com.cisco.ac.client.directory.ACDirMisc;
import com.cisco.ac.client.directory.ACDirectoryTableModel;
import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.UserDirectoryEntry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;

public class ACDirectoryBrowserTransferable extends ACTableTransferable
{
	/** 
	 * tableDataFlavor - Datatype that is used between two different JVMs 
	 */
	public static DataFlavor tableDataFlavor = null;

	/** 
	 * localTableDataFlavor - Datatype that is used between two different objects, in the
	 * same JVM 
	 */
	public static DataFlavor localTableDataFlavor = null;

	/** 
	 * directoryNumberFlavor - Datatype that is used between two different JVMs 
	 */
	public static DataFlavor directoryNumberFlavor = null;

	/** 
	 * localDirectoryNumberFlavor - Datatype that is used between two different objects, in 
	 * the same JVM 
	 */
	public static DataFlavor localDirectoryNumberFlavor = null;
	
	static {

		// On failure the error is only logged, and any flavor not yet assigned stays null.
		try
		{
			tableDataFlavor           = new DataFlavor(Class.forName("java.lang.reflect.Array"),
														"List of Table data");
			directoryNumberFlavor     = new DataFlavor(Class.forName("java.util.Vector"),
														"List of Directory Numbers");
			localTableDataFlavor      = new DataFlavor
				("application/x-java-jvm-local-objectref; class=java.lang.reflect.Array",
												"Table data");
			localDirectoryNumberFlavor = new DataFlavor
				("application/x-java-jvm-local-objectref; class=java.util.Vector",
												"Directory Number");

		}
		catch(Exception e)
		{
			ACLog.error("Could not load flavors : " + e);
		}
	}

	public ACDirectoryBrowserTransferable (JTable table, int rows[], int columns[])
	{
		super(table, rows, columns);

		// Directory number flavors are listed before table data flavors, so a target that takes
		// the first acceptable entry gets the Vector of numbers.
		flavors = new DataFlavor[4];
		flavors[0] = directoryNumberFlavor;
		flavors[1] = localDirectoryNumberFlavor;
		flavors[2] = tableDataFlavor;
		flavors[3] = localTableDataFlavor;
		flavorList = Arrays.asList(flavors);
	}

	/**
	 * Each cross-JVM and same-JVM pair returns identical data; any other flavor raises
	 * UnsupportedFlavorException.
	 */
	protected synchronized Object getSelectedTableData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		if(flavor.equals(tableDataFlavor)) 
		{
			Object obj = getSpeedDialData();
			return obj;
		}
		else if(flavor.equals(localTableDataFlavor)) 
		{
			Object obj = getSpeedDialData();
			return obj;
		}
		else if(flavor.equals(directoryNumberFlavor)) 
		{
			Object obj = getDirectoryNumberData();
			return obj;
		}
		else if(flavor.equals(localDirectoryNumberFlavor)) 
		{
			Object obj = getDirectoryNumberData();
			return obj;
		}
		else throw new UnsupportedFlavorException(flavor);
	}
	
	private String[][] getSpeedDialData()
	{

		ACLog.info("ACDirectoryBrowserTransferable: Inside get Speed Dial Data");
		if(! isValid()) return (String[][])null;
		// Each row has one slot per selected column. Slots 0, 1 and 2 receive the NCOL_NA, NCOL_TN
		// and NCOL_DP values, and any further slots stay null.
		String data[][] = new String[rows.length][cols.length];
		
		int colEnd = cols.length;

		ACDirectoryTableModel model = (ACDirectoryTableModel)table.getModel();

		int colNA = -1;
		int colTN = -1;
		int colDP = -1;
		int colMe;

		// The selected columns are view indexes. Each is mapped to its model index to recognise
		// the three wanted columns, but the view index is what gets stored, because getValueAt
		// below takes view coordinates. A wanted column that is not in the selection keeps -1.
		for(int colCounter = 0; colCounter < cols.length; colCounter++)
		{
			colMe = table.convertColumnIndexToModel(cols[colCounter]);
			if(colMe == ACDirMisc.NCOL_NA) colNA = cols[colCounter];
			else if(colMe == ACDirMisc.NCOL_TN) colTN = cols[colCounter];
			else if(colMe == ACDirMisc.NCOL_DP) colDP = cols[colCounter];
		}

		for(int rowCounter = 0; rowCounter < rows.length; rowCounter++) 
		{
			// A row can pass isValid against getRowCount yet lie at or past getActualRowCount.
			// Such a row is marked EMPTYROW in slot 0 and its other slots stay null; for example,
			// with an actual count of 3, selected row 5 gives "EMPTYROW".
			int maxRowCount = model.getActualRowCount();
			if(rows[rowCounter] >= maxRowCount)
			{
				data[rowCounter][0] = "EMPTYROW";
				continue;
			}
			// Null cell values become empty strings, so every slot written here is non-null.
			Object value = table.getValueAt(rows[rowCounter], colNA);
			value = (value == null) ? "" : value.toString();

			data[rowCounter][0] = value.toString();

			value = table.getValueAt(rows[rowCounter], colTN);
			value = (value == null) ? "" : value.toString();

			data[rowCounter][1] = value.toString();
			value = table.getValueAt(rows[rowCounter], colDP);
			value = (value == null) ? "" : value.toString();

			data[rowCounter][2] = value.toString();
			
		}
		
		return data;
	}

	/**
	 * Adds one element per selected row whose model entry is non-null. Rows without a user are
	 * skipped, so the Vector can be shorter than the selection.
	 */
	private Vector getDirectoryNumberData()
	{
		ACLog.info("ACDirectoryBrowserTransferable: Inside getDirectoryNumberData");
		if(! isValid()) return null;
		ACDirectoryTableModel model = (ACDirectoryTableModel) table.getModel();

		Vector data = new Vector (rows.length);
		for(int rowCounter = 0; rowCounter < rows.length; rowCounter++) 
		{
			UserDirectoryEntry user = model.getUserAtRow(rows[rowCounter]); 

			if(user != null) 
			{
				data.addElement(user._workNumber);
			}
		}
		
		return data;	
	}

}
