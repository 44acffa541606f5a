/*
 * Drives the repository browser window through its connect dialog twice: first it reads service
 * definitions from the repository file, then from the BankDomain server on a local port. After
 * each connect it checks the tree root's label and the fields listed under a service. connect
 * posts the menu click, waits for the dialog to show, then fills it and presses Ok on the event
 * thread. fields searches the tree for the service node, selects its first field and joins the
 * field labels, so the later checks on fieldPanel depend on the last fields call.
 */
package mellano.ejbInfra.jolt.view;

import static mellano.ejbInfra.jolt.debug.ui.MainFrameTest.await;
import static mellano.ejbInfra.jolt.debug.ui.MainFrameTest.onEdt;
import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import bea.jolt.TuxedoDomain;

import mellano.ejbInfra.jolt.BankDomain;

/** The repository browser under the display of DISPLAY, on the test repository file and the stand-in domain serving it. */
public class MainFrameTest
{
	/** Fills in the connect dialog opened from the File menu and presses Ok. */
	static void connect(MainFrame frame, Callable<Object> fill) throws Exception
	{
		// Posted for later instead of run through onEdt, because the click shows a modal dialog
		// and does not return until that dialog closes, so a call that waited for it would hang.
		SwingUtilities.invokeLater(() -> frame.jMenuFileConnect.doClick());   // the modal dialog
		// The click runs later on the event thread, so connectDlg may still be null or hidden
		// here. The condition gives the dialog once it is showing and null before that.
		await(() -> frame.connectDlg != null && frame.connectDlg.isShowing() ? frame.connectDlg : null);
		onEdt(() -> {
			fill.call();
			// The tree is read right after this returns, so whatever Ok loads must already be
			// under frame.root by then.
			frame.connectDlg.btnOk.doClick();
			return null;
		});
	}

	/** The fields of the service shown in the tree; its first field is selected. */
	static String fields(MainFrame frame, String service) throws Exception
	{
		return onEdt(() -> {
			// The depth-first walk visits every node. Level counts from the root at 0, so only the
			// root's grandchildren can match, and a field node with the same text one level lower
			// is skipped.
			for (Enumeration e = frame.root.depthFirstEnumeration(); e.hasMoreElements();)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				if (node.getLevel() == 2 && service.equals(node.toString()))
				{
					// Selecting the first field is what later fills fieldPanel with ACCOUNT_ID.
					// getFirstChild throws NoSuchElementException for a service with no fields.
					frame.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node.getFirstChild()).getPath()));
					StringBuffer s = new StringBuffer();
					// Each label is followed by ", ", so one field gives a trailing separator, as
					// in "JoltFloat RATE, ".
					for (Enumeration f = node.children(); f.hasMoreElements();)
						s.append(f.nextElement()).append(", ");
					return s.toString();
				}
			}
			// An unknown service gives null, which fails the equality checks.
			return null;
		});
	}

	@Test
	public void showsTheFieldsOfAServiceFromAFileAndThroughTheJsl() throws Exception
	{
		// The address must match the host and port typed into the dialog later and the root label
		// expected after that connect.
		TuxedoDomain domain = BankDomain.start("//127.0.0.1:29433");
		MainFrame frame = onEdt(() -> {
			MainFrame f = new MainFrame();
			f.setVisible(true);
			return f;
		});
		try
		{
			// The same INQUIRY listing is expected from both the file and the JSL source.
			String inquiry = "JoltInt ACCOUNT_ID, JoltShort BRANCH_ID, JoltDouble BALANCE, JoltString STATUS, ";
			connect(frame, () -> {
				frame.connectDlg.rbFile.doClick();
				frame.connectDlg.textFile.setText(BankDomain.REPOSITORY);
				return null;
			});
			assertEquals(BankDomain.REPOSITORY, onEdt(() -> frame.root.toString()));
			assertEquals(inquiry, fields(frame, "INQUIRY"));

			connect(frame, () -> {
				frame.connectDlg.rbJSL.doClick();
				frame.connectDlg.textHost.setText("127.0.0.1");
				frame.connectDlg.textPort.setText("29433");
				return null;
			});
			assertEquals("//127.0.0.1:29433", onEdt(() -> frame.root.toString()));
			assertEquals("JoltFloat RATE, ", fields(frame, "RESET"));
			// INQUIRY is read again after RESET so that the selection ends on its first field,
			// ACCOUNT_ID, which the field panel checks below read.
			assertEquals(inquiry, fields(frame, "INQUIRY"));
			// The width check makes sure the panel has been laid out, not merely added.
			assertTrue("field shown", onEdt(() -> frame.fieldPanel.isShowing() && frame.fieldPanel.getWidth() > 100));
			assertEquals("ACCOUNT_ID", onEdt(() -> frame.fieldPanel.lblName.getText()));
			assertEquals("IN", onEdt(() -> frame.fieldPanel.lblDirection.getText()));
		}
		finally
		{
			// Runs even when an assertion fails, so the window and the domain's port are released
			// for later tests.
			frame.dispose();
			domain.shutdown();
		}
	}
}
