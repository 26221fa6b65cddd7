/*
 * Serves as the tree root for proxy lines. Its children are exactly ACAssistant's proxy lines in
 * vector order, re-read on every call.
 */
package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;

public class ACProxyLinesRootNode implements ACCallsTreeNode

{

	public Object		getChild(int index)
	{
		try
		{
			// An index that is out of range, negative or too large, makes elementAt throw; the
			// exception is logged and null is returned.
			return(ACAssistant.instance().getProxyLines().elementAt(index));
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			ACLog.error("ACProxyLinesRootNode: caught an array out of bound exception while getting a child at index : " + index);
			return(null);
		}
	}

	public int				getChildCount()
	{
		return(ACAssistant.instance().getProxyLines().size());
	}

	public int				getChildIndex(Object child)
	{
		// A child that is not an ACProxyLine raises a ClassCastException; a proxy line missing
		// from the vector gives -1.
		return(ACAssistant.instance().getProxyLines().indexOf((ACProxyLine) child));
	}
}
