/*
 * Runs the Jolt debugger window against a domain started by BankDomain, through a
 * JoltBackendConnection whose debugger property names MainFrame, and follows one INQUIRY call
 * through it. The call runs on its own thread while the test drives the window on the Swing event
 * thread. The test marks INQUIRY as debugged and waits for the request to be held. It saves the
 * request to a file, edits ACCOUNT_ID from 1001 to 1002 and continues, then checks the held reply
 * before releasing it. onEdt runs a check on the event thread, and await polls such a check until
 * it finds something.
 */
package mellano.ejbInfra.jolt.debug.ui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import bea.jolt.TuxedoDomain;

import mellano.ejbInfra.backend.joltbnd.JoltBackendConnection;
import mellano.ejbInfra.backend.joltbnd.JoltBackendConnectionTest.Inquiry;
import mellano.ejbInfra.jolt.BankDomain;
import mellano.ejbInfra.jolt.debug.JoltDebuggerFactory;

/** The debugger window under the display of DISPLAY, on calls through JoltBackendConnection to the stand-in domain. */
public class MainFrameTest
{
	/** Runs on the event thread and gives back what it found. */
	public static <T> T onEdt(Callable<T> task) throws Exception
	{
		// invokeAndWait runs the task. The FutureTask keeps its result or exception, which get()
		// then hands back on the caller's thread.
		FutureTask<T> f = new FutureTask<T>(task);
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	/** Waits, up to 10 seconds, until the task finds something on the event thread. */
	public static <T> T await(Callable<T> task) throws Exception
	{
		// 200 tries with 50 ms pauses give about 10 seconds, plus the time each check takes.
		for (int i = 0; i < 200; i++)
		{
			T found = onEdt(task);
			if (found != null)
				return found;
			Thread.sleep(50);
		}
		throw new AssertionError("not shown in time");
	}

	static int row(JTable table, String name)
	{
		for (int i = 0; i < table.getRowCount(); i++)
			if (name.equals(table.getValueAt(i, 0)))
				return i;
		throw new AssertionError(name + " not in the table");
	}

	static MessagePanel held(MainFrame frame, boolean in) throws Exception
	{
		// A panel counts as held once it shows a message in the wanted direction with Continue
		// enabled; until then, null keeps await polling.
		return await(() -> frame.messagePanel != null && frame.messagePanel.debugMessage.isIn() == in
				&& frame.messagePanel.jContinueButton.isEnabled() ? frame.messagePanel : null);
	}

	@Test
	public void callStopsInTheWindowWithItsEditsAndShowsTheReplyBeforeItReturns() throws Exception
	{
		String address = "//127.0.0.1:29431";
		TuxedoDomain domain = BankDomain.start(address);
		Properties props = new Properties();
		props.setProperty("serverAddress", address);
		props.setProperty(JoltDebuggerFactory.DEBUGGER, MainFrame.class.getName());
		JoltBackendConnection con = new JoltBackendConnection();
		con.open(props);
		MainFrame frame = (MainFrame) con.getDebugger();
		try
		{
			onEdt(() -> {
				JTable services = frame.servicesPanel.jTable1;
				assertEquals(3, services.getRowCount());
				int row = row(services, "INQUIRY");
				services.setRowSelectionInterval(row, row);
				// Adding INQUIRY to the debugged services is what makes the call below stop in the
				// window.
				frame.servicesPanel.jAddButton.doClick();
				return null;
			});
			FutureTask<Double> call = new FutureTask<Double>(() -> {
				Inquiry.Response out = new Inquiry.Response();
				con.createProcedure(Inquiry.class).callWait(null, new Inquiry.Request(1001), out);
				return out.balance.get();
			});
			// callWait blocks until the window releases the reply, so it must run on its own
			// thread.
			new Thread(call).start();

			MessagePanel in = held(frame, true);
			// Save writes the message under the name chosen, here without a dot in a folder with one
			File dir = new File(Files.createTempDirectory("saved").toFile(), "v1.2");
			assertTrue(dir.mkdir());
			// invokeLater rather than onEdt, because the modal chooser would keep invokeAndWait
			// from returning until it closed.
			SwingUtilities.invokeLater(() -> in.jSaveButton.doClick());   // the modal file chooser
			JFileChooser chooser = await(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
						return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				return null;
			});
			onEdt(() -> {
				chooser.setSelectedFile(new File(dir, "inquiry"));
				chooser.approveSelection();
				return null;
			});
			// The .ud extension is appended to the chosen name "inquiry".
			File saved = new File(dir, "inquiry.ud");
			String text = await(() -> saved.exists() ? new String(Files.readAllBytes(saved.toPath())) : null);
			assertTrue(text, text.startsWith("SRVCNM\tINQUIRY\n") && text.contains("\nACCOUNT_ID\t1001"));
			// invokeLater again, because the edit dialog is modal too.
			SwingUtilities.invokeLater(() -> {
				int row = row(in.jTable1, "ACCOUNT_ID");
				in.jTable1.setRowSelectionInterval(row, row);
				in.jEditButton.doClick();   // the modal edit dialog
			});
			MainFrame_EditDialog edit = await(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof MainFrame_EditDialog && w.isShowing())
						return (MainFrame_EditDialog) w;
				return null;
			});
			onEdt(() -> {
				edit.jTextFieldNew.setText("1002");
				edit.jButtonOK.doClick();
				// Continue after OK sends the edited request, now for account 1002, on to the
				// domain.
				in.jContinueButton.doClick();
				return null;
			});

			MessagePanel out = held(frame, false);
			// Column 2 holds the values. -20.0 and overdrawn are the domain's reply for account
			// 1002, which shows the edit reached the call.
			assertEquals(-20.0, onEdt(() -> out.jTable1.getValueAt(row(out.jTable1, "BALANCE"), 2)));
			assertEquals("overdrawn", onEdt(() -> out.jTable1.getValueAt(row(out.jTable1, "STATUS"), 2)));
			// The pause gives an unheld reply time to return, so isDone being false shows the call
			// waits for Continue.
			Thread.sleep(200);
			assertFalse("held until Continue", call.isDone());
			onEdt(() -> {
				out.jContinueButton.doClick();
				return null;
			});
			assertEquals(-20.0, call.get(10, TimeUnit.SECONDS), 0);
		}
		finally
		{
			frame.debuggedServices.removeAllElements();
			frame.dispose();
			con.close();
			domain.shutdown();
		}
	}
}
