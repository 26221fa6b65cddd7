/*
 * Shows a directory search window inside the main desktop: a search bar above a single-selection
 * table of directory entries, from which the selected entry's work number can be dialled,
 * transferred, consult-transferred or conferenced. The constructor reads saved settings from an
 * XML document, builds the search bar, table, popup menu and drag-and-drop hooks, and registers
 * the window with the main frame as a command target. Column positions and widths are kept in
 * static fields of ACDirMisc that toPositionXML later writes back under the same tags, so the next
 * construction can restore them. Call commands store the selected number in the ACGlobalDialNumber
 * singleton and re-fire the command through the main frame. Calls dragged from the calls tree and
 * dropped on a row are sent to the server as blind transfer requests to that row's number.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.directory.ACDirMisc;
import com.cisco.ac.client.directory.ACDirectoryTableListener;
import com.cisco.ac.client.directory.ACDirectoryTableModel;
import com.cisco.ac.client.dragsupport.ACCallsTreeTransferable;
import com.cisco.ac.client.dragsupport.ACDirectoryBrowserDragGestureAdapter;
import com.cisco.ac.client.dragsupport.ACDragSourceAdapter;
import com.cisco.ac.client.dragsupport.ACDropTargetAdapter;
import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.ACHeaderCellRenderer;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallBlindTransferRequest;
import com.cisco.ma.service.client.protocol.UserDirectoryEntry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles commands routed by the main frame through invoke. As a FocusListener on the table, it
 * hands keyboard focus back to the main frame whenever the table takes it.
 */
public class ACDirectorySearchWindow
	extends JInternalFrame
	implements ACCommandTargetIf, ACDesktopWindowIf, ACGlobalDefinesIf, FocusListener
{
	// Custom header renderer for the table columns.
	private ACHeaderCellRenderer _headerRenderer = new ACHeaderCellRenderer();

	/**
	 * Element name used both to find the saved position in windowPositionFromXML and to wrap the
	 * position written by toPositionXML.
	 */
	private static final String WINDOW_POSITION_TAG = "DirectoryWindowPosition";

	/**
	 * Bounds used whenever no usable saved position exists, both in windowPositionFromXML and in
	 * setDefaultLayout.
	 */
	private static final int DEFAULT_WIDTH = 386;
	private static final int DEFAULT_HEIGHT = 200;
	private static final int DEFAULT_X = 381;
	private static final int DEFAULT_Y = 201;
	/**
	 * Width-by-height sizes for Box rigid areas: the h-prefixed ones are horizontal gaps one pixel
	 * high, and the v-prefixed ones are vertical struts one pixel wide.
	 */
	private static final Dimension hpad5 = new Dimension(5, 1);
	private static final Dimension hpad15 = new Dimension(15, 1);
	private static final Dimension hpad25 = new Dimension(25, 1);
	private static final Dimension hpad10 = new Dimension(10, 1);
	private static final Dimension hpad100 = new Dimension(100, 1);
	private static final Dimension vpad5 = new Dimension(1, 5);
	private static final Dimension vpad10 = new Dimension(1, 10);
	private static final Dimension vpad30 = new Dimension(1, 30);
	private static final Dimension vpad100 = new Dimension(1, 100);
	private static final Dimension vpad200 = new Dimension(1, 200);
	/**
	 * Fixed minimum, maximum and preferred size of the search text field, 150 by 22 pixels.
	 */
	private static final Dimension fsize = new Dimension(150, 22);
	private static final Dimension fsizeDept = new Dimension(200, 22);
	/**
	 * Element names in the settings XML; each is read by one of the FromXML methods and written
	 * back by toPositionXML.
	 */
	private static final String WINDOW_FONT = "DirectoryWindowFont";
	private static final String ROW_HEIGHT = "DirectoryTableHeight";
	private static final String WIDTH_COLUMN_DIRECTORY_NAME = "DirectoryNameColumnWidth";
	private static final String WIDTH_COLUMN_DIRECTORY_NUMBER = "DirectoryNumberColumnWidth";
	private static final String WIDTH_COLUMN_DIRECTORY_DEPARTMENT = "DirectoryDepartmentColumnWidth";
	private static final String POSITION_COLUMN_DIRECTORY_NAME = "DirectoryNameColumnPosition";
	private static final String POSITION_COLUMN_DIRECTORY_NUMBER = "DirectoryNumberColumnPosition";
	private static final String POSITION_COLUMN_DIRECTORY_DEPARTMENT = "DirectoryDepartmentColumnPosition";
	private static final int STATUS_COLUMN_WIDTH = 32;
	protected ACMainFrame _mainframe;

	/**
	 * Popup shown on a popup-trigger click in the table; DirectoryTableMouseListener enables or
	 * disables its call items just before showing it.
	 */
	protected JPopupMenu _directoryPopup;
	/**
	 * Holds one of the TEXT_SIZE_* constants; it is saved under WINDOW_FONT and turned into a font
	 * by setTextFont.
	 */
	private int _textSize = TEXT_SIZE_MEDIUM;
	/**
	 * Pixel row height. setTextFont recomputes it whenever the table can supply a Graphics2D;
	 * while it is 0, setTextFont changes neither the font nor the row height.
	 */
	private int _rowHeight = 0;
	/**
	 * The table's default font, captured in buildWindow. Every derived text size is an offset from
	 * its size, so it must be set before setTextFont runs.
	 */
	private Font _mediumFont = null;
	private ACDirectoryTableModel _tableModel = null;
	/**
	 * Position read at construction. Its bounds are applied at once, but its maximized or
	 * iconified state is applied only in windowVisible.
	 */
	private ACWindowPosition _initialWindowPosition;
	/**
	 * Rows that were selected when the frame was last deactivated, restored on activation; it
	 * starts empty, so the first activation changes nothing.
	 */
	private int _lastDirectoryEntryIndex[] = new int[0];

	protected JTable _table;

	private final ImageIcon ICON_DIRECTORY_WINDOW =
		new ImageIcon(IMAGE_PATH + "dir_blue_16.gif");
	/**
	 * Search text field; pressing Enter in it sends an action event to the shared table listener.
	 */
	private JTextField _jtxt;
	private JScrollPane _scrollPane;

	//	---------------------------------------------------------------------------------

	public ACDirectorySearchWindow(ACMainFrame mainframe, Document document)
	{
		_mainframe = mainframe;
		// Must run before buildWindow, because buildWindow applies the saved widths at the column
		// indices stored here.
		getColumnPositionsFromXML(document);
		buildWindow(document);
		buildPopupMenu();
		setFrameIcon(ICON_DIRECTORY_WINDOW);

		// Only the bounds are set now; the saved maximized or iconified state waits until
		// windowVisible.
		_initialWindowPosition = windowPositionFromXML(document);
		setWindowPosition(_initialWindowPosition);
		// -1 is the sentinel for a missing document, a missing element or unparsable text.
		_textSize = textSizeFromXML(document);
		if (_textSize == -1)
			_textSize = TEXT_SIZE_MEDIUM;
		// rowHeightFromXML already yields 0 on any failure, and a negative saved value is also
		// clamped to 0.
		_rowHeight = rowHeightFromXML(document);
		if (_rowHeight < 0)
			_rowHeight = 0;
		// When the table has no graphics context yet, the loaded _rowHeight is kept and applied
		// with the font if it is nonzero; otherwise setTextFont replaces it with a freshly
		// measured height.
		setTextFont();

		// The window cannot be closed, only resized, maximized or iconified.
		setClosable(false);
		setResizable(true);
		setMaximizable(true);
		setIconifiable(true);
		// Registration lets the main frame route commands to invoke.
		_mainframe.addCommandTarget(this);
		// Keeps the icon position and the table selection in step with the frame state
		addInternalFrameListener(new ACInternalFrameListener(this));
	}

	//	---------------------------------------------------------------------------------

	protected JRootPane createRootPane()
	{
		// JInternalFrame calls this from its own constructor, so this root pane subclass is in
		// place before buildWindow adds any content.
		return new JRootPane()
		{
			// Disable focus traversal from within directory window
			public boolean isFocusCycleRoot()
			{
				return false;
			}
		};
	}
	//	---------------------------------------------------------------------------------

	/**
	 * Parse an XML document for column positions
	 * @param settingsDocument the XML user settings document
	 */
	public void getColumnPositionsFromXML(Document settingsDocument)
	{
		// A null document leaves the static ACDirMisc column indices as they are.
		if (settingsDocument == null)
		{
			return;
		}
		// The three values are parsed in one try block, so any exception from reading or parsing
		// resets all three to 0, 1, 2. For example, a valid name position of 2 followed by a
		// missing number position still ends with the name column at 0.
		try
		{
			String s =
				ACClientUtils.getTextFromElement(
					settingsDocument,
					POSITION_COLUMN_DIRECTORY_NAME);
			ACDirMisc.NCOL_NA = Integer.parseInt(s);
			s =
				ACClientUtils.getTextFromElement(
					settingsDocument,
					POSITION_COLUMN_DIRECTORY_NUMBER);
			ACDirMisc.NCOL_TN = Integer.parseInt(s);
			s =
				ACClientUtils.getTextFromElement(
					settingsDocument,
					POSITION_COLUMN_DIRECTORY_DEPARTMENT);
			ACDirMisc.NCOL_DP = Integer.parseInt(s);
		}
		catch (Exception ex)
		{
			ACLog.debug(
				"ACDirectorySearchWindow: Caught an exception while reading column positions from XML "
					+ ex);

			// Default positions
			ACDirMisc.NCOL_NA = 0;
			ACDirMisc.NCOL_TN = 1;
			ACDirMisc.NCOL_DP = 2;
		}
	}

	//	---------------------------------------------------------------------------------

	/**
	 * Parse an XML document for column widths
	 * @param settingsDocument the XML user settings document
	 */
	public void getColumnWidthsFromXML(Document settingsDocument) throws Exception
	{
		// Unlike the position reader, this one lets exceptions escape; buildWindow catches them
		// and skips applying widths. Fields parsed before the failure keep their new values: if
		// the name width parses and the number width does not, only WIDTH_NA changes.
		if (settingsDocument == null)
			return;
		String s = ACClientUtils.getTextFromElement(settingsDocument, WIDTH_COLUMN_DIRECTORY_NAME);
		ACDirMisc.WIDTH_NA = Integer.parseInt(s);
		s = ACClientUtils.getTextFromElement(settingsDocument, WIDTH_COLUMN_DIRECTORY_NUMBER);
		ACDirMisc.WIDTH_TN = Integer.parseInt(s);
		s =
			ACClientUtils.getTextFromElement(
				settingsDocument,
				WIDTH_COLUMN_DIRECTORY_DEPARTMENT);
		ACDirMisc.WIDTH_DP = Integer.parseInt(s);
	}

	//	---------------------------------------------------------------------------------

	private String getSelectedDirectoryNumber()
	{
		// getSelectedRow returns -1 when nothing is selected, and that index is passed straight to
		// the model.
		int rowIndex = _table.getSelectedRow();
		UserDirectoryEntry user = _tableModel.getUserAtRow(rowIndex);
		if(user == null)
			return null;
		// The work number may be null or empty; every caller treats both as "no number".
		return user._workNumber;
	}

	//	---------------------------------------------------------------------------------

	private String getMessageString(String key)
	{
		return _mainframe.messagesBundle().getString(key);
	}

	//	---------------------------------------------------------------------------------

	public int invoke(ACCommandSourceIf source, ActionEvent event)
	{
		// Commands are chosen by the source's command index, not by the event.
		int commandID = source.commandIndex();
		switch (commandID)
		{
			// With no number, PROPAGATE lets other targets handle the command. Otherwise the
			// number is stored with a second argument that is true only when the command was fired
			// by something other than this window; the popup listener sets the firer to this
			// window, so popup commands pass false. The command is then re-fired with this window
			// as its source, and DO_NOT_PROPAGATE ends routing here.
			case COMMAND_CALLCONTROL_DIAL :
				{
					ACLog.debug("Command ID: COMMAND_CALLCONTROL_DIAL");
					String number = getSelectedDirectoryNumber();
					if(number == null || number.equals(""))
						return PROPAGATE;
					ACGlobalDialNumber.instance().set(
						number,
						source.firer() != this,
						false);
					_mainframe.fireCommand(commandID, this, null);
					return DO_NOT_PROPAGATE;
				}
			// Same pattern as the dial case, applied to transfer.
			case COMMAND_CALLCONTROL_TRANSFER :
				{
					ACLog.debug("Command ID: COMMAND_CALLCONTROL_TRANSFER");
					String number = getSelectedDirectoryNumber();
					if(number == null || number.equals(""))
						return PROPAGATE;
					ACGlobalDialNumber.instance().set(
						number,
						source.firer() != this,
						false);
					_mainframe.fireCommand(commandID, this, null);
					return DO_NOT_PROPAGATE;
				}
			// Same pattern as the dial case, applied to consult transfer.
			case COMMAND_CALLCONTROL_CONSULT_TRANSFER :
				{
					ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONSULT_TRANSFER");
					String number = getSelectedDirectoryNumber();
					if(number == null || number.equals(""))
						return PROPAGATE;
					ACGlobalDialNumber.instance().set(
						number,
						source.firer() != this,
						false);
					_mainframe.fireCommand(commandID, this, null);
					return DO_NOT_PROPAGATE;
				}
			// Same pattern as the dial case, applied to conference.
			case COMMAND_CALLCONTROL_CONFERENCE :
				{
					ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONFERENCE");
					String number = getSelectedDirectoryNumber();
					if(number == null || number.equals(""))
						return PROPAGATE;
					ACGlobalDialNumber.instance().set(
						number,
						source.firer() != this,
						false);
					_mainframe.fireCommand(commandID, this, null);
					return DO_NOT_PROPAGATE;
				}
			// Text size commands, from huge (1) to tiny (5)
			case COMMAND_TEXTSIZE_LARGEST :
				// Each text size case stores the new size, rebuilds the font and row height, and
				// flags the user settings as changed so the size is saved later. PROPAGATE_UNKNOWN
				// is returned rather than DO_NOT_PROPAGATE.
				_textSize = TEXT_SIZE_LARGEST;
				setTextFont();
				ACUserSettings.instance().setChanged(true);
				return PROPAGATE_UNKNOWN;
			case COMMAND_TEXTSIZE_LARGER :
				_textSize = TEXT_SIZE_LARGER;
				setTextFont();
				ACUserSettings.instance().setChanged(true);
				return PROPAGATE_UNKNOWN;
			case COMMAND_TEXTSIZE_MEDIUM :
				_textSize = TEXT_SIZE_MEDIUM;
				setTextFont();
				ACUserSettings.instance().setChanged(true);
				return PROPAGATE_UNKNOWN;
			case COMMAND_TEXTSIZE_SMALLER :
				_textSize = TEXT_SIZE_SMALLER;
				setTextFont();
				ACUserSettings.instance().setChanged(true);
				return PROPAGATE_UNKNOWN;
			case COMMAND_TEXTSIZE_SMALLEST :
				_textSize = TEXT_SIZE_SMALLEST;
				setTextFont();
				ACUserSettings.instance().setChanged(true);
				return PROPAGATE_UNKNOWN;
			default :
				break;
		}
		// Commands with no case here are left for other targets.
		return PROPAGATE;
	}

	//	---------------------------------------------------------------------------------

	private int rowHeightFromXML(Document settingsDocument)
	{
		// Returns 0 for a null document, a missing element or a non-numeric value.
		if (settingsDocument == null)
		{
			return 0;
		}
		try
		{
			String s =
				ACClientUtils.getTextFromElement(settingsDocument, ROW_HEIGHT);
			return Integer.parseInt(s);
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	//	---------------------------------------------------------------------------------

	private int textSizeFromXML(Document settingsDocument)
	{
		// Returns -1 for a null document, a missing element or a non-numeric value; the
		// constructor replaces -1 with the medium size.
		if (settingsDocument == null)
		{
			return -1;
		}
		try
		{
			String s =
				ACClientUtils.getTextFromElement(settingsDocument, WINDOW_FONT);
			return Integer.parseInt(s);
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	//	---------------------------------------------------------------------------------

	public void buildPopupMenu()
	{
		_directoryPopup = new JPopupMenu();
		// Popup items do not go through the main frame: the listener marks this window as the
		// firer and calls invoke directly, so invoke sees source.firer() == this.
		ACMenuBuilder builder = new ACMenuBuilder(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Object source = event.getSource();
				if (source instanceof ACCommandSourceIf)
				{
					ACCommandSourceIf acsource = (ACCommandSourceIf)source;
					acsource.setFirer(ACDirectorySearchWindow.this);
					invoke(acsource, event);
				}
			}
		});
		// The popup's items come from the directory popup key list, with labels taken from the UI
		// bundle.
		builder.buildSubMenus(
			_mainframe.uiBundle(),
			_directoryPopup,
			ACMenuKeys.directoryPopupMenu());
	}

	//	---------------------------------------------------------------------------------

	protected void buildWindow(Document document)
	{
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		_table = new JTable();
		// The model starts with an empty list; the table shows no rows until entries are added.
		_tableModel = new ACDirectoryTableModel(new ArrayList(), _mainframe);
		_table.setModel(_tableModel);
		// Single selection keeps "the selected entry" unambiguous for getSelectedDirectoryNumber
		// and for the drop target's row highlighting.
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.addMouseListener(new DirectoryTableMouseListener(this));
		_table.addFocusListener(this);
		// ACTableUI is installed again in colorSchemeChanged.
		_table.setUI(new ACTableUI());
		_table.setVisible(true);
		// Captured before any text size change, so it is always the unscaled base font.
		_mediumFont = _table.getFont();
		TableColumnModel tableModel = _table.getColumnModel();
		// No columns have been moved yet, so the view indices passed to getColumn match model
		// indices. Any failure, whether a missing width tag or a saved index beyond the column
		// count, silently leaves the default widths.
		try
		{
			getColumnWidthsFromXML(document);
			tableModel.getColumn(ACDirMisc.NCOL_NA).setPreferredWidth(
				ACDirMisc.WIDTH_NA);
			tableModel.getColumn(ACDirMisc.NCOL_TN).setPreferredWidth(
				ACDirMisc.WIDTH_TN);
			tableModel.getColumn(ACDirMisc.NCOL_DP).setPreferredWidth(
				ACDirMisc.WIDTH_DP);
		}
		catch (Exception ex)
		{
		}
		// The shared custom renderer is installed on every column header.
		for (int ix = 0; ix < tableModel.getColumnCount(); ix++)
		{
			TableColumn column = tableModel.getColumn(ix);
			column.setHeaderRenderer(_headerRenderer);
		}
		// One listener instance receives header mouse events, Enter in the search field, and both
		// button actions.
		ACDirectoryTableListener tableListener =
			ACDirectoryTableListener.initDirectoryTableListener(
				_table,
				this,
				_mainframe);

		// Drags start from the table with copy or move actions; the gesture adapter begins them
		// with the given drag source listener.
		DragSourceListener listen = new ACDragSourceAdapter();
		DragGestureListener dgListen =
			new ACDirectoryBrowserDragGestureAdapter(_table, listen);
		DragSource ds = DragSource.getDefaultDragSource();
		ds.createDefaultDragGestureRecognizer(
			_table,
			DnDConstants.ACTION_COPY_OR_MOVE,
			dgListen);

		// Constructing the DropTarget attaches it to the table, so the local reference is not
		// needed afterwards. The adapter accepts only call data dragged from the calls tree.
		DropTarget dropTarget = null;
		DropTargetListener dropListener =
			(DropTargetListener) new DirBrowserDropTargetAdapter(_table);
		dropTarget =
			new DropTarget(_table, DnDConstants.ACTION_COPY_OR_MOVE, dropListener, true);

		JTableHeader tableHeader = _table.getTableHeader();
		tableHeader.addMouseListener(tableListener);

		setTitle(_mainframe.getUIString("Directory_Title"));
		JPanel panel = new JPanel();
		// The search bar is a horizontal box holding a label, the text field, Search and Clear;
		// the 30-pixel-high strut sets the bar's minimum height.
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(hpad5));
		panel.add(Box.createRigidArea(vpad30));
		panel.add(
			new JLabel(_mainframe.getUIString("Directory_Search_Name")));
		panel.add(Box.createRigidArea(hpad5));
		// The 20-column width hint is overridden by the fixed fsize set just below.
		_jtxt = new ACTextField(this, 20);
		_jtxt.setMaximumSize(fsize);
		_jtxt.setMinimumSize(fsize);
		_jtxt.setPreferredSize(fsize);
		_jtxt.addActionListener(tableListener);
		panel.add(_jtxt);

		// Overriding getMargin shrinks the button's margin to one pixel on each side, whatever
		// margin is set elsewhere.
		JButton searchButton = new JButton(_mainframe.getUIString("Directory_Search_Search")) {
			public Insets getMargin() {
				return new Insets(1, 1, 1, 1);
			}
		};

		// Gaining focus on a button selects this internal frame.
		searchButton.addFocusListener(new DirComponentFocusListener());
		searchButton.addActionListener(tableListener);
		panel.add(searchButton);

		panel.add(Box.createRigidArea(hpad5));

		JButton clrButton = new JButton(_mainframe.getUIString("Directory_Search_Clear")) {
			public Insets getMargin() {
				return new Insets(1, 1, 1, 1);
			}
		};

		clrButton.addFocusListener(new DirComponentFocusListener());
		clrButton.addActionListener(tableListener);
		panel.add(clrButton);
		panel.add(Box.createRigidArea(hpad25));
		panel.add(Box.createRigidArea(hpad25));
		// The bar is wrapped in an outer horizontal box with a raised bevel border and placed at
		// the top of the frame.
		JPanel bigPanel = new JPanel();
		bigPanel.setLayout(new BoxLayout(bigPanel, BoxLayout.X_AXIS));

		bigPanel.add(Box.createRigidArea(vpad5));
		bigPanel.add(panel);
		bigPanel.add(Box.createRigidArea(vpad5));
		bigPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

		contentPane.add(bigPanel, BorderLayout.NORTH);

		// The table scrolls in the centre area; other classes reach the scroll pane through
		// getDirectoryScrollPane.
		_scrollPane = new JScrollPane();
		_scrollPane.getViewport().add(_table);
		_scrollPane.setVisible(true);
		contentPane.add(_scrollPane, BorderLayout.CENTER);
	}

	//	---------------------------------------------------------------------------------

	public void localeChanged()
	{
	}

	//	---------------------------------------------------------------------------------

	public boolean shouldMenuItemBeEnabled(int commandID)
	{
		// Every command is reported disabled here; the popup's items are enabled separately from
		// ACGUIUpdateManager state in DirectoryTableMouseListener.
		return false;
	}

	//	---------------------------------------------------------------------------------

	public String toPositionXML()
	{
		// getNormalBounds gives the restored bounds when the frame is maximized, so the saved size
		// is not the full desktop size.
		Rectangle r = getNormalBounds();
		// 3 = normal, 2 = maximized, 1 = minimized
		int state = 3;
		if (isMaximum())
			state = 2;
		else if (isIcon())
			state = 1;
		// The icon location is recorded only for an iconified frame; otherwise 0,0 is saved.
		int minimizedX = 0;
		int minimizedY = 0;
		if (state == 1)
		{
			minimizedX = getDesktopIcon().getX();
			minimizedY = getDesktopIcon().getY();
		}
		ACWindowPosition pos =
			new ACWindowPosition(
				state,
				r.getX(),
				r.getY(),
				r.getWidth(),
				r.getHeight(),
				minimizedX,
				minimizedY);
		// The result is a run of sibling elements with no enclosing root, for example
		// <DirectoryTableHeight>17</DirectoryTableHeight> followed by the column tags.
		StringBuffer buffer = new StringBuffer(60);
		buffer.append("<").append(WINDOW_POSITION_TAG).append(">").append(
			pos.toXML()).append(
			"</").append(
			WINDOW_POSITION_TAG).append(
			">");

		buffer.append("<").append(WINDOW_FONT).append(">");
		buffer.append(new Integer(_textSize).toString());
		buffer.append("</").append(WINDOW_FONT).append(">");

		buffer.append("<").append(ROW_HEIGHT).append(">");
		buffer.append(new Integer(_rowHeight).toString());
		buffer.append("</").append(ROW_HEIGHT).append(">");

		// save positions of columns
		buffer.append("<").append(POSITION_COLUMN_DIRECTORY_NAME).append(">");
		// Each position saved is the view index of the model column stored in ACDirMisc. If the
		// user dragged the name column from model index 0 to the far right of three columns, 2 is
		// saved.
		buffer.append(
			new Integer(
				_table.convertColumnIndexToView(ACDirMisc.NCOL_NA)).toString());
		buffer.append("</").append(POSITION_COLUMN_DIRECTORY_NAME).append(
			">");
		buffer.append("<").append(POSITION_COLUMN_DIRECTORY_NUMBER).append(
			">");
		buffer.append(
			new Integer(
				_table.convertColumnIndexToView(ACDirMisc.NCOL_TN)).toString());
		buffer.append("</").append(POSITION_COLUMN_DIRECTORY_NUMBER).append(
			">");
		buffer.append("<").append(
			POSITION_COLUMN_DIRECTORY_DEPARTMENT).append(
			">");
		buffer.append(
			new Integer(
				_table.convertColumnIndexToView(ACDirMisc.NCOL_DP)).toString());
		buffer.append("</").append(
			POSITION_COLUMN_DIRECTORY_DEPARTMENT).append(
			">");

		// save sizes of columns
		buffer.append("<").append(WIDTH_COLUMN_DIRECTORY_NAME).append(">");
		// Widths are looked up by view index because the column model is ordered by display
		// position; converting first finds the same column whose position was saved above.
		buffer.append(
			_table
				.getColumnModel()
				.getColumn(_table.convertColumnIndexToView(ACDirMisc.NCOL_NA))
				.getWidth());
		buffer.append("</").append(WIDTH_COLUMN_DIRECTORY_NAME).append(">");
		buffer.append("<").append(WIDTH_COLUMN_DIRECTORY_NUMBER).append(">");
		buffer.append(
			_table
				.getColumnModel()
				.getColumn(_table.convertColumnIndexToView(ACDirMisc.NCOL_TN))
				.getWidth());
		buffer.append("</").append(WIDTH_COLUMN_DIRECTORY_NUMBER).append(">");
		buffer.append("<").append(
			WIDTH_COLUMN_DIRECTORY_DEPARTMENT).append(
			">");
		buffer.append(
			_table
				.getColumnModel()
				.getColumn(_table.convertColumnIndexToView(ACDirMisc.NCOL_DP))
				.getWidth());
		buffer.append("</").append(WIDTH_COLUMN_DIRECTORY_DEPARTMENT).append(
			">");
		return buffer.toString();
	}

	//	---------------------------------------------------------------------------------

	public void setWindowPosition(ACWindowPosition position)
	{
		// Only the bounds are applied here; the maximized or iconified state is handled by
		// setWindowState.
		setBounds(position.x(), position.y(), position.width(), position.height());
	}

	//	---------------------------------------------------------------------------------

	/**
	 * Set the window state (minimized, normal or maximized) window position
	 * @param position position for this window
	 */
	private void setWindowState(ACWindowPosition position)
	{
		// Any state other than 1 or 2 does nothing. A veto or other exception from setMaximum or
		// setIcon is swallowed, leaving the frame in its current state.
		int state = position.state();
		try
		{
			if (state == 2)
			{
				// The saved bounds are installed as the normal bounds first, so restoring from
				// maximized returns to the saved size.
				setNormalBounds(
					new Rectangle(
						position.x(),
						position.y(),
						position.width(),
						position.height()));
				setMaximum(true);
			}
			else if (state == 1)
			{
				// Place the desktop icon of the iconified frame at the saved position.
				setIcon(true);
				getDesktopIcon().setLocation(
					position.minimizedX(),
					position.minimizedY());
			}
		}
		catch (Exception ex)
		{
		}
	}

	//	---------------------------------------------------------------------------------

	private void setTextFont()
	{
		Font font = null;
		// Each size is the medium point size plus a RELATIVE_SIZE_* offset, and the two smaller
		// sizes are raised to ABSOLUTE_SMALLEST_POINT_SIZE. For example, a 12-point base with an
		// offset of -6 gives 6, which is raised to the floor if the floor is larger.
		int mediumSize = _mediumFont.getSize();
		float size = 0;
		switch (_textSize)
		{
			case TEXT_SIZE_LARGEST :
			{
				// Huge
				size = mediumSize + RELATIVE_SIZE_LARGEST;
				font = _mediumFont.deriveFont(size);
				break;
			}
			case TEXT_SIZE_LARGER :
			{
				// Large
				size = mediumSize + RELATIVE_SIZE_LARGER;
				font = _mediumFont.deriveFont(size);
				break;
			}
			case TEXT_SIZE_MEDIUM :
			{
				// medium;
				font = _mediumFont;
				break;
			}
			case TEXT_SIZE_SMALLER :
			{
				// Small
				size = mediumSize + RELATIVE_SIZE_SMALLER;
				if (size < ABSOLUTE_SMALLEST_POINT_SIZE)
					size = ABSOLUTE_SMALLEST_POINT_SIZE;
				font = _mediumFont.deriveFont(size);
				break;
			}
			case TEXT_SIZE_SMALLEST :
			{
				// Tiny
				size = mediumSize + RELATIVE_SIZE_SMALLEST;
				if (size < ABSOLUTE_SMALLEST_POINT_SIZE)
					size = ABSOLUTE_SMALLEST_POINT_SIZE;
				font = _mediumFont.deriveFont(size);
				break;
			}
			default :
				// Any value that matches no constant, such as an unexpected number read from XML,
				// falls back to the medium font.
				font = _mediumFont;
				break;
		}
		// getGraphics returns null while the table is not displayable, so a window that has not
		// yet been shown keeps its previous _rowHeight.
		Graphics g = _table.getGraphics();
		double height = 0;
		if (g instanceof Graphics2D)
		{
			Graphics2D g2d = (Graphics2D)g;
			FontRenderContext frc = g2d.getFontRenderContext();
			// The sample string mixes tall capitals and descending lowercase letters, so its
			// bounds cover the full glyph height. The pixel added is then truncated: a measured
			// height of 15.3 becomes 16.
			Rectangle2D r = font.getStringBounds("XGpy", frc);
			height = r.getHeight();
			height += 1;
			_rowHeight = (int)height;
		}
		// getGraphics hands out a new context, which is disposed once it has been measured.
		if (g != null)
			g.dispose();
		// Font and row height change together, and only when a nonzero height is known; with 0 the
		// table keeps its current font.
		if (_rowHeight != 0)
		{
			_table.setFont(font);
			_table.setRowHeight(_rowHeight);
		}
	}

	//	---------------------------------------------------------------------------------

	/**
	 * Build a window position from an XML document
	 * @param document the XML user settings document
	 * @return a window position with the saved values or default values
	 */
	protected ACWindowPosition windowPositionFromXML(Document document)
	{
		// Three fallbacks, for a null document, no position element, or a parse failure, all give
		// the same default: normal state, default bounds, icon at 0,0.
		if (document == null)
			return new ACWindowPosition(
				3,
				DEFAULT_X,
				DEFAULT_Y,
				DEFAULT_WIDTH,
				DEFAULT_HEIGHT,
				0,
				0);
		NodeList list = document.getElementsByTagName(WINDOW_POSITION_TAG);
		if (list.getLength() == 0)
			return new ACWindowPosition(
				3,
				DEFAULT_X,
				DEFAULT_Y,
				DEFAULT_WIDTH,
				DEFAULT_HEIGHT,
				0,
				0);
		try
		{
			// Only the first matching element is used.
			return ACWindowPosition.fromXML((Element)list.item(0));
		}
		catch (Exception ex)
		{
			return new ACWindowPosition(
				3,
				DEFAULT_X,
				DEFAULT_Y,
				DEFAULT_WIDTH,
				DEFAULT_HEIGHT,
				0,
				0);
		}
	}

	//	---------------------------------------------------------------------------------

	public void colorSchemeChanged()
	{
		// A hidden popup is not part of the frame's component tree, so its look and feel must be
		// updated explicitly; the table's custom UI is reinstalled as well.
		SwingUtilities.updateComponentTreeUI(_directoryPopup);
		_table.setUI(new ACTableUI());
	}

	//	---------------------------------------------------------------------------------

	public void installShortcuts()
	{
		ACShortcutKeys.installShortcuts(_directoryPopup);
	}

	//	---------------------------------------------------------------------------------

	public void cleanup()
	{
	}

	//	---------------------------------------------------------------------------------

	public void windowVisible()
	{
		// The maximized or iconified state saved at construction, or reset by setDefaultLayout, is
		// applied here, after the desktop shows the frame.
		setWindowState(_initialWindowPosition);
	}

	//	---------------------------------------------------------------------------------
	public void setDefaultLayout()
	{
		// Replacing the stored position also makes a later windowVisible use the defaults.
		_initialWindowPosition =
			new ACWindowPosition(
				3,
				DEFAULT_X,
				DEFAULT_Y,
				DEFAULT_WIDTH,
				DEFAULT_HEIGHT,
				0,
				0);
		try
		{
			// The frame is restored from maximized and iconified states first, so the default
			// bounds apply to a normal frame; vetoes are ignored.
			setMaximum(false);
			setIcon(false);
		}
		catch (Exception ex)
		{
		}
		setWindowPosition(_initialWindowPosition);
		_textSize = TEXT_SIZE_MEDIUM;
		// Row height is recomputed from the medium font by setTextFont.
		setTextFont();
		ACUserSettings.instance().setChanged(true);
	}

	//	---------------------------------------------------------------------------------

	public void focusLost(FocusEvent e)
	{
	}

	//	---------------------------------------------------------------------------------

	public void focusGained(FocusEvent e)
	{
		try
		{
			// Focus landing on the table is passed straight back to the main frame.
			_mainframe.requestFocusInWindow();
		}
		catch (Exception ex)
		{
		}
	}

	//	---------------------------------------------------------------------------------
	public void updateGUI()
	{
	}
	//	-----------------------------------------------------------------------------------------
	public void removeMenuItem(int commandID)
	{
		// Removes the item for the given command from the popup.
		ACGuiUtils.removeMenuItem(_directoryPopup, commandID);
	}
	//	-----------------------------------------------------------------------------------------
	public boolean isActiveWindow()
	{
		// This window counts as active when its internal frame is selected.
		return isSelected();
	}
	//	---------------------------------class DirectoryTableMouseListener
	//	--------------------------------------

	static class DirectoryTableMouseListener extends MouseAdapter
	{
		/**
		 * Static nested listener that reaches into the window's fields through this reference.
		 */
		private final ACDirectorySearchWindow window;

		DirectoryTableMouseListener(ACDirectorySearchWindow window)
		{
			this.window = window;
		}

		public void mousePressed(MouseEvent e)
		{
			try
			{
				// A press anywhere on the table selects the frame and moves focus to the main
				// frame before the popup check; a veto from setSelected is ignored.
				window.setSelected(true);
				window._mainframe.requestFocusInWindow();
			}
			catch (Exception ex)
			{
			}
			// showPopup runs on both press and release because Swing reports the popup trigger on
			// press on some platforms and on release on others.
			showPopup(e);
		}

		//	---------------------------------------------------------------------------------

		public void mouseReleased(MouseEvent e)
		{
			showPopup(e);
		}

		//	---------------------------------------------------------------------------------

		private void setState(JPopupMenu popup, int commandID, String number)
		{
			// An item is enabled only when the global update manager enables the command and the
			// selected entry has a non-empty number.
			boolean state = ACGUIUpdateManager.instance().getEnabledState(commandID);
			if (state && number != null && ! number.equals(""))
				ACGuiUtils.enableMenuItem(popup, commandID, true);
			else
				ACGuiUtils.enableMenuItem(popup, commandID, false);
		}

		//	---------------------------------------------------------------------------------

		private void changeMenuStates(JPopupMenu popup)
		{
			// The number is read once and used for all five call items.
			String number = window.getSelectedDirectoryNumber();

			setState(popup, COMMAND_CALLCONTROL_DIAL, number);
			setState(popup, COMMAND_CALLCONTROL_TRANSFER, number);
			setState(popup, COMMAND_CALLCONTROL_CONSULT_TRANSFER, number);
			setState(popup, COMMAND_CALLCONTROL_CONFERENCE, number);
			setState(popup, COMMAND_CALLCONTROL_PARK, number);
		}

		//	---------------------------------------------------------------------------------

		private void showPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				JTable table = (JTable)e.getSource();
				// A popup click on an unselected row selects it first, so the commands act on the
				// clicked row; a click below the last row keeps the current selection.
				int row = table.rowAtPoint(e.getPoint());
				if (row != -1)
				{
					ListSelectionModel selectionModel = table.getSelectionModel();
					if (! selectionModel.isSelectedIndex(row))
						selectionModel.setSelectionInterval(row, row);
				}
				changeMenuStates(window._directoryPopup);
				window._directoryPopup.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		//	---------------------------------------------------------------------------------

		public void mouseClicked(MouseEvent event)
		{
			// A single click does nothing, a double click dials the selected number directly, and
			// higher click counts also do nothing.
			if (event.getClickCount() == 1)
			{
				return;
			}
			if (event.getClickCount() == 2)
			{
				String dn = window.getSelectedDirectoryNumber();
				if (dn == null || dn.equals(""))
					return;
				ACLog.debug("Making a new Call to : " + dn);
				// The second argument is false, matching invoke when the command originates in
				// this window.
				ACGlobalDialNumber.instance().set(dn, false, false);
				window._mainframe.fireCommand(COMMAND_CALLCONTROL_DIAL, window, null);
			}
		}
	}

	/**
	 * Inner, non-static class, so drop can read the outer window's selected number.
	 */
	class DirBrowserDropTargetAdapter extends ACDropTargetAdapter
	{
		JTable dirBrowserTable = null;

		public DirBrowserDropTargetAdapter(JTable table)
		{
			this.dirBrowserTable = table;
		}

		//	---------------------------------------------------------------------------------

		public void dragEnter(DropTargetDragEvent dtde)
		{
			// Only call data dragged from the calls tree is accepted, with whatever actions the
			// source offers; anything else is rejected.
			List flavorList = dtde.getCurrentDataFlavorsAsList();

			if (ACClientUtils.flavorContains(
				flavorList,
				ACCallsTreeTransferable.localCallDataFlavor))
			{
				dtde.acceptDrag(dtde.getSourceActions());
				setDropTargetFeedback(dtde);
			}
			else
			{
				dtde.rejectDrag();
			}
		}

		//	---------------------------------------------------------------------------------

		public void dragOver(DropTargetDragEvent dtde)
		{
			// Repeated on every move, so the highlighted row follows the pointer during the drag.
			List flavorList = dtde.getCurrentDataFlavorsAsList();
			if (ACClientUtils.flavorContains(
				flavorList,
				ACCallsTreeTransferable.localCallDataFlavor))
			{
				dtde.acceptDrag(dtde.getSourceActions());
				setDropTargetFeedback(dtde);
			}
			else
			{
				dtde.rejectDrag();
			}
		}

		//	---------------------------------------------------------------------------------

		public void drop(DropTargetDropEvent e)
		{
			// The dispatcher is fetched before the try block and shared by all tasks created for
			// this drop.
			ACServerDispatcher dispatcher = ACServerDispatcher.instance();
			Transferable data = e.getTransferable();

			try
			{
				List flavorList = e.getCurrentDataFlavorsAsList();

				if (ACClientUtils.flavorContains(
					flavorList,
					ACCallsTreeTransferable.localCallDataFlavor))
				{
					// Each element of the transferred vector is an ACCall; all of them are
					// transferred to the same destination, the row currently selected.
					Vector test = (Vector) data.getTransferData(
						ACCallsTreeTransferable.localCallDataFlavor);

					Enumeration elements = test.elements();
					while (elements.hasMoreElements())
					{
						final ACCall call = (ACCall) elements.nextElement();

						final String callID = call.getGlobalCallID();

						final String dest = getSelectedDirectoryNumber();
						// An empty destination skips only this call; the drop is still accepted at
						// the end.
						if(dest == null || dest.equals(""))
							continue;
						ACLog.debug("Transfering to :  " + dest);
						// A destination equal to either party of a call sets a status message and
						// throws, which jumps to the catch and rejects the drop. Calls already
						// dispatched for earlier elements stay dispatched.
						if(call.getCalledPartyNumber().equals(dest) ||
						   call.getCallingPartyNumber().equals(dest))
						{
							ACMain.instance().mainFrame().setStatusMessageString("Invalid_Transfer");
							throw new Exception("transfer destination same as a connected party");
						}
						// The request is not sent here; it is built and sent when the dispatcher
						// runs the task's apply, using the captured final call ID and destination.
						dispatcher.dispatch(new ACWorkerTaskIf()
						{
							public void apply()
							{
								ACLog.debug("Sending a blind transfer request to the server for callID: " + callID);
								CallBlindTransferRequest callBlindTransferRequest = new CallBlindTransferRequest(
									ServerConnect.instance().getSequenceNumber(),
									callID,
									dest,
									false);
								// The response class is resolved by name on first use and cached
								// in the static field for later transfers.
								ServerConnect.instance().sendRequest(callBlindTransferRequest, true, callBlindTransferResponseClass == null ? (callBlindTransferResponseClass = classForName("com.cisco.ma.service.client.protocol.CallBlindTransferResponse")) : callBlindTransferResponseClass,
																	 null);

							}
						});

					}
				}
				else
				{
					// Unsupported data is rejected and the drop is marked as failed.
					ACLog.info("Unsupported Data flavor");
					e.rejectDrop();
					e.dropComplete(false);
					return;
				}

				// The drop is accepted only after every call has been handled without an
				// exception.
				e.acceptDrop(e.getDropAction());
				e.dropComplete(true);

			}
			catch (Exception exc)
			{
				// Any exception, including the same-party check above, marks the drop as failed.
				e.rejectDrop();
				e.dropComplete(false);
				ACLog.error("Error occurred while dropping:  " + exc);

			}

		}

		//	---------------------------------------------------------------------------------

		public void setDropTargetFeedback(DropTargetDragEvent dtde)
		{
			// The row highlighted here becomes the drop destination, because drop reads it through
			// getSelectedDirectoryNumber.
			dirBrowserTable.clearSelection();
			Point pt = dtde.getLocation();
			int rowIndex = dirBrowserTable.rowAtPoint(pt);
			// No row under the pointer (e.g. empty area below the rows)
			if (rowIndex != -1)
				dirBrowserTable.setRowSelectionInterval(rowIndex, rowIndex);
		}
	}

	//	---------------------------------------------------------------------------------

	public JScrollPane getDirectoryScrollPane()
	{
		// Gives other classes the scroll pane that holds the table.
		return _scrollPane;
	}

	//	-----------------------------------------------------------------------------------------
	public JTextField getNameTextField()
	{
		// Gives other classes the search text field.
		return _jtxt;
	}
	//	-----------------------------------------------------------------------------------------
	//	-------------------------------------------class ACTextField
	//	---------------------------------------

	static class ACTextField extends JTextField
	{
		/**
		 * Window whose frame is selected when this field gains focus.
		 */
		private final ACDirectorySearchWindow window;

		public ACTextField(ACDirectorySearchWindow window, int width)
		{
			super(width);
			this.window = window;
			// Gaining focus in the field selects the window's internal frame.
			addFocusListener(window.new DirComponentFocusListener());
		}

		protected boolean processKeyBinding(
			KeyStroke ks,
			KeyEvent e,
			int condition,
			boolean pressed)
		{
			// The normal binding is processed, but true is always returned, so Swing stops looking
			// for bindings on ancestor components for any key typed in this field.
			super.processKeyBinding(ks, e, condition, pressed);
			return true;
		}

	}
	//	-----------------------------------------------------------------------------------------
	//	---------------------------class DirComponentFocusListener
	//	----------------------------------------

	class DirComponentFocusListener implements FocusListener
	{
		public void focusLost(FocusEvent e)
		{
		}

		//	---------------------------------------------------------------------------------

		public void focusGained(FocusEvent e)
		{
			try
			{
				// Selects the outer internal frame; a veto is ignored.
				setSelected(true);
			}
			catch (Exception ex)
			{
			}
		}
	}

	//	---------------------------------class ACInternalFrameListener
	//	----------------------------------------

	static class ACInternalFrameListener extends InternalFrameAdapter
	{
		private final ACDirectorySearchWindow window;

		ACInternalFrameListener(ACDirectorySearchWindow window)
		{
			this.window = window;
		}

		public void internalFrameIconified(InternalFrameEvent e)
		{
			// When the frame is iconified, its desktop icon is moved to the frame's current
			// top-left corner.
			window.getDesktopIcon().setLocation(window.getX(), window.getY());
		}

		//	---------------------------------------------------------------------------------

		public void internalFrameActivated(InternalFrameEvent e)
		{
			// Reselects the rows saved on deactivation. With single selection only one index is
			// ever saved, so the loop reselects at most one row.
			if (window._lastDirectoryEntryIndex.length > 0)
			{
				ListSelectionModel selectionModel =
					window._table.getSelectionModel();
				if (selectionModel != null)
				{
					selectionModel.clearSelection();
					for (int i = 0;
						i < window._lastDirectoryEntryIndex.length;
						i++)
					{
						selectionModel.addSelectionInterval(
							window._lastDirectoryEntryIndex[i],
							window._lastDirectoryEntryIndex[i]);
					}
				}
			}

		}

		//	---------------------------------------------------------------------------------

		public void internalFrameDeactivated(InternalFrameEvent e)
		{
			// The selection is saved and then cleared, so an inactive window shows no selected row
			// until it is activated again.
			window._lastDirectoryEntryIndex = window._table.getSelectedRows();
			ListSelectionModel selectionModel = window._table.getSelectionModel();
			if (selectionModel != null)
			{
				selectionModel.clearSelection();
			}

		}
	}
	
	/**
	 * Cached Class object for the blind transfer response, filled on the first drop.
	 */
	static Class callBlindTransferResponseClass;
	/**
	 * A ClassNotFoundException is rethrown as NoClassDefFoundError, an Error that catch
	 * (Exception) blocks do not intercept.
	 */
	static Class classForName(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
