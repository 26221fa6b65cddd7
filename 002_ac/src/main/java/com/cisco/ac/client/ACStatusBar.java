/*
 * Builds a status bar with a stretching message label in the center and, on the east, a row
 * holding the dial string, a pop-to-top toggle button and the link, online and connection status
 * labels. Most setters pad their text with a space on each side. Clicks on the toggle come back to
 * actionPerformed, which tells the main frame and keeps the tooltip in step, while setPopToTop
 * changes only the button and its tooltip.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACUIBundles;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.plaf.metal.MetalLookAndFeel;

public final class ACStatusBar extends JPanel implements ActionListener
{
	// ======================================================================
	// constructor
	// ======================================================================
	public ACStatusBar()
	{
		setLayout(new BorderLayout());

		createStatusComponents();
	}

	// ======================================================================
	// JPopperButton
	// The pop-up/pop-down button.
	// ======================================================================
	class JPopperButton extends JToggleButton
	{
		// ======================================================================
		// constructor
		// ======================================================================
		public JPopperButton(Icon icon)
		{
			super(icon);
		}

		// ======================================================================
		// isFocusable
		// The button should not grab the focus (i.e. the keyboard input).
		// ======================================================================
		public boolean isFocusable()
		{
			return false;
		}

		// ======================================================================
		// isFocusPainted
		// If the button has the focus, the border should not be painted.
		// ======================================================================
		public boolean isFocusPainted()
		{
			return false;
		}

		// ======================================================================
		// getMargin
		// No margin.
		// ======================================================================
		public Insets getMargin()
		{
			// Always returns the shared one-pixel inset on every side, so any margin given through
			// setMargin has no effect on this button.
			return POPPER_INSETS;
		}
	}

	private static final Insets POPPER_INSETS = new Insets(1, 1, 1, 1);

	/**
	 * The runs of spaces give each label a starting width before any status text is set.
	 */
	private JLabel _messagePanel = new JLabel("                ");
	private JLabel _onlineStatusPanel = new JLabel("               ");
	private JLabel _connectionStatusPanel = new JLabel("                             ");
	private JLabel _linkStatusPanel = new JLabel("                             ");
	private JLabel _dialStringPanel = new JLabel("  ");

	private JPopperButton _popper;
	private String _popperTip;

	public void createStatusComponents()
	{
		// pop to top button
		_popper = new JPopperButton(new ImageIcon("images/pop_to_top.gif"));
		// The tooltip is read once from the global UI bundle for the default locale and kept so it
		// can be restored whenever pop-to-top is switched off. An empty string leaves the button
		// without an initial tooltip.
		_popperTip = ACUIBundles.instance().globalUIBundle(Locale.getDefault()).getString("AC_StatusBar_PopToTop");
		if (_popperTip.length() > 0)
			_popper.setToolTipText(_popperTip);

		_messagePanel.setBorder(BorderFactory.createLoweredBevelBorder());
		_connectionStatusPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		_onlineStatusPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		_linkStatusPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		_dialStringPanel.setBorder(BorderFactory.createLoweredBevelBorder());

		// Going through setDialString makes the dial-string label start out padded to its minimum
		// width.
		setDialString(" ");

		add(_messagePanel, "Center");

		JPanel eastPanel = new JPanel();
		eastPanel.setLayout(new BoxLayout(eastPanel, BoxLayout.X_AXIS));
		eastPanel.add(_dialStringPanel);
		eastPanel.add(_popper);
		_popper.addActionListener(this);
		eastPanel.add(_linkStatusPanel);
		eastPanel.add(_onlineStatusPanel);
		eastPanel.add(_connectionStatusPanel);
		add(eastPanel, "East");

		colorSchemeChanged();
	}

	/**
	 * Sets the text colour of all five labels to the black of the current Metal theme. It runs at
	 * the end of createStatusComponents and can be called again later.
	 */
	public void colorSchemeChanged()
	{
		_onlineStatusPanel.setForeground(MetalLookAndFeel.getBlack());
		_linkStatusPanel.setForeground(MetalLookAndFeel.getBlack());
		_messagePanel.setForeground(MetalLookAndFeel.getBlack());
		_connectionStatusPanel.setForeground(MetalLookAndFeel.getBlack());
		_dialStringPanel.setForeground(MetalLookAndFeel.getBlack());
	}

	public static final int STATE_NOT_CONNECTED = 1;
	public static final int STATE_OFFLINE = 2;
	public static final int STATE_ONLINE = 3;

	/**
	 * STATE_ONLINE and STATE_OFFLINE choose the online or offline icon, while STATE_NOT_CONNECTED
	 * or any other value removes the icon.
	 */
	public void setOnlineStatus(String status, int state)
	{
		_onlineStatusPanel.setText(" " + status + " ");

		if (state == STATE_ONLINE)
			_onlineStatusPanel.setIcon(new ImageIcon("images/go_online_16.gif"));
		else if (state == STATE_OFFLINE)
			_onlineStatusPanel.setIcon(new ImageIcon("images/go_offline_16.gif"));
		else
			_onlineStatusPanel.setIcon(null);
	}

	public void setConnectionStatus(String status)
	{
		_connectionStatusPanel.setText(" " + status + " ");
	}

	public void setMessage(String message)
	{
		_messagePanel.setText(message);
	}

	public void setLinkStatus(String status, int _callControlStatus)
	{
		_linkStatusPanel.setText(" " + status + " ");
	}

	/**
	 * Pads to the right to the minimum required dial string length.
	 */
	private static final int MIN_DIAL_STRING_LENGTH = 10;

	/**
	 * Wraps the text in one space on each side, then appends spaces while the length is at most
	 * MIN_DIAL_STRING_LENGTH, so the result is at least 11 characters. For example, "123" becomes
	 * " 123 " (5) plus 6 spaces, and longer strings are kept whole.
	 */
	public void setDialString(String dialString)
	{
		StringBuffer dialStringBuffer = new StringBuffer(32);
		dialStringBuffer.append(' ').append(dialString).append(' ');

		for (int i = dialStringBuffer.length(); i <= MIN_DIAL_STRING_LENGTH; i++)
			dialStringBuffer.append(' ');

		_dialStringPanel.setText(dialStringBuffer.toString());
	}

	public void setPreferredSizes()
	{
	}

	/**
	 * Inverts the current selection: a selected button is switched off and an unselected one on,
	 * with the tooltip updated to match.
	 */
	public void setPopToTop()
	{
		boolean popToTop = true;
		if (_popper.isSelected())
			popToTop = false;

		setPopToTop(popToTop);
	}

	/**
	 * The tooltip is hidden while pop-to-top is on and shows _popperTip while it is off. The main
	 * frame is not notified here; in this class only actionPerformed does that.
	 */
	public void setPopToTop(boolean popToTop)
	{
		_popper.setSelected(popToTop);

		if (popToTop)
			_popper.setToolTipText(null);
		else
			_popper.setToolTipText(_popperTip);
	}

	public static final int CALL_CONTROL_UP = 4;
	public static final int CALL_CONTROL_DOWN = 5;

	public void actionPerformed(ActionEvent actionEvent)
	{
		// The toggle button has already flipped its selection when the action fires, so the new
		// state goes straight to the main frame.
		if (actionEvent.getSource() == _popper)
		{
			if (_popper.isSelected())
			{
				ACMain.instance().mainFrame().setPopToTop(true);

				_popper.setToolTipText(null);
			}
			else
			{
				ACMain.instance().mainFrame().setPopToTop(false);

				_popper.setToolTipText(_popperTip);
			}
		}
	}
}
