/*
 * Implements a toolbar JButton that shows one of several label, tooltip and icon sets, picked by
 * matching a state value against its list of command indices. The button also acts as a
 * drag-and-drop target. An inner adapter accepts or rejects drags by data flavor and by the
 * button's own command index. On a drop it turns each dropped directory number or call into a
 * deferred fireCommand on the main frame, run on the event thread. A second adapter records the
 * time of the last mouse click. Both adapters read fields of the enclosing button, chiefly
 * _commandIndex and the firer set with setFirer.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.dragsupport.ACCallsTreeTransferable;
import com.cisco.ac.client.dragsupport.ACDirectoryBrowserTransferable;
import com.cisco.ac.client.dragsupport.ACDropTargetAdapter;
import com.cisco.ac.client.dragsupport.ACSpeedDialTransferable;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.util.ACLog;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/** Class for the buttons on our <code>ACToolBar</code>.
 */

public class ACToolbarButton 
    extends JButton
    implements ACCommandStateIf {
    //------------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param text String[] of the buttons text for each state
     * @param tooltips String[] of the buttons tooltip for each state
     * @param icons Icon[] of the buttons icons for each state
     * @param commandIndices Integer[] of command indices that trigger this state
     * @param commandIndex int the index of this command
     * @param state int intial state of button
     */
    public
        ACToolbarButton(String[] text, String[] tooltips, Icon[] icons, 
                        Integer[] commandIndices, int commandIndex, int state)
        {
            // The first text and first icon are used as initial values; a null or empty array
            // gives no text or no icon. The setState call below may then replace them.
            super((text != null && text.length > 0) ? text[0]: null,
                  (icons != null && icons.length > 0) ? icons[0] : null);
            _labels = text;
            _tooltips = tooltips;
            _icons = icons;
            _stateIndex = state;
            _commandIndex = commandIndex;
            // commandIndices must be non-null, and so must each of its elements, because intValue
            // is called on every one.
            _commandIndices = new int[commandIndices.length];
            for (int i = 0; i <commandIndices.length; i++)
                _commandIndices[i] = commandIndices[i].intValue();
            // This must run after _commandIndices is filled, because findItemIndex reads that
            // array to match the state.
            setState(_stateIndex);
            // This checks only that both arrays are non-null, not their lengths. An empty text
            // array still moves the text position below the icon.
            if (icons != null && text != null){
                // the user has specified both an icon and some text
                // to be displayed on the button. Place the text on
                // the button below the icon
                setVerticalTextPosition(AbstractButton.BOTTOM);                
                setHorizontalTextPosition(AbstractButton.CENTER);
            }
            // This listener only stamps _lastClickedAt, which lastClicked returns.
            addMouseListener(new ToolbarButtonMouseAdapter(this));
            addDropSupport();
        }

    //------------------------------------------------------------------------

    /**
     * Registers this button as a drop target for directory numbers and calls.
     */    
    public  void
        addDropSupport()
        {
            // The DropTarget constructor registers itself on this component, so no reference needs
            // to be kept. Calling this method again replaces the earlier target.
            DropTarget dropTarget = null;
            DropTargetListener dropListener;
            dropListener = new ToolbarButtonDropTargetAdapter(this);
            dropTarget = new DropTarget(this,
                                         DnDConstants.ACTION_COPY_OR_MOVE, 
                                         dropListener, true);
        }
  
    //------------------------------------------------------------------------

    /**
     * 
     * @return Object null
     */    
    public Object
        data()
        {
            // Always returns null.
            return null;
        }

    //------------------------------------------------------------------------

    /**
     * Return the index of the specified command indentifier in the _commandIndices
     * array. If the command index isn't found then -1 is returned.
     *
     * @param index int command index to search for
     * @return int index into <code>_commandIndices</code> array
     */    
    private int
        findItemIndex(int index)
        {
            // This is a linear scan, and the first matching position wins when an index appears
            // more than once.
            for (int i = 0; i < _commandIndices.length; i++) {
                if (_commandIndices[i] == index) {
                    return i;
                }
            }
            return -1;
        }

    //------------------------------------------------------------------------

    /**
     * Set button state.
     *
     * @param state int state of this button to display
     */    
    public void
        setState(int state)
        {
            // The state is stored even when it matches no command index, so stateIndex can report
            // a value that drove no visual change.
            _stateIndex = state;
            // The state is treated as a command index, and its position in _commandIndices selects
            // the entry in each parallel array. For example, with indices {30, 31}, state 31 gives
            // position 1. A two-label array then shows _labels[1], while a one-label array falls
            // back to _labels[0].
            int itemIndex = findItemIndex( state );
            if ( itemIndex == -1 ) {
                // the controller has no matching commandIndex for
                // this state so don't attempt to set any button
                // text, icon or tooltip
                return;
            }
            // If any setter throws, the error is logged and the setters after it in this block are
            // skipped. The button keeps whatever was already applied.
            try {
                if (_labels != null && _labels.length > 0) {
                    if ( itemIndex < _labels.length ) {
                        setText(_labels[itemIndex]);
                    } else {
                        setText(_labels[0]);
                    }
                }
                // Tooltips and icons are resolved on their own, so the three arrays may differ in
                // length and each falls back to its own first entry.
                if (_tooltips != null && _tooltips.length > 0) {
                    if ( itemIndex < _tooltips.length ) {
                        setToolTipText(_tooltips[itemIndex]);
                    } else {
                        setToolTipText(_tooltips[0]);
                    }
                }
                if (_icons != null && _icons.length > 0) {
                    if ( itemIndex < _icons.length ) {
                        setIcon(_icons[itemIndex]);
                    } else {
                        setIcon(_icons[0]);
                    }
                }            
            } catch ( Exception ex ) {
                ACLog.error("Error in toolbar button UI description for labels, tooltips, or icons: " + ex);
            }
        }

    //------------------------------------------------------------------------

    /**
     * This method is used by the controller for this <code>ACToolbarButton</code>
     * to store an object that can be used to initiate interaction with the controller
     * of this <code>ACToolbarButton</code>.
     *
     * @param firer Object
     */
    public void
        setFirer(Object firer)
        {
            // The stored object is handed to fireCommand as the source when a drop delegates a
            // command.
            _firer = firer;
        }

    //------------------------------------------------------------------------

    /**
     * This method returns the <code>setFirer</code> object if one has
     * been specified. If not, this method returns <code>this</code>.
     *
     * @return Object the object to be used to fire commands at the controller.
     */
    public Object
        firer()
        {
            // Without a firer, the button itself serves as the command source.
            if (_firer == null) {
                return this;
            } else {
                return _firer;
            }
        }

    //------------------------------------------------------------------------

    /**
     * Return button's state.
     *
     * @return int the state index of this button.
     */
    public int
        stateIndex()
        {
            return _stateIndex;
        }

    //------------------------------------------------------------------------
    
    public int
        commandIndex()
        {
            return _commandIndex;
        }
    
    
    //------------------------------------------------------------------------

    /**
     * Return the list of command indices.
     *
     * @return int[] command indices
     */    
    public int[]
        commandIndices()
        {
            // This returns the field itself, not a copy. Changes made by a caller affect
            // findItemIndex and matchesCommandIndex.
            return _commandIndices;
        }

    //------------------------------------------------------------------------
    
    /**
     * Check to see if this command index is contained within
     * this toolbar buttons choices
     *
     * @param commandIndex int the index of the command to test
     * @return boolean true if the specified command is contained within <code> _commandIndices</code> for this <code>ACToolbarButton</code>
     */    
    public boolean
        matchesCommandIndex(int commandIndex)
        {
            // This gives the same answer as testing findItemIndex(commandIndex) != -1.
            for (int i = 0; i < _commandIndices.length; i++) {
                if (_commandIndices[i] == commandIndex) {
                    return true;
                }
            }
            return false;
        }
    
    //------------------------------------------------------------------------
    
    /*--- Static Inner Classes ---*/
    
    static class
        ToolbarButtonMouseAdapter
        extends MouseAdapter  {
        //--------------------------------------------------------------------

        ToolbarButtonMouseAdapter(ACToolbarButton button)
            {
                toolbarButton = button;
            }
        
        //--------------------------------------------------------------------

        public void
            mouseClicked(MouseEvent e)
            {
                // Mouse events arrive on the event dispatch thread. The wall-clock time in
                // milliseconds is stored for lastClicked.
                toolbarButton._lastClickedAt = System.currentTimeMillis();
            }

        //--------------------------------------------------------------------
        /*--- Privates ---*/
        
        private final ACToolbarButton toolbarButton;
    }

    //------------------------------------------------------------------------

    class
        ToolbarButtonDropTargetAdapter
        extends ACDropTargetAdapter {
        //--------------------------------------------------------------------

        public ToolbarButtonDropTargetAdapter(ACToolbarButton b)
            {
                // Being an inner class, this adapter reads _commandIndex from the enclosing
                // button. addDropSupport passes that same button as b.
                button = b;
            }

        //--------------------------------------------------------------------

        public void
            dragEnter(DropTargetDragEvent e) 
            {
                // A disabled button rejects every drag before any flavor is checked.
                if ( !button.isEnabled() ) {
                    e.rejectDrag();
                    return;
                }

                // Flavors are tested in a fixed order: directory-browser numbers, then speed-dial
                // numbers, then call data. The first flavor present decides the result.
                List flavorList = e.getCurrentDataFlavorsAsList();
                if ( ACClientUtils.MyFlavorContains(flavorList, ACDirectoryBrowserTransferable.localDirectoryNumberFlavor) )
                    {
                        // Numbers are accepted only on buttons whose command index is 30, 35, 37
                        // or 39.
                        switch( _commandIndex ) {
                        case 30:
                        case 35:
                        case 37:
                        case 39:
                            e.acceptDrag(e.getSourceActions());
                            break;
                        default:
                            e.rejectDrag();
                            break;
                        }
                    } 
                else if (ACClientUtils.MyFlavorContains(flavorList, ACSpeedDialTransferable.localDirectoryNumberFlavor) )
                    {
                        switch( _commandIndex ) {
                        case 30:
                        case 35:
                        case 37:
                        case 39:
                            e.acceptDrag(e.getSourceActions());
                            break;
                        default:
                            e.rejectDrag();
                            break;
                        }
                    } 
                else if (  ACClientUtils.MyFlavorContains(flavorList, ACCallsTreeTransferable.localCallDataFlavor) )
                    {
                        // Calls use the opposite rule: every command index is accepted except 5
                        // and 30. For example, a call dragged over index 40 is accepted, but over
                        // index 30 it is rejected.
                        switch( _commandIndex ) {
                        case 5:
                        case 30:
                            e.rejectDrag();
                            break;
                        default:
                            e.acceptDrag(e.getSourceActions());
                            break;
                        }
                    }
                else
                    {
                        // Data offering none of the three flavors is rejected whatever the command
                        // index.
                        e.rejectDrag();
                    }
            }
        
        //--------------------------------------------------------------------

        public void
            dragOver(DropTargetDragEvent e) 
            {
                // This repeats the same decision on every drag movement, so dragEnter and dragOver
                // must be changed together to keep them consistent.
                if ( !button.isEnabled() ) {
                    e.rejectDrag();
                    return;
                }
                List flavorList = e.getCurrentDataFlavorsAsList();
                if ( ACClientUtils.MyFlavorContains(flavorList, ACDirectoryBrowserTransferable.localDirectoryNumberFlavor) )
                    {
                        switch( _commandIndex ) {
                        case 30:
                        case 35:
                        case 37:
                        case 39:
                            e.acceptDrag(e.getSourceActions());
                            break;
                        default:
                            e.rejectDrag();
                            break;
                        }
                    } 
                else if (ACClientUtils.MyFlavorContains(flavorList, ACSpeedDialTransferable.localDirectoryNumberFlavor) )
                    {
                        switch( _commandIndex ) {
                        case 30:
                        case 35:
                        case 37:
                        case 39:
                            e.acceptDrag(e.getSourceActions());
                            break;
                        default:
                            e.rejectDrag();
                            break;
                        }
                    }                
                else if (  ACClientUtils.MyFlavorContains(flavorList, ACCallsTreeTransferable.localCallDataFlavor) )
                    {
                        switch( _commandIndex ) {
                        case 5:
                        case 30:
                            e.rejectDrag();
                            break;
                        default:
                            e.acceptDrag(e.getSourceActions());
                            break;
                        }
                    }
                else
                    {
                        e.rejectDrag();
                    }
            }
        
        //--------------------------------------------------------------------

        public void
            drop(DropTargetDropEvent e) 
            {            
                // Drop does not check isEnabled or the flavor rules by command index. Filtering by
                // command happens in the switch statements of onDirectoryNumberDrop and
                // onCallDrop.
                Transferable data = e.getTransferable();
                try 
                    {
                        List flavorList = e.getCurrentDataFlavorsAsList();
                        if ( ACClientUtils.MyFlavorContains(flavorList, ACDirectoryBrowserTransferable.localDirectoryNumberFlavor) )
                            {
                                Object test = data.getTransferData(ACDirectoryBrowserTransferable.localDirectoryNumberFlavor);
                                // The transfer data is expected to be a Vector of Strings. A wrong
                                // type makes the cast or copyInto throw, and the catch below then
                                // rejects the drop.
                                Vector listData = (Vector)test;
                                String[] check = new String[listData.size()];
                                listData.copyInto(check);
                                onDirectoryNumberDrop(check);
                            } 
                        else if ( ACClientUtils.MyFlavorContains(flavorList, ACSpeedDialTransferable.localDirectoryNumberFlavor) )
                            {
                                Object test = data.getTransferData(ACSpeedDialTransferable.localDirectoryNumberFlavor);
                                Vector listData = (Vector)test;
                                String[] check = new String[listData.size()];
                                listData.copyInto(check);
                                onDirectoryNumberDrop(check);
                            } 
                        else if ( ACClientUtils.MyFlavorContains(flavorList,ACCallsTreeTransferable.localCallDataFlavor) ) 
                            {
                                Vector test;
                                // Call data is expected to be a Vector whose elements onCallDrop
                                // casts to ACCall.
                                test = (Vector)data.getTransferData(ACCallsTreeTransferable.localCallDataFlavor);
                                onCallDrop(test);
                            } 
                        else 
                            {
                                // drop not supported
                                e.rejectDrop();
                                // After rejecting, the drop is still marked complete, with
                                // failure, so the drag source is told the outcome.
                                e.dropComplete(false);
                                return;
                            }
                        // The handlers above only queue work with invokeLater. The drop is
                        // therefore accepted and completed before any command actually fires.
                        e.acceptDrop(e.getDropAction());
                        e.dropComplete(true);
                    } 
                catch (Exception excep) 
                    {
                        // Any failure while reading or handling the data rejects the drop and is
                        // logged. It is not rethrown.
                        e.rejectDrop();
                        e.dropComplete(false);
                        ACLog.error("Error occurred on drop :  "+excep );
                    }
            }  

        //--------------------------------------------------------------------

        public void
            onCallDrop(Vector list) 
            {
                // Each call in the list is handled separately. The global call ID is used only in
                // the log text.
                Enumeration elements = list.elements();
                while ( elements.hasMoreElements() ) {
                    ACCall thisCall = (ACCall)elements.nextElement();
                    String globalCallID = thisCall.getGlobalCallID();

                    // Only the listed command indices act. Any other index that passed dragEnter
                    // finishes the drop without firing anything.
                    switch( _commandIndex ) {
                    case 31:
                        ACLog.debug("Calling answer for call :  "+globalCallID );
                        // The empty string makes delegateCommand skip storing a dial number and
                        // just fire the command.
                        delegateCommand("");
                                break;                                
                    case 32:
                        ACLog.debug("Calling drop for call :  "+globalCallID );
                        delegateCommand("");
                        break;
                    case 40:
                        ACLog.debug("Calling hold for call :  "+globalCallID );
                        delegateCommand("");
                        break;  
              
                    case 35:
                        ACLog.debug("Calling Transfer for call :  "+globalCallID );
                        delegateCommand("");
                        break;
                    case 37:
                        ACLog.debug("Calling Consult Transfer for call :  "+globalCallID );
                        delegateCommand("");
                        break;

                    case 39:
                        // Index 39 fires the same way as the other cases but writes no debug line.
                        delegateCommand("");
                        break;
                                
                    case 41:
                        ACLog.debug("Calling Immediate Divert for call :  "+globalCallID );
                        delegateCommand("");
                        break;
                                
                    case 42:
                        ACLog.debug("Calling TransferToVM for call :  "+globalCallID );
                        delegateCommand("");
                        break;
                    }
                }
            }
        
        //--------------------------------------------------------------------
        
        public void
            delegateCommand(final String number)
            {
                
                // The number must be non-null. Only non-blank numbers are stored, just before
                // their own command fires.
                final boolean store = !(number.trim().equals(""));
                // The runnables run on the event thread in the order queued. For two dropped
                // numbers A and B, the order is set A, fire, set B, fire.
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (store) {
                                // A blank number leaves the previous global dial number in place.
                                ACGlobalDialNumber.instance().set(number);
                            }
                            // The command fired is this button's own index. The source is the
                            // registered firer, or the button itself when none is set.
                            ACMain.instance().mainFrame().fireCommand(_commandIndex,button.firer(),null);
                        }
                    } ); 
            
            }
        
        //--------------------------------------------------------------------
        public void
            onDirectoryNumberDrop(String[] list) 
            {                             
                // Null and empty entries are logged and skipped. A whitespace-only entry gets past
                // this check, but delegateCommand does not store it, and the command still fires.
                for( int i=0; i<list.length; i++ ){                
                    if(list[i] == null || list[i].equals("")){
                        ACLog.info("Invalid Empty Number" );
                    } 
                    else {
                        try {
                            // These four indices are the same ones for which dragEnter accepts
                            // numbers. Any other index drops the number silently.
                            switch( _commandIndex ) {
                            case 35:
                                ACLog.debug("onDirectoryNumberDrop :: Transferring to:  "+list[i]);
                                delegateCommand(list[i]);
                                break;
                            case 39:
                                ACLog.debug("onDirectoryNumberDrop :: Conferencing with:  "+list[i]);
                                delegateCommand(list[i]);
                                break;                                
                            case 30:
                                ACLog.debug("onDirectoryNumberDrop :: Dialing :  "+list[i]);
                                delegateCommand(list[i]);
                                break;
                            case 37:
                                ACLog.debug("onDirectoryNumberDrop :: Consult transferring to:  "+list[i]); 
                                delegateCommand(list[i]);
                                break;
                            }
                        } catch( Exception excep ) {
                            // The exception is caught inside the loop, so a failure on one number
                            // does not stop the remaining numbers.
                            ACLog.error( "Exception while performing action on dropped data:  "+excep);
                        }                                
                    }
                }
            }
        
        //--------------------------------------------------------------------
        
        ACToolbarButton button = null;
    } 

    //------------------------------------------------------------------------

    /**
     * Returns the state of the button.
     * @return state
     */
    public boolean getEnabledState()
    {
        // Returns the JButton enabled flag. The drag handlers use that same flag to reject drags.
        return isEnabled();
    }

    //------------------------------------------------------------------------

    /**
     * Sets the state of the button.
     * @param state
     */
    public void setEnabledState(boolean state)
    {
        // Disabling the button also makes the drop adapter reject incoming drags.
        setEnabled(state);
    }

    //------------------------------------------------------------------------

    private String
        getMessageString(String key)
        {
            // The bundle is the one resolved for the default locale when the button was created.
            return _messagesBundle.getString(key);            
        }

    //------------------------------------------------------------------------

    /**
     * Returns the time this button was last clicked.
     * @return the time of the last click in milliseconds, or 0 if never clicked
     */    
    public long
        lastClicked()
        {
            // Returns the value set by the mouse adapter on each click.
            return _lastClickedAt;            
        }
    
    //------------------------------------------------------------------------
    /*--- Privates ---*/

    protected Object _firer = null;
    /**
     * This value stays 0 until the first click, and each later click overwrites it.
     */
    private long _lastClickedAt = 0;
    protected int[] _commandIndices;
    /**
     * This is resolved once per button during field initialization, before the constructor body
     * runs, using the JVM default locale at that time.
     */
    private ACResourceBundle _messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());    
    protected int _commandIndex;    
    /**
     * Holds the last value passed to setState. It may match none of _commandIndices.
     */
    protected int _stateIndex;
    /**
     * The label, tooltip and icon arrays are kept by reference. Their positions line up with the
     * positions in _commandIndices, not with raw command index values.
     */
    protected String[] _labels; 
    protected String[] _tooltips; 
    protected Icon[] _icons;
    
}
