package com.cisco.ac.client;

import com.cisco.ac.StandinHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.Naming;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The client's tests: the stand-in host and the server in this JVM over a new database, the
 * client's settings in a temp copy of its working folder (the JVM itself runs in that folder, see
 * the pom), and modal dialogs answered from another thread.
 */
final class ACClientTestSupport {
	private static boolean _started;

	/** Starts the host and the server once; user.dir (where the client keeps data/ and the server ac/userlists/) becomes the temp folder. */
	static synchronized void startServer() throws Exception {
		if (_started) {
			return;
		}
		_started = true;
		File dir = Files.createTempDirectory("acclient").toFile();
		new File(dir, "data").mkdirs();
		new File(dir, "ac/userlists").mkdirs();
		Files.copy(new File("data/GlobalSettings.xml").toPath(), new File(dir, "data/GlobalSettings.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("user.dir", dir.getPath());
		StandinHost.start();
		Thread server = new Thread(() -> com.cisco.ac.server.ACMain.instance().startACServer(new String[0]));
		server.setDaemon(true);
		server.start();
		for (int i = 0; ; i++) {
			try {
				Naming.lookup("//localhost:1101/ACServerClientCommunication");
				return;
			} catch (Exception e) {
				if (i == 120) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	/** Reads the settings, connects to the server and finds the seed DN's phone, as ACMain does before the login. */
	static void connect() throws Exception {
		startServer();
		ACGlobalSettings.instance().read();
		ACMain.instance().connectToServer();
		ACGlobalSettings.instance().validateSeedDN();
	}

	/** Starts the client as ACMain does, with these arguments, and logs in as operator through the login dialog. */
	static ACMainFrame startClient(String... args) throws Exception {
		startServer();
		whenShown("Log In", d -> {
			find(d, javax.swing.JTextField.class, f -> true).setText("operator");
			SwingUtilities.invokeLater(() -> button(d, "Log In").doClick());
			return null;
		});
		ACMain.instance().startACClient(args);
		return ACMain.instance().mainFrame();
	}

	/** Fires the command as its menu item does and returns the status the client exits with. */
	static int exitStatusOf(ACMainFrame frame, int command) {
		ACMenuItem item = new ACMenuItem(new String[] {""}, null, new Integer[] {command}, command, command);
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException(Integer.toString(status));
			}
		});
		try {
			frame.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, null));
			throw new IllegalStateException("the client did not exit");
		} catch (SecurityException exit) {
			return Integer.parseInt(exit.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** The status of a login as operator without taking over a session, within 10 s of the old session's end. */
	static int loginStatusAfterLogout() throws Exception {
		int status = -1;
		for (int i = 0; i < 50 && status != 0; i++) {
			Thread.sleep(200);
			status = ACClientCommunication.instance().login("operator", "", ACGlobalSettings.instance().macAddress(), false)
					.getStatus();
		}
		return status;
	}

	/** Runs the action on the event thread once a dialog with this title shows (within 60 s). */
	static <T> FutureTask<T> whenShown(String title, Function<JDialog, T> action) {
		FutureTask<T> task = new FutureTask<T>(new Callable<T>() {
			public T call() throws Exception {
				for (int i = 0; i < 600; i++) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
							Object[] result = new Object[1];
							SwingUtilities.invokeAndWait(() -> result[0] = action.apply((JDialog) w));
							return (T) result[0];
						}
					}
					Thread.sleep(100);
				}
				throw new IllegalStateException("no dialog " + title);
			}
		});
		Thread t = new Thread(task);
		t.setDaemon(true);
		t.start();
		return task;
	}

	/** Closes the next message box with this title and returns its message. */
	static FutureTask<String> message(String title) {
		return whenShown(title, d -> {
			JOptionPane pane = find(d, JOptionPane.class, p -> true);
			SwingUtilities.invokeLater(() -> find(d, AbstractButton.class, b -> true).doClick());
			return String.valueOf(pane.getMessage());
		});
	}

	static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The first component of the class inside c (depth first) that the test accepts, or null. */
	static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private ACClientTestSupport() {
	}
}
