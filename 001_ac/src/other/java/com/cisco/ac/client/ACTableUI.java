/*
 * Table UI that removes a fixed set of keyboard bindings and ignores mouse drags. The constructor
 * fetches the "Table.ancestorInputMap" from the UIManager defaults and sets each listed keystroke
 * to null, changing that map object in place rather than a copy owned by this UI.
 * createMouseInputListener replaces the standard mouse handler with one whose drag method does
 * nothing. Pressing and releasing the mouse still select rows through the inherited handler.
 */
package com.cisco.ac.client;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Table UI with reduced key bindings and no drag handling.
 *
 */
public class ACTableUI extends BasicTableUI
{

    public ACTableUI() { 

        // --
        // Remove bindings for keys we don't want to 
        // handle
        // --
        InputMap im = 
            (InputMap)UIManager.get("Table.ancestorInputMap");

        // When the current look and feel defines no such map, no bindings are removed and the
        // table keeps its default keys.
        if (im != null)
        {
            // InputMap.put with a null action key removes the keystroke's binding from this map.
            // Here Enter and Shift+Enter no longer move the selection to the next or previous row.
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK),
                   null);   

            // Clears the left and right arrow keys, including the keypad arrows, with and without
            // Shift, so the keyboard cannot move across columns or extend the selection sideways.
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, InputEvent.SHIFT_MASK),
                   null);
            
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, InputEvent.SHIFT_MASK),
                   null);

            // Removes the Home and End jumps, F2 (which would start cell editing) and Tab or
            // Shift+Tab cell moves.
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK),
                   null);  

            // Ctrl+A select-all and the Ctrl+Shift page and Home/End range extensions are removed,
            // so the keyboard cannot select many rows at once.
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),
                   null);  

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
                   null);  

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
                   null);  

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
                   null);  

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
                   null);  

            // Shift+Home and Shift+End, which would extend the selection to the first or last row,
            // are cleared as well.
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK),
                   null);

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK),
                   null);  

            // Plain A and Escape are cleared too; Escape would otherwise cancel an edit or drop
            // the current selection gesture.
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, 0),
                   null);  

            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                   null);  

        }

    }

    /**
     * Creates the mouse handler that ignores drag events.
     */ 
    protected MouseInputListener createMouseInputListener() {
        // BasicTableUI registers whatever this returns as the table's mouse listener, so the
        // handler below replaces the standard one.
        return new MouseInputHandlerEx(this);
    }
 
    /**
     * A non-static inner class, since MouseInputHandler is an inner class of BasicTableUI and
     * needs an enclosing UI instance. Only dragging is changed, so click selection still works but
     * dragging cannot extend it.
     */
    public class MouseInputHandlerEx extends MouseInputHandler {
        private final ACTableUI tableUi;
        public MouseInputHandlerEx(ACTableUI tableUi) { this.tableUi = tableUi; }

        /**
         * Ignores mouse drags.
         */
        public void mouseDragged(MouseEvent e) { }
    }
}
