/*
 * A table UI that keeps a selected row selected on a ctrl-press and ignores drags. When
 * constructed, it removes several key bindings from the table and scroll-pane input maps.
 * createMouseInputListener plugs the modified handler into the table.
 */
package com.cisco.ac.client;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

public class ACTableUI extends BasicTableUI {

	public class MouseInputHandlerEx extends MouseInputHandler {

		public void mouseDragged(MouseEvent e) {
			// Dragging is ignored.
		}

		public void mousePressed( MouseEvent e ) {
			JTable	table = (JTable)e.getComponent();

			//ctrl-mouse press on a selected row keeps it selected
			if ( e.isControlDown() ){
				Point		p = e.getPoint();
				int			row = table.rowAtPoint(p),
							col = table.columnAtPoint(p);

				// A ctrl-press outside any cell returns without reaching the superclass, so it
				// changes nothing.
				if (col == -1 || row == -1)
					return;
				
				if ( table.isRowSelected(row) ){
					// The event still goes to the superclass below, which skips consumed events,
					// so the row is not toggled off.
					e.consume();
				}
			}
				
			super.mousePressed(e);
		}
	}

	//=================================================
	// Disable ctrl+a and related key bindings.
	//=================================================
	public ACTableUI (){
		// Mapping a keystroke to null removes its binding. These are the shared UIManager default
		// maps, not copies for this table.
		InputMap 	im = (InputMap) UIManager.get("Table.ancestorInputMap");
		
		if (im != null) { 
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), null); 
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), null); 
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), null); 
		}

		im = (InputMap) UIManager.get("ScrollPane.ancestorInputMap");

		if (im != null) { 
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0), null); 
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), null); 
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), null); 
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0), null); 
		}
	}
	
	protected MouseInputListener createMouseInputListener() {
		return new MouseInputHandlerEx();
	}
}
