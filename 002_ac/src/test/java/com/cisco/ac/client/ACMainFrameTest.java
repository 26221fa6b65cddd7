/*
 * Starts the logged-in client once for the class and drives its main frame as a user would:
 * commands go through fireCommand, menu items are found by their command index, and buttons are
 * clicked, all on the event thread. Each test then checks the frame's state and often the XML the
 * frame or its windows write, so a setting changed by one test stays in place for the later ones.
 * Dialogs that a command opens modally are answered by whenShown handlers registered before the
 * command fires.
 */
package com.cisco.ac.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.ac.client.util.ACClientUtils;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/** The logged-in main frame, started as ACMain starts it, and the jobs of its menus and toolbar. */
public class ACMainFrameTest {
	private static ACMainFrame _frame;

	@BeforeClass
	public static void start() throws Exception {
		_frame = ACClientTestSupport.startClient();
	}

	/** Runs on the event thread, as a click does. */
	private static void onEdt(Runnable r) throws Exception {
		// invokeAndWait blocks until the runnable has run, so the checks after onEdt see its
		// effects.
		SwingUtilities.invokeAndWait(r);
	}

	/** The item of the menus below the element that fires the command. */
	private static ACMenuItem menuItem(MenuElement menu, int command) {
		// Depth-first over the menu tree: a matching ACMenuItem is returned before its own
		// children are searched, and null comes back when nothing below the element matches.
		for (MenuElement child : menu.getSubElements()) {
			if (child instanceof ACMenuItem && ((ACMenuItem) child).commandIndex() == command) {
				return (ACMenuItem) child;
			}
			ACMenuItem item = menuItem(child, command);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void frameShowsTheFiveWindows() {
		assertTrue(_frame.isShowing());
		// Only visible internal frames count; the speed dial and directory titles are checked by
		// prefix rather than in full.
		List<String> titles = Arrays.stream(_frame._desktop.getAllFrames()).filter(JInternalFrame::isVisible)
				.map(JInternalFrame::getTitle).collect(Collectors.toList());
		assertEquals(5, titles.size());
		assertTrue(titles.toString(), titles.contains("Call Details") && titles.contains("Parked Calls")
				&& titles.contains("Queued Calls"));
		assertTrue(titles.toString(), titles.stream().anyMatch(t -> t.startsWith("Speed Dials"))
				&& titles.stream().anyMatch(t -> t.startsWith("Directory")));
	}

	@Test
	public void toolbarButtonTakesTheOperatorOnlineAndOffline() throws Exception {
		ACToolbarButton button = ACClientTestSupport.find(_frame._toolbar, ACToolbarButton.class, b -> b.commandIndex() == 5);
		onEdt(button::doClick);
		assertTrue(_frame.isOnline());
		assertEquals("Go Offline", button.getText());
		Thread.sleep(400);
		onEdt(button::doClick);
		assertFalse(_frame.isOnline());
		assertEquals("Go Online", button.getText());
	}

	@Test
	public void textSizeIsSetAndSaved() throws Exception {
		// Command 60 sets text size 1 and command 62 sets size 3 in the smart line window's
		// position XML.
		onEdt(() -> _frame.fireCommand(60, null, null));
		assertTrue(_frame._smartLineWindow.toPositionXML().contains("<SmartLineWindowFont>1<"));
		onEdt(() -> _frame.fireCommand(62, null, null));
		assertTrue(_frame._smartLineWindow.toPositionXML().contains("<SmartLineWindowFont>3<"));
	}

	@Test
	public void defaultLayoutPutsFrameAndWindowsBack() throws Exception {
		Rectangle speedDials = _frame._speedDialWindow.getBounds();
		onEdt(() -> {
			// Moves and shrinks the frame and the speed dial window first, so the default layout
			// command 80 has something to undo.
			_frame.setBounds(10, 10, 500, 400);
			_frame._speedDialWindow.setBounds(0, 0, 50, 50);
			_frame.fireCommand(80, null, null);
		});
		// the display reports the frame's new bounds a moment later
		for (int i = 0; i < 50 && !_frame.getBounds().equals(new Rectangle(0, 0, 778, 596)); i++)
			Thread.sleep(100);
		// The default frame bounds are 0,0 778x596; the speed dial window leaves 0,0 50x50 but
		// gets back the size it had before the test shrank it.
		assertEquals(new Rectangle(0, 0, 778, 596), _frame.getBounds());
		assertNotEquals(new Rectangle(0, 0, 50, 50), _frame._speedDialWindow.getBounds());
		assertEquals(speedDials.getSize(), _frame._speedDialWindow.getBounds().getSize());
	}

	@Test
	public void lockWindowsFreezesAndUnfreezesTheWindows() throws Exception {
		// Menu command 92 toggles the lock: the first click makes every internal frame
		// non-resizable and relabels the item "Unlock Windows", and the second click restores
		// both.
		ACMenuItem lock = menuItem(_frame.getJMenuBar(), 92);
		onEdt(lock::doClick);
		assertTrue(Arrays.stream(_frame._desktop.getAllFrames()).noneMatch(JInternalFrame::isResizable));
		assertEquals("Unlock Windows", lock.getText());
		onEdt(lock::doClick);
		assertTrue(Arrays.stream(_frame._desktop.getAllFrames()).allMatch(JInternalFrame::isResizable));
		assertEquals("Lock Windows", lock.getText());
	}

	@Test
	public void colourSchemeIsAppliedAndSaved() throws Exception {
		// Command 102 is the Blue colour scheme; choosing it installs the Metal theme of that name
		// and writes it into the frame's XML.
		ACMenuItem blue = menuItem(_frame.getJMenuBar(), 102);
		assertEquals("Blue", blue.getText());
		onEdt(blue::doClick);
		assertEquals("Blue", MetalLookAndFeel.getCurrentTheme().getName());
		assertTrue(_frame.writeXMLData().contains("<ColorScheme>Blue</ColorScheme>"));
	}

	@Test
	public void toolbarPopupMovesTheToolbar() throws Exception {
		// Command 70 in the toolbar's popup menu docks the toolbar on the west side, turns it
		// vertical and saves its position as left.
		ACMenuItem left = menuItem(_frame._toolbar.getComponentPopupMenu(), 70);
		onEdt(left::doClick);
		assertEquals(BorderLayout.WEST, ((BorderLayout) _frame._contentPane.getLayout()).getConstraints(_frame._toolbar));
		assertEquals(ACToolBar.VERTICAL, _frame._toolbar.getOrientation());
		assertTrue(_frame.writeXMLData().contains("<ToolBarPosition>left</ToolBarPosition>"));
	}

	@Test
	public void shortcutDialogSetsAShortcut() throws Exception {
		FutureTask<Object> answer = ACClientTestSupport.whenShown("Keyboard Shortcuts", d -> {
			JList list = ACClientTestSupport.find(d, JList.class, l -> true);
			// The loop does not stop at a match, so the last item with command 80 is the one
			// selected.
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (((ACShortcutItem) list.getModel().getElementAt(i)).commandIndex() == 80) {
					list.setSelectedIndex(i);
				}
			}
			for (String modifier : new String[] {"Ctrl", "Shift", "Alt"}) {
				// Only Ctrl is ticked and Shift and Alt are cleared, so the shortcut is Ctrl
				// alone.
				ACClientTestSupport.find(d, JCheckBox.class, c -> modifier.equals(c.getText())).setSelected(modifier.equals("Ctrl"));
			}
			JTextField key = ACClientTestSupport.find(d, JTextField.class, f -> true);
			for (java.awt.event.KeyListener l : key.getKeyListeners()) {
				// The field's listeners get a released F2 directly; the shortcut saved for command
				// 80 must then be Ctrl+F2 on key release.
				l.keyReleased(new KeyEvent(key, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
			}
			SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "Save and Close").doClick());
			return null;
		});
		// Command 21 opens the Keyboard Shortcuts dialog that the handler above fills and saves.
		onEdt(() -> _frame.fireCommand(21, null, null));
		answer.get(30, TimeUnit.SECONDS);
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.CTRL_MASK, true),
				ACShortcutKeys.instance().shortcut(80).shortcut());
	}

	@Test
	public void aboutShowsClientAndServerVersions() throws Exception {
		FutureTask<String> labels = ACClientTestSupport.whenShown("About Operator Console", d -> {
			StringBuilder texts = new StringBuilder();
			// The predicate appends each label's text and a '|' and always yields false, since
			// append returns the builder, so find never stops early and collects every label it
			// visits.
			ACClientTestSupport.find(d, JLabel.class, l -> texts.append(l.getText()).append('|') == null);
			SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "OK").doClick());
			return texts.toString();
		});
		onEdt(() -> _frame.fireCommand(51, null, null));
		String shown = labels.get(30, TimeUnit.SECONDS);
		String server = ACClientCommunication.instance().getServerVersion();
		// Caption and value are separate labels, so "Client version:|" followed by the version and
		// '|' shows that they are adjacent.
		assertTrue(shown, shown.contains("Client version:|" + com.cisco.ac.common.ACVersion.version() + "|"));
		assertTrue(shown, shown.contains("Server version:|" + server + "|"));
	}

	/** Upgrade with no client plugin on the server: the download fails and the client keeps running. */
	@Test
	public void failedUpgradeDownloadKeepsTheClient() {
		// Every permission is allowed but System.exit throws, so an upgrade that tries to stop the
		// client fails the test instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("the client exited");
			}
		});
		try {
			ACClientUtils.upgradeClient();
		} finally {
			// Removed in finally, even when the upgrade throws, so later tests run without it.
			System.setSecurityManager(null);
			new java.io.File("bin\\CiscoWebAttendant.exe").delete();
		}
		assertTrue(_frame.isDisplayable());
	}

	@Test
	public void starPlusAndPoundKeysGoToTheDialBuffer() throws Exception {
		// Each key runs the action that the WHEN_IN_FOCUSED_WINDOW input map binds to its typed
		// KeyStroke, invoked with a null event.
		InputMap keys = _frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		onEdt(() -> {
			ACGlobalDialNumber.instance().clear();
			for (char c : "*+#".toCharArray()) {
				_frame.getRootPane().getActionMap().get(keys.get(KeyStroke.getKeyStroke(c))).actionPerformed(null);
			}
		});
		assertEquals("*+#", ACGlobalDialNumber.instance().dialString());
		// Empties the buffer again so later tests that dial start from no digits.
		onEdt(ACGlobalDialNumber.instance()::clear);
	}

	@Test
	public void unknownLogoutReasonKeepsTheSession() {
		// Reason 7 is not one the frame acts on, so the frame stays displayable.
		_frame.logout(7);
		assertTrue(_frame.isDisplayable());
	}

	@Test
	public void userSettingsAreSavedToTheServerAndReadBack() throws Exception {
		// Command 74 puts the toolbar at the bottom, saved as "down"; write sends the settings and
		// read fetches them back as a DOM document.
		onEdt(() -> _frame.fireCommand(74, null, null));
		ACUserSettings.instance().write();
		Document document = ACUserSettings.instance().read();
		assertEquals("down", ACClientUtils.getTextFromElement(document, "ToolBarPosition"));
		assertEquals(_frame.getWidth(), _frame.windowPositionFromXML(document).width());
	}
}
