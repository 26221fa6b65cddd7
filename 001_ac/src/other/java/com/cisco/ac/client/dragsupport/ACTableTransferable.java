/*
 * Base Transferable for table selections. It keeps the table with the selected row and column
 * indexes, serves the flavors that subclasses put into flavors and flavorList, and passes
 * getTransferData to the subclass's getSelectedTableData.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.JTable;

public abstract class ACTableTransferable implements Transferable
{
	protected DataFlavor flavors[];
	protected List flavorList;
	protected int rows[];
	protected int cols[];
	
	protected JTable table;

	ACTableTransferable (JTable table, int rows[], int columns[])
	{
		this.rows  = rows;
		this.cols  = columns;
		this.table = table;
	}

	public synchronized DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return (flavorList.contains(flavor));
	}

	public synchronized Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		return getSelectedTableData(flavor);
	}

	abstract protected Object getSelectedTableData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException;
	
	/**
	 * A row index at or past getRowCount, or a column index at or past getColumnCount, nulls both
	 * arrays. The selection is then discarded for good, and this returns false from then on. A
	 * null rows array is invalid, while null cols with valid rows still passes.
	 */
	protected boolean isValid()
	{
		if(rows != null) 
		{
			int rowCount = table.getRowCount();
			for(int counter = 0; counter < rows.length; counter++) 
			{
				if(rows[counter] >= rowCount) 
				{
					rows = null;
					cols = null;
					break;
				}
			}

			if(cols != null) 
			{
				int colCount = table.getColumnCount();
				for(int counter = 0; counter < cols.length; counter++) 
				{
					if(cols[counter] >= colCount) 
					{
						rows = null;
						cols = null;
						break;
					}
				}
			}
		}
		return (rows != null);
	}
}
