/*
 * Serves as the tree root for primary lines. Its children are ACAssistant's primary lines in
 * vector order, followed by the intercom line, so the count is always the number of primary lines
 * plus one.
 */
package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;

import java.util.Vector;

public class ACPrimaryLinesRootNode implements ACCallsTreeNode

{

	/**
	 * For example, with 2 primary lines, indexes 0 and 1 return those lines, index 2 returns the
	 * intercom line, and 3 or -1 return null. The vector is re-read on every call.
	 */
	public Object		getChild(int index)
	{
		try
		{
			Vector v = ACAssistant.instance().getPrimaryLines();

			// handle the primary lines first
			if ((index >= 0) && (index < v.size() )) {
				return(v.elementAt(index));
			}
			// handle the intercom line here
			else if (index == v.size()) {
				return   (ACAssistant.instance().getIntercomLine());
			}
                        // nothing to handle anymore so return the null pointer
                        else {
				return(null);
			}

		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			ACLog.error("ACPrimaryLinesRootNode: caught an array out of bound exception while getting a child at index : " + index);
			return(null);
		}
	}

	public int				getChildCount()
	{
		return( ACAssistant.instance().getPrimaryLines().size() + 1);
	}

	public int				getChildIndex(Object child)
	{
		// The intercom line's index equals the primary-line count. A primary line missing from the
		// vector gets -1 from indexOf, and so does any other kind of object.
		if (child instanceof ACPrimaryLine) {
			return(ACAssistant.instance().getPrimaryLines().indexOf((ACPrimaryLine) child));

		}

		else if (child instanceof ACIntercomLine) {
				return (ACAssistant.instance().getPrimaryLines().size());
		}

		else  {
			return-1;
		}

	}
}
