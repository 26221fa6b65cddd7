/*
 * Packages the selected call nodes of a tree for drag and drop. Both flavors are created once in a
 * static block and offered by every instance. getSelectedTreeData answers either flavor with the
 * same Vector of ACCall objects. getCallData builds that Vector only after isValid confirms that
 * each selected path ends in an ACCall.
 */
package com.cisco.ac.client.dragsupport;

import com.cisco.ac.client.ACCall;
import com.cisco.ac.util.ACLog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class ACCallsTreeTransferable extends ACTreeTransferable
{
	/** 
	 * callDataFlavor - Datatype that is used between two different JVMs 
	 */
	public static DataFlavor callDataFlavor = null;

	/** 
	 * localCallDataFlavor - Datatype that is used between two different objects, in the
	 * same JVM 
	 */
	public static DataFlavor localCallDataFlavor = null;
	
	static {

		// On failure the error is only logged, and any flavor not yet assigned stays null.
		try
		{
			callDataFlavor           = new DataFlavor(Class.forName("java.util.Vector"),
														"Selected call");
			localCallDataFlavor      = new DataFlavor
				("application/x-java-jvm-local-objectref; class=java.util.Vector",
												"Selected call");
		}
		catch(Exception e)
		{
			ACLog.error("Could not load flavors : " + e);
		}
	}

	public ACCallsTreeTransferable (JTree tree, TreePath treepaths[])
	{
		super(tree, treepaths);

		// The cross-JVM flavor comes first and the same-JVM object reference flavor second;
		// flavorList holds the same two entries as a List.
		flavors = new DataFlavor[2];
		flavors[0] = callDataFlavor;
		flavors[1] = localCallDataFlavor;
		flavorList = Arrays.asList(flavors);
	}
	
	/**
	 * Both flavors yield identical data; any other flavor raises UnsupportedFlavorException.
	 */
	protected synchronized Object getSelectedTreeData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		if(flavor.equals(callDataFlavor)) 
		{
			Object obj = getCallData();
			return obj;
		}
		else if(flavor.equals(localCallDataFlavor)) 
		{
			Object obj = getCallData();
			return obj;
		}
		else throw new UnsupportedFlavorException(flavor);
	}
	
	/**
	 * Returns null when the selection is invalid. Otherwise it holds one ACCall per selected path,
	 * in selection order; for example, two selected call nodes give a two-element Vector.
	 */
	private Vector getCallData()
	{
		if(! isValid()) return null;
		Vector data = new Vector ();
		
		for(int counter = 0; counter < _paths.length; counter++) 
		{
			ACCall call = (ACCall) _paths[counter].getLastPathComponent();
			data.add(call);
		}		
		return data;
	}

	/**
	 * The first path whose last node is not an ACCall clears _paths, so a mixed selection yields
	 * no data and every later call also returns false. An empty path array stays valid and gives
	 * an empty Vector.
	 */
	protected boolean isValid()
	{
		if(_paths != null) 
		{
			for(int counter = 0; counter < _paths.length; counter++) 
			{
				if(!(_paths[counter].getLastPathComponent() instanceof ACCall)) 
				{
					_paths = null;
					break;
				}
			}
		}
		return (_paths != null);
	}
}
