package com.cisco.ac.client;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Commands and clicks on the windows as their popups and mouse give them, for the speed dial, directory and drag tests. */
final class ACWindowCommands {
	/** Fires the command at the window as its popup menu does (the window is the firer), on the event thread. */
	static int popup(ACCommandTargetIf window, int command) throws Exception {
		ACMenuItem item = new ACMenuItem(new String[] {""}, null, new Integer[] {command}, command, command);
		item.setFirer(window);
		int[] result = new int[1];
		SwingUtilities.invokeAndWait(() -> result[0] = window.invoke(item, null));
		return result[0];
	}

	/** Selects the row and double-clicks it. */
	static void doubleClick(JTable table, int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(row, row);
			java.awt.Rectangle cell = table.getCellRect(row, 1, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false,
					MouseEvent.BUTTON1));
		});
	}

	/**
	 * Starts the server and the client with this directory file as DirectoryPath (the test JVM
	 * keeps the folder it started in, where the client would read the server's list).
	 */
	static File startClientWithDirectory(String... lines) throws Exception {
		ACClientTestSupport.startServer();
		File list = new File(System.getProperty("user.dir"), "directory.txt");
		Files.write(list.toPath(), List.of(lines));
		Path settings = new File(System.getProperty("user.dir"), "data/GlobalSettings.xml").toPath();
		Files.writeString(settings, Files.readString(settings).replace("<DirectoryPath></DirectoryPath>",
				"<DirectoryPath>" + list + "</DirectoryPath>"));
		ACClientTestSupport.startClient();
		return list;
	}

	/** Waits up to 10 s for the condition. */
	static boolean eventually(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	private ACWindowCommands() {
	}
}
