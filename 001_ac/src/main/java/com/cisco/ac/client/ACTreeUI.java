/*
 * Makes a Swing tree behave as read-only: the constructor strips a fixed set of keystrokes from
 * the tree input maps, and the mouse hook stops clicks from expanding or collapsing nodes. The key
 * removal runs each time an instance is constructed. It edits the maps looked up through
 * UIManager, not the maps of any one tree.
 */
package com.cisco.ac.client;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Tree UI that removes the default tree key bindings and never
 * toggles path expansion on mouse events.
 */

public class ACTreeUI 
extends BasicTreeUI
{    
    //------------------------------------------------------------------------

    /**
     * Constructor.
     */
    public ACTreeUI()
        {
            // The map is looked up by key from UIManager. If the current look and feel defines no
            // such map, the lookup yields null and all removals for it are skipped.
            InputMap map = (InputMap)UIManager.get("Tree.focusInputMap");
            if (map != null) {
                // Putting a null action key into an InputMap removes the binding for that
                // keystroke. A modifier value of 1 is the Shift mask, so each key listed with both
                // 0 and 1 loses both its plain and its shifted binding.
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 1), null);                
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 1), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 1), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 1), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 1), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 1), null);
                // Masks name one exact modifier combination, and they may be joined with bitwise
                // OR as on the lines below. A stroke pressed with a different set of modifiers
                // keeps whatever binding it has.
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_MASK), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_MASK), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.SHIFT_MASK), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, KeyEvent.CTRL_MASK), null);
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, KeyEvent.CTRL_MASK), null);
            }
            
            // The ancestor map is handled on its own, separately from the focus map, and only
            // Escape is removed from it.
            map = (InputMap)UIManager.get("Tree.ancestorInputMap");
            if (map != null) {
                map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), null);
            }
        }

    //------------------------------------------------------------------------

    /**
     * Overridden to determine if an event should toggle expansion of
     * a path.
     *
     * @return false (to make this a read-only tree)
     */
    protected boolean
        isToggleEvent(MouseEvent event)
        {
            // BasicTreeUI asks this for mouse events to decide whether to toggle a path. Answering
            // false for every event means a click never expands or collapses a node.
            return false;
        }

    //------------------------------------------------------------------------

}
