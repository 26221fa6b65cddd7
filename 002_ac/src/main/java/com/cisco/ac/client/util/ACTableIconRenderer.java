package com.cisco.ac.client.util;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

//---------------
// Class definition for ACTableIconRenderer.
// This class renders icon cells within a JTable.
//---------------
public class ACTableIconRenderer extends DefaultTableCellRenderer
{
	public ACTableIconRenderer() 
	{
		super();

		// set center alignment for all icons
		this.setHorizontalAlignment(CENTER);
	}

	// setValue -method which sets the icon
	public void setValue(Object value)
	{
		if(value instanceof ACImageIcon)
		{
			// an ACImageIcon carries a name which is shown as its tooltip
			this.setIcon((Icon)value);
			String tip = ((ACImageIcon)value).name();
			if(tip.length() > 0)
			{
				this.setToolTipText(tip);
			}
			else
			{ 
				this.setToolTipText(null);
			}
		}
		else
		{
			// in this scenario we have an icon which has no tooltip associated.
			// since the renderer is reused, it is important to clear any tool tip
			// that was installed in the case above.
			this.setToolTipText(null);
			this.setIcon((value instanceof Icon) ? (Icon)value : null);
		}
	}
}
