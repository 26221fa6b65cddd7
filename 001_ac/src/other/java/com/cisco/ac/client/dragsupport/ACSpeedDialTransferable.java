/*
 * Exposes the telephone numbers of selected speed dial table rows for drag and drop. Two Vector
 * flavors, one for other JVMs and one as a same-JVM object reference, are created once in a static
 * block. getDirectoryNumberData answers both of them. It checks the inherited isValid, then reads
 * each selected row from the speed dial group behind the table model.
 */
package com.cisco.ac.client.dragsupport;

import com.cisco.ac.client.ACSpeedDial;
import com.cisco.ac.client.ACSpeedDialGroup;
import com.cisco.ac.client.ACSpeedDialWindow;
import com.cisco.ac.util.ACLog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;

public class ACSpeedDialTransferable extends ACTableTransferable
{
	/** 
	 * directoryNumberFlavor - Datatype that is used between two different JVMs 
	 */
	public static DataFlavor directoryNumberFlavor = null;

	/** 
	 * localDirectoryNumberFlavor - Datatype that is used between two different objects, in the
	 * same JVM 
	 */
	public static DataFlavor localDirectoryNumberFlavor = null;


	static {

		// On failure the error is only logged, and any flavor not yet assigned stays null.
		try
		{
			directoryNumberFlavor     = new DataFlavor(Class.forName("java.util.Vector"),
														"List of Speed Dial Numbers");
			localDirectoryNumberFlavor = new DataFlavor
				("application/x-java-jvm-local-objectref; class=java.util.Vector",
												"Speed Dial");

		}
		catch(Exception e)
		{
			ACLog.error("Could not load flavors : " + e);
		}
	}

	private static int COLUMN_NUMBER = 2;

	public ACSpeedDialTransferable (JTable table, int rows[], int columns[])
	{
		super(table, rows, columns);

		flavors = new DataFlavor[2];
		flavors[0] = directoryNumberFlavor;
		flavors[1] = localDirectoryNumberFlavor;
		flavorList = Arrays.asList(flavors);
	}
	
	/**
	 * Both flavors return the same Vector; any other flavor raises UnsupportedFlavorException.
	 */
	protected synchronized Object getSelectedTableData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		if(flavor.equals(directoryNumberFlavor)) 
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
	
	private Vector getDirectoryNumberData()
	{
		if(! isValid()) return null;
		
		// Table row indexes are used directly as positions in the group, with no view-to-model
		// conversion.
		ACSpeedDialWindow.SpeedDialTableModel model = (ACSpeedDialWindow.SpeedDialTableModel) table.getModel();
		ACSpeedDialGroup group = model.getGroup();
		ACSpeedDial speedDial = null;
		
		Vector data = new Vector (rows.length);
		for(int rowCounter = 0; rowCounter < rows.length; rowCounter++)
		{
			// isValid bounds rows only by the table's row count and never checks for negatives, so
			// this check against the group's size is needed. Example: with 4 speed dials and rows
			// {1, 6}, only row 1 contributes.
			if(rows[rowCounter] < 0 || rows[rowCounter] >= group.numSpeedDials())
				continue;
			
			speedDial = group.speedDialAt(rows[rowCounter]);
			// Slots that return null are skipped, so the Vector can hold fewer numbers than there
			// are selected rows.
			if(speedDial != null) data.addElement(speedDial.telephoneNumber()); 
		}

		return data;	
	}
}
