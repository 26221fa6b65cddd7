/*
 * Holds one keyboard shortcut binding: a command index plus a key code and modifier mask, with an
 * optional display name. toXML writes it as a Shortcut element and fromXML rebuilds an item from
 * such an element; the display name is not written, so items read back have a null name until
 * setDisplayName is called. A key code of 0 stands for no shortcut throughout: shortcut() then
 * returns null and toXML omits the key and modifier attributes.
 */
package com.cisco.ac.client;

import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

import org.w3c.dom.Element;

/**
 * The contents of one shortcut item
 */
public class ACShortcutItem
{
    /**
     * @param name String may be null
     * @param index int
     * @param keyStroke KeyStroke may be null
     */
    public ACShortcutItem(String name,int index,KeyStroke keyStroke)
    {
        // A null keystroke leaves the key code and modifiers at 0, meaning no shortcut.
        _commandDisplayName = name;
        _commandIndex       = index;
        if (keyStroke != null)
        {
            _keycode            = keyStroke.getKeyCode();
            _modifiers          = keyStroke.getModifiers();
        }
    } /* ctor */

    /**
     * @param index int
     * @param keyStroke KeyStroke may be null
     */
    public ACShortcutItem(int index,KeyStroke keyStroke)
    {
        this(null,index,keyStroke);
    } /* ctor */

    /**
     * @param index int
     * @param keycode int
     * @param modifiers int
     */
    public ACShortcutItem(int index,int keycode,int modifiers)
    {
        // The display name stays null here; fromXML builds items through this constructor.
        _commandIndex       = index;
        _keycode            = keycode;
        _modifiers          = modifiers;
    } /* ctor */

    /**
     * @return KeyStroke may be null
     */
    public KeyStroke shortcut()
    {
        // Key code 0 means unset, so modifiers alone never produce a shortcut.
        if (_keycode == 0)
        {
            return null; // no keycode
        }
        return KeyStroke.getKeyStroke(_keycode,_modifiers);
    } /* shortcut() */

    /**
     * @return int command index
     */
    public int commandIndex()
    {
        return _commandIndex;
    } /* commandIndex() */

    /**
     * @return String may be null
     */
    public String displayName()
    {
        return _commandDisplayName;
    } /* displayName() */

    /**
     * @param name String may be null
     */
    public void setDisplayName(String name)
    {
        _commandDisplayName = name;
    } /* setDisplayName() */

    /**
     * @param keyStroke KeyStroke may be null
     */
    public void setShortcut(KeyStroke keyStroke)
    {
        // Clearing resets the modifiers as well as the key code, so no stale modifiers are left
        // behind.
        if (keyStroke == null)
        {
            _keycode    = 0;
            _modifiers  = 0;
        }
        else
        {
            _keycode            = keyStroke.getKeyCode();
            _modifiers          = keyStroke.getModifiers();
        }
    } /* setShortcut() */

    /**
     * @return String always
     */
    public String toXML()
    {
        StringBuffer strbuf = new StringBuffer(32);
        strbuf.append("<").append(SHORTCUT_TAG);
        strbuf.append(" ").append(COMMAND_ATTR);
        strbuf.append("=\"").append(_commandIndex).append("\"");
        // Modifiers are written only along with a key, each set bit as an attribute with value
        // "1", in control, alt, shift order before the key. Example: index 5, key code 65 and CTRL
        // give <Shortcut command="5" control="1" key="65"/>.
        if (_keycode != 0)
        {
            String keystring = _keycode + "";
            if (_modifiers != 0)
            {
                if ((_modifiers & InputEvent.CTRL_MASK) != 0)
                    strbuf.append(' ').append(CONTROL_MODIFIER).append('=').append(SET);
                if ((_modifiers & InputEvent.ALT_MASK) != 0)
                    strbuf.append(' ').append(ALT_MODIFIER).append('=').append(SET);
                if ((_modifiers & InputEvent.SHIFT_MASK) != 0)
                    strbuf.append(' ').append(SHIFT_MODIFIER).append('=').append(SET);
            }
            strbuf.append(' ').append(KEY_ATTR).append("=\"").append(keystring).append("\"");
        }

        strbuf.append("/>");
        return strbuf.toString();
    } /* toXML() */

    /**
     * @throws ACReadException
     * @return ACShortcutItem always
     */
    public static ACShortcutItem
    fromXML(Element element)
    throws ACReadException
    {
        // DOM getAttribute returns an empty string for a missing attribute, so the length checks
        // below test for presence.
        String altAttr      = element.getAttribute(ALT_MODIFIER);
        String ctrlAttr     = element.getAttribute(CONTROL_MODIFIER);
        String shiftAttr    = element.getAttribute(SHIFT_MODIFIER);
        String cmdidxAttr   = element.getAttribute(COMMAND_ATTR);
        String keyStroke    = element.getAttribute(KEY_ATTR);
        int keycode = 0;

        // A missing command attribute is an error.
        if (cmdidxAttr.length() == 0)
        {
            throw new ACReadException("No command index in shortcut key");
        } /* no cmdidxAttr */
        int commandIndex = -1;
        try
        {
            // An unparsable command leaves -1, which the check below rejects as a bad index.
            commandIndex = Integer.parseInt(cmdidxAttr);
        }
        catch (Exception ex)
        {
        }
        try
        {
            // A missing or non-numeric key gives 0, an item without a shortcut rather than an
            // error.
            keycode = Integer.parseInt(keyStroke);
        }
        catch (Exception ex)
        {
            keycode = 0;
        }
        if (commandIndex < 0)
            throw new ACReadException("Bad command index");

        int modifiers = 0;
        // Any non-empty value turns the modifier on, so only a missing or empty attribute leaves
        // it off.
        if (altAttr.length() > 0)
            modifiers |= InputEvent.ALT_MASK;
        if (ctrlAttr.length() > 0)
            modifiers |= InputEvent.CTRL_MASK;
        if (shiftAttr.length() > 0)
            modifiers |= InputEvent.SHIFT_MASK;

        return new ACShortcutItem(commandIndex, keycode, modifiers);
    } /* fromXML() */

    /**
     * @return String always
     */
    public String toString()
    {
        // Prefixes the menu path that the main frame returns for this command, so the
        // application's main frame must already exist; with no path the display name alone is
        // returned, which may be null.
        String tree = ACMain.instance().mainFrame().menuHeirarchyFromCommandIndex(_commandIndex);
        if (tree == null)
            return _commandDisplayName;
        return tree + _commandDisplayName;
    } /* toString() */

    /**
     * @return String always
     */
    public String toString1()
    {
        // Compact text form, for example name "Copy", index 5 and key 65 give "Copy,5,
        // KeyCode=65".
        StringBuffer strbuf = new StringBuffer(32);
        if (_commandDisplayName != null)
            strbuf.append(_commandDisplayName).append(',');
        strbuf.append(_commandIndex).append(", ");
        if (_keycode != 0)
            strbuf.append("KeyCode=").append(_keycode);
        else
            strbuf.append("KeyCode=");
        return strbuf.toString();
    } /* toString1() */

    protected String    _commandDisplayName;
    protected int       _commandIndex;
    protected int       _keycode    = 0; // if 0, shortcut() is null
    protected int       _modifiers  = 0;

    /**
     * The value includes its quotes so it can be appended directly after '='.
     */
    private static final String SET                 = "\"1\"";
    private static final String ALT_MODIFIER        = "alt";
    private static final String CONTROL_MODIFIER    = "control";
    private static final String SHIFT_MODIFIER      = "shift";
    private static final String KEY_ATTR            = "key";

    public static final String SHORTCUT_TAG         = "Shortcut";
    private static final String COMMAND_ATTR        = "command";

} /* ACShortcutItem */
