/*
 * Toolbar button whose label, tooltip and icon follow a state index, and which fires its one
 * command on the main frame when suitable table rows or directory numbers are dropped on it.
 * setState finds the state's position in the command-indices list and uses that position to pick
 * from the parallel label, tooltip and icon arrays. The inner drop adapter decides in dragEnter
 * and dragOver whether to accept, from the data flavor and the command index. drop then reads the
 * data and hands it to one handler per flavor. Each handler calls fireCommand with the outer
 * button as source, either directly or queued through delegateCommand.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.dragsupport.ACDirectoryBrowserTransferable;
import com.cisco.ac.client.dragsupport.ACDropTargetAdapter;
import com.cisco.ac.client.dragsupport.ACParkedCallsTableTransferable;
import com.cisco.ac.client.dragsupport.ACQueuedCallsTableTransferable;
import com.cisco.ac.client.dragsupport.ACSmartLineTableTransferable;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.client.telephony.ACClientParkedCall;
import com.cisco.ac.client.telephony.ACClientQueuedCall;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.util.ACLog;

import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ACToolbarButton extends JButton implements ACCommandStateIf {
    
    /**
     * Label, tooltip and icon arrays are read by position: entry i goes with the i-th value in
     * _commandIndices. A shorter array falls back to its first entry.
     */
    protected String[] _labels;
    protected String[] _tooltips;
    protected Icon[] _icons;
    /**
     * The one command this button fires, and the value every drag and drop switch tests.
     */
    protected int _commandIndex;
    /**
     * Last value given to setState. It is kept even when that value has no match in
     * _commandIndices.
     */
    protected int _stateIndex;

    public ACToolbarButton(String[] labels, String[] tooltips, Icon[] icons,  Integer[] commandIndices, int commandIndex, int stateIndex) {
        // The first label and icon are shown at once; setState below may then replace them. A null
        // or empty array gives the button no text or no icon.
        super((labels != null && labels.length > 0) ? labels[0] : null, (icons != null && icons.length > 0) ? icons[0] : null);
        _labels = labels;
        _tooltips = tooltips;
        _icons = icons;

        _stateIndex  = stateIndex;
        _commandIndex = commandIndex;
        // commandIndices must be non-null with no null elements, since each Integer is unboxed
        // here.
        _commandIndices = new int[commandIndices.length];
        for (int i = 0; i < commandIndices.length; i++) {
            _commandIndices[i] = commandIndices[i].intValue();
        }
 
        // Runs only after _commandIndices is filled, because findItemIndex searches that array.
        setState(_stateIndex);
        // The text goes under a centred icon only when both labels and icons exist.
        if (icons != null && labels != null) {
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
        }

        addMouseListener(new ToolbarButtonMouseAdapter());
        // Without this call the button takes no drops at all.
        addDropSupport();
    }

    public void addDropSupport(){
        DropTargetListener dropListener = new ToolbarButtonDropTargetAdapter(this);
        // Building a DropTarget with the component attaches it to this button. It is active at
        // once and allows copy or move.
        new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE,dropListener,true);
    }

    /**
     * Inner class, so the handlers read the outer _commandIndex directly and pass
     * ACToolbarButton.this as the source of fired commands.
     */
    class ToolbarButtonDropTargetAdapter extends ACDropTargetAdapter{
        ACToolbarButton button = null;
        
        public ToolbarButtonDropTargetAdapter(ACToolbarButton button){
            this.button = button;
        }

        /**
         * Accepting here lets the drag cursor show the button as a valid target. The same flavor
         * and command rules are applied again in dragOver.
         */
        public void dragEnter(DropTargetDragEvent evt){
            if(!button.isEnabled()){
                evt.rejectDrag();
                return;
            }

            java.util.List flavorList = evt.getCurrentDataFlavorsAsList();
            // Flavors are tested in the same order as in drop: directory numbers, smart line rows,
            // parked calls, queued calls. Data offering several flavors is judged only by the
            // first one that matches.
            if (evt.isDataFlavorSupported(ACDirectoryBrowserTransferable.localDirectoryNumberFlavor)) {
                switch(_commandIndex){
                case ACCommandIf.COMMAND_CALLCONTROL_DIAL:
                case ACCommandIf.COMMAND_CALLCONTROL_ANSWER:
                case ACCommandIf.COMMAND_CALLCONTROL_TRANSFER:
                case ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER:
                case ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE:
                case ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK:
                case ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL:
                    // Accepts with whatever actions the source offers, not with a fixed copy or
                    // move.
                    evt.acceptDrag (evt.getSourceActions());
                    break;
                default:
                    evt.rejectDrag();
                    break;
                }
            }
            else if (ACClientUtils.flavorContains(flavorList, ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
                // Smart line rows are accepted by every index except online/offline.
                switch(_commandIndex){
                case ACCommandIf.COMMAND_FILE_ONLINE_OFFLINE:
                    evt.rejectDrag();
                    break;
                default:
                    evt.acceptDrag (evt.getSourceActions());
                    break;        
                }
            }
            else if (ACClientUtils.flavorContains(flavorList, ACParkedCallsTableTransferable.localParkedCallsTableFlavor)) {
                // Parked-call rows are accepted only by park/unpark.
                switch(_commandIndex){
                case ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK:
                    evt.acceptDrag (evt.getSourceActions());
                    break;
                default:
                    evt.rejectDrag();
                    break;        
                }
            }
            else if (ACClientUtils.flavorContains(flavorList, ACQueuedCallsTableTransferable.localQueuedCallsTableFlavor)) {
                // Queued-call rows are accepted only by answer.
                switch(_commandIndex){
                case ACCommandIf.COMMAND_CALLCONTROL_ANSWER:
                    evt.acceptDrag (evt.getSourceActions());
                    break;
                default:
                    evt.rejectDrag();
                    break;                
                }
            }
            else{
                evt.rejectDrag();
            }
        }

        /**
         * Repeats the dragEnter decision each time the pointer moves. A button disabled partway
         * through a drag therefore starts rejecting.
         */
        public void dragOver(DropTargetDragEvent evt){
            if(!button.isEnabled()){
                evt.rejectDrag();
                return;
            }

            java.util.List flavorList = evt.getCurrentDataFlavorsAsList();
            if (evt.isDataFlavorSupported(ACDirectoryBrowserTransferable.localDirectoryNumberFlavor)) {
                switch(_commandIndex){
                case ACCommandIf.COMMAND_CALLCONTROL_DIAL:
                case ACCommandIf.COMMAND_CALLCONTROL_ANSWER:
                case ACCommandIf.COMMAND_CALLCONTROL_TRANSFER:
                case ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER:
                case ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE:
                case ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK:
                case ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL:
                    evt.acceptDrag (evt.getSourceActions());
                    break;
                default:
                    evt.rejectDrag();
                    break;
                }
            }
            else if (ACClientUtils.flavorContains(flavorList, ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
                switch(_commandIndex){
                case ACCommandIf.COMMAND_FILE_ONLINE_OFFLINE:
                    evt.rejectDrag();
                    break;
                default:
                    evt.acceptDrag (evt.getSourceActions());
                    break;        
                }
            }
            else if (ACClientUtils.flavorContains(flavorList, ACParkedCallsTableTransferable.localParkedCallsTableFlavor)) {
                switch(_commandIndex){
                case ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK:
                    evt.acceptDrag (evt.getSourceActions());
                    break;
                default:
                    evt.rejectDrag();
                    break;        
                }
            }
            else if (ACClientUtils.flavorContains(flavorList, ACQueuedCallsTableTransferable.localQueuedCallsTableFlavor)) {
                switch(_commandIndex){
                case ACCommandIf.COMMAND_CALLCONTROL_ANSWER:
                    evt.acceptDrag (evt.getSourceActions());
                    break;
                default:
                    evt.rejectDrag();
                    break;                
                }
            }
            else{
                evt.rejectDrag();
            }
        }


        /**
         * drop does not test isEnabled and relies on the drag having been rejected earlier. A
         * handler that throws sends control to the catch block, which rejects the drop.
         */
        public void drop(DropTargetDropEvent e){
            Transferable data = e.getTransferable();
            java.util.List flavorList = e.getCurrentDataFlavorsAsList();

            try{
                if (ACClientUtils.flavorContains(flavorList, ACDirectoryBrowserTransferable.localDirectoryNumberFlavor)) {
                    // Directory data arrives as a Vector of number strings.
                    Vector listData = (Vector)data.getTransferData(ACDirectoryBrowserTransferable.localDirectoryNumberFlavor);
                    // Only one number at a time is allowed. For example, a two-number drop is
                    // logged, rejected and ends here. An empty Vector passes this check, and the
                    // drop is still accepted with nothing done.
                    if (listData.size() > 1) {
                        ACLog.info("Drop of multiple numbers not allowed");
                        e.rejectDrop();
                        e.dropComplete(false);
                        return;
                    }

                    String[] check = new String[listData.size()];
                    listData.copyInto(check);

                    // A final copy, so the anonymous Runnable can capture it.
                    final String[] fcheck = check;
                    // The number handling is queued on the Swing event thread. It runs after this
                    // method has already called acceptDrop and dropComplete below. The other three
                    // flavors are handled inside drop, before it accepts.
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // A 2 ms pause on the event thread before the numbers are handled.
                                // Interruption is ignored.
                                try {Thread.sleep(2);} catch(Exception ex){}

                                onDirectoryNumberDrop(fcheck);
                            }
                    });
                } 
                else if (ACClientUtils.flavorContains(flavorList, ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
                    // Table flavors carry a Hashtable keyed by a String row id. Its value types
                    // are cast by each handler, and a wrong type throws into the catch below.
                    Hashtable userData = (Hashtable)data.getTransferData(ACSmartLineTableTransferable.localSmartLineTableFlavor);
                    onSmartLineDrop(userData);
                }
                else if (ACClientUtils.flavorContains(flavorList, ACParkedCallsTableTransferable.localParkedCallsTableFlavor)) {
                    Hashtable userData = (Hashtable)data.getTransferData(ACParkedCallsTableTransferable.localParkedCallsTableFlavor);
                    onParkedCallDrop(userData);
                }
                else if (ACClientUtils.flavorContains(flavorList, ACQueuedCallsTableTransferable.localQueuedCallsTableFlavor)) {
                    Hashtable userData = (Hashtable)data.getTransferData(ACQueuedCallsTableTransferable.localQueuedCallsTableFlavor);
                    onQueuedCallDrop(userData);
                }
                else{
                    ACLog.info("Unsupported Data flavor");
                    e.rejectDrop();
                    e.dropComplete(false);
                    return;
                }

                // Reached only after the flavor's handler returned without throwing.
                e.acceptDrop(e.getDropAction());
                e.dropComplete(true);
            }
            catch(Exception exc){
                // Catches getTransferData failures and bad casts alike. Each is reported to the
                // drag source as a failed drop.
                e.rejectDrop();
                e.dropComplete(false);
                ACLog.error("Error occurred on drop :  " + exc);
            }
        }
        
        /**
         * Fires the button's command once per dropped row, with no number, so any dial number set
         * earlier stays in ACGlobalDialNumber. The call objects are not passed on. Indices with no
         * case here, such as dial, do nothing even though dragEnter accepts them.
         */
        public void onSmartLineDrop(Hashtable data){
            // Hashtable enumeration order is not defined, so rows may be handled in any order.
            Enumeration elements = data.keys();
            while(elements.hasMoreElements()){
                String key = (String)elements.nextElement();
                ACClientCall c1 = (ACClientCall)data.get(key);

                switch(_commandIndex){
                case ACCommandIf.COMMAND_CALLCONTROL_ANSWER:
                    ACLog.debug("Calling answer for call :  "+key);
                    delegateCommand("");
                    break;
                case ACCommandIf.COMMAND_CALLCONTROL_HANGUP:
                    ACLog.debug("Calling drop for call :  "+key);
                    delegateCommand("");
                    break;
                case ACCommandIf.COMMAND_CALLCONTROL_TRANSFER:
                    delegateCommand("");
                    break;
                case ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER:
                    delegateCommand("");
                    break;
                case ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE:
                    delegateCommand("");
                    break;
                case ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD:
                    ACLog.debug("Calling hold for call :  "+key);
                    delegateCommand("");
                    break;
                case ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK:
                    ACLog.debug("Calling park for call :  "+key);
                    delegateCommand("");
                    break;
                case ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL:
                    delegateCommand("");
                    break;
                }
            }
        }

        /**
         * Each row in the Hashtable causes a separate unpark command. Any other command index
         * ignores parked-call rows.
         */
        public void onParkedCallDrop(Hashtable data){
            Enumeration elements = data.keys();
            while(elements.hasMoreElements()){
                String key = (String)elements.nextElement();
                ACClientParkedCall pc = (ACClientParkedCall)data.get(key);

                switch(_commandIndex){
                case ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK:
                    ACLog.debug("Calling unpark for call :  "+key);
                    // Fired synchronously, unlike delegateCommand.
                    ACMain.instance().mainFrame().fireCommand(_commandIndex, ACToolbarButton.this, null);
                    break;
                }
            }
        }

        /**
         * One answer command per queued row. Any other command index does nothing.
         */
        public void onQueuedCallDrop(Hashtable data){
            Enumeration elements = data.keys();
            while(elements.hasMoreElements()){
                String key = (String)elements.nextElement();
                ACClientQueuedCall qc = (ACClientQueuedCall)data.get(key);

                switch(_commandIndex){
                case ACCommandIf.COMMAND_CALLCONTROL_ANSWER:
                    ACLog.debug("Calling answer for queued call :  "+key);
                    ACMain.instance().mainFrame().fireCommand(_commandIndex, ACToolbarButton.this, null);
                    break;
                }
            }
        }


        /**
         * A non-blank number is stored in ACGlobalDialNumber straight away, before the command is
         * queued, so it is already set when fireCommand runs. The value is stored untrimmed: " 555
         * " is kept with its spaces. A blank string leaves the stored value unchanged. A null
         * number throws on trim.
         */
        public void delegateCommand(String number){
            if(!number.trim().equals(""))
                ACGlobalDialNumber.instance().set(number);

            try
            {
                // Each call queues its own event. Called from onDirectoryNumberDrop, which itself
                // runs from a queued Runnable, the command is therefore deferred twice. Several
                // rows give several commands, run in queue order.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // The data argument is always null here; callers pass information only
                            // through ACGlobalDialNumber.
                            ACMain.instance().mainFrame().fireCommand(_commandIndex, ACToolbarButton.this, null);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        }


        /**
         * Null and empty entries are skipped, and an exception on one entry is logged while the
         * loop goes on. Answer and park/unpark accept directory drags in dragEnter but have no
         * case here.
         */
        public void onDirectoryNumberDrop(String[] data) {
            // Because drop rejects Vectors with more than one entry, this array holds at most one
            // number in practice.
            for(int i = 0; i < data.length; i++){
                if(data[i] == null || data[i].equals("")){
                    ACLog.info("Invalid Empty Number");
                    continue;
                }
                
                try {
	                // Each case hands the number to delegateCommand, which stores it and queues
	                // the command.
	                switch(_commandIndex){
	                case ACCommandIf.COMMAND_CALLCONTROL_DIAL:
	                    ACLog.debug("Dialing :  "+ data[i]);
	                    delegateCommand(data[i]);
	                    break;
	                case ACCommandIf.COMMAND_CALLCONTROL_TRANSFER:
	                    ACLog.debug("Transferring to:  "+ data[i]);
	                    delegateCommand(data[i]);
	                    break;
	                case ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER:
	                    ACLog.debug("Consult transferring to:  "+ data[i]);
	                    delegateCommand(data[i]);
	                    break;
	                case ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE:
	                    ACLog.debug("Conferencing with:  "+ data[i]);
	                    delegateCommand(data[i]);
	                    break;
	                case ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL:
	                    ACLog.debug("Transferring to voicemail of:  "+ data[i]);
	                    delegateCommand(data[i]);
	                    break;    
	                }
                }
                catch(Exception excep){
                    ACLog.error("Exception while performing action on dropped data:  " + excep);
                     }
            }
        }
    }


    /**
     * Matches the state against _commandIndices to pick the display position. For example, with
     * indices {10, 11}, labels {"A"} and state 11, the position is 1. Since labels has length 1,
     * "A" is used. A state not in the list returns early and leaves text, tooltip and icon as they
     * were.
     */
    public void setState(int stateIndex) {
        _stateIndex = stateIndex;

        int itemIndex = findItemIndex(stateIndex); 
        if (itemIndex == -1) {
            return;
        }

        try { 
            if (_labels != null && _labels.length > 0) {
                if (itemIndex < _labels.length) {
                    setText(_labels[itemIndex]);
                }
                else {
                    setText(_labels[0]);
                }
            }

            if (_tooltips != null && _tooltips.length > 0) {
                if (itemIndex < _tooltips.length) {
                    setToolTipText(_tooltips[itemIndex]);
                }
                else {
                    setToolTipText(_tooltips[0]);
                }
            }

            if (_icons != null && _icons.length > 0) {
                if (itemIndex < _icons.length) {
                    setIcon(_icons[itemIndex]);
                    // Every icon set through this path also sets a 4-pixel margin on all sides.
                    setMargin(new Insets(4, 4, 4, 4));
                }
                else {
                    setIcon(_icons[0]);
                    setMargin(new Insets(4, 4, 4, 4));
                }
            }
        }
        catch(Exception ex) {
            ACLog.error("Error in toolbar button UI description for labels, tooltips, or icons: " + ex);
        }
    }

    public void setFirer(Object firer) {
        _firer = firer;
    }

    /**
     * Returns the object set through setFirer, or the button itself when none has been set.
     */
    public Object firer() {
        if (_firer == null) {
            return this;
        }
        else {
            return _firer;
        }
    }

    public int stateIndex() {
        return _stateIndex;
    }

    public int commandIndex() {
        return _commandIndex;
    }

    public int[] commandIndices() {
        return _commandIndices;
    }

    /**
     * A linear search of the indices given at construction.
     */
    public boolean matchesCommandIndex(int commandIndex) {
        for (int i = 0; i < _commandIndices.length; i++) {
            if (_commandIndices[i] == commandIndex) return true;
        }
        return false;
    }

    protected Object _firer = null;
    private long _lastClickedAt = 0;

    protected int[] _commandIndices;

    /**
     * A toolbar button carries no data object.
     */
    public Object data(){
        return null;
    }
    /**
     * Returns the position of the first matching entry, so with duplicate indices the earlier
     * position wins. Returns -1 when nothing matches.
     */
    private int findItemIndex(int commandIndex) {
        for (int i = 0; i < _commandIndices.length; i++) {
            if (_commandIndices[i] == commandIndex) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adapts ACCommandStateIf enablement to the Swing enabled flag. Disabling also makes dragEnter
     * and dragOver reject drops.
     */
    public boolean getEnabledState(){
        return isEnabled();
    }
    public void setEnabledState(boolean flag){
        this.setEnabled(flag);
    }
    class ToolbarButtonMouseAdapter extends MouseAdapter {
        public void mouseClicked(MouseEvent evt) {
            // Only the time of the click is recorded, in epoch milliseconds.
            _lastClickedAt = System.currentTimeMillis();
        }
    }

    /**
     * Loaded once for each button, for the default locale at construction time.
     */
    private ACResourceBundle _messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
    private String getMessageString(String key) {
        return _messagesBundle.getString(key);
    }

    /**
     * Returns 0 until the first click.
     */
    public long lastClicked () {
        return _lastClickedAt;
    }

}
