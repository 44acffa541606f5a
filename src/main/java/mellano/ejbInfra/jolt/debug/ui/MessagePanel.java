/*
 * Shows one debug message in a Swing panel. The message's field list fills the upper table and its
 * field definitions fill the lower table of a vertical split, with Continue, Edit and Save as
 * buttons on the right. jbInit takes both vectors from the message and wires them into table
 * models. Edit opens a modal dialog for the selected row of the field vector and then refreshes
 * the table. Continue stores the vector back into the message and passes it to the parent frame's
 * remote debugger client, while Save as writes the fields to a tab-separated .ud file.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.debug.DebugField;
import mellano.ejbInfra.jolt.debug.DebugMessage;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MessagePanel extends JPanel {

	MainFrame parentFrame;

	DebugMessage debugMessage = null;

	/**
	 * jbInit replaces this with the message's own field vector. The same vector goes to the fields
	 * table model and the edit dialog, and save and Continue read it.
	 */
	Vector tableJoltFieldsData = new Vector();

	/**
	 * jbInit replaces this with the message's definition vector, which feeds the lower table.
	 */
	Vector tableFieldsDefinitions = new Vector();

	Border fieldsBorder;

	Border definitionBorder;

	TitledBorder titledFields;

	TitledBorder titledDefinition;

	MessageTableModel Modelkey1;

	DefinitionTableModel ModelKey2;

	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jPanel1 = new JPanel();

	JPanel jPanel2 = new JPanel();

	Border border1;

	Border border2;

	JSplitPane jSplitPane1 = new JSplitPane();

	BorderLayout borderLayout4 = new BorderLayout();

	JPanel jPanel5 = new JPanel();

	JPanel jPanel6 = new JPanel();

	JScrollPane jScrollPane3 = new JScrollPane();

	JTable jTable1 = new JTable();

	JScrollPane jScrollPane4 = new JScrollPane();

	JTable jTable2 = new JTable();

	JButton jSaveButton = new JButton();

	JButton jEditButton = new JButton();

	JButton jContinueButton = new JButton();

	BorderLayout borderLayout2 = new BorderLayout();

	BorderLayout borderLayout3 = new BorderLayout();


	public MessagePanel(MainFrame parent, DebugMessage debugMessage) {

		parentFrame = parent;

		this.debugMessage = debugMessage;

		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// Any failure while building the layout, including a null message, is only printed, which
		// can leave the panel partly built.
		try {

			jbInit();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		tableJoltFieldsData = debugMessage.getFields();

		tableFieldsDefinitions = debugMessage.getDefinitions();

		border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134));

		border2 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134));

		this.setPreferredSize(new Dimension(700, 450));

		this.setLayout(borderLayout1);

		Modelkey1 = new MessageTableModel(tableJoltFieldsData);

		ModelKey2 = new DefinitionTableModel(tableFieldsDefinitions);

		jTable1.setModel(Modelkey1);

		jTable2.setModel(ModelKey2);

		fieldsBorder=BorderFactory.createEtchedBorder(Color.white,Color.gray);

		titledFields=new TitledBorder(fieldsBorder,"Fields In Curren Message");

		definitionBorder=BorderFactory.createEtchedBorder(Color.white,Color.gray);

		titledDefinition=new TitledBorder(definitionBorder,"View Fields Definition");

		jPanel1.setBorder(border1);

		jPanel1.setMinimumSize(new Dimension(100, 100));

		jPanel1.setPreferredSize(new Dimension(100, 100));

		jPanel2.setBorder(border2);

		jPanel2.setLayout(borderLayout4);

		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

		// The divider actually starts at 200, set after the panes are added; this value is only
		// the remembered previous position.
		jSplitPane1.setLastDividerLocation(150);

		jPanel5.setLayout(borderLayout3);

		jPanel6.setLayout(borderLayout2);

		jSaveButton.setMinimumSize(new Dimension(85, 27));

		jSaveButton.setPreferredSize(new Dimension(85, 27));

		jSaveButton.setMnemonic('0');

		jSaveButton.setText("Save as");

		jSaveButton.addActionListener(
			new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					jSaveButton_actionPerformed(e);
				}
			}
		);

		// Save as is offered only when the message reports isIn; Edit and Continue stay enabled
		// either way.
		if (!debugMessage.isIn()) jSaveButton.setEnabled(false);

		jEditButton.setMinimumSize(new Dimension(85, 27));

		jEditButton.setPreferredSize(new Dimension(85, 27));

		jEditButton.setMnemonic('0');

		jEditButton.setText("Edit");

		jEditButton.addActionListener(
			new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					jEditButton_actionPerformed(e);
				}
			}
		);


		jContinueButton.setMnemonic('0');

		jContinueButton.setText("Continue");

		jContinueButton.addActionListener(

			new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					jContinueButton_actionPerformed(e);
				}
			}
		);

		this.add(jPanel1, BorderLayout.EAST);

		jPanel1.add(jContinueButton, null);

		jPanel1.add(jEditButton, null);

		jPanel1.add(jSaveButton, null);

		this.add(jPanel2, BorderLayout.CENTER);

		jPanel2.add(jSplitPane1, BorderLayout.CENTER);

		// In a vertical split, LEFT places the component on top and RIGHT places it underneath.
		jSplitPane1.add(jPanel5, JSplitPane.LEFT);

		jPanel5.add(jScrollPane3, BorderLayout.CENTER);

		jScrollPane3.getViewport().add(jTable1, null);

		jSplitPane1.add(jPanel6, JSplitPane.RIGHT);

		jPanel6.add(jScrollPane4, BorderLayout.CENTER);

		jScrollPane4.getViewport().add(jTable2, null);

		jSplitPane1.setDividerLocation(200);

		jSplitPane1.setDividerSize(7);

		jTable1.setBorder(BorderFactory.createLoweredBevelBorder());

		jTable2.setBorder(BorderFactory.createLoweredBevelBorder());

		jScrollPane3.setBorder(titledFields);

		jScrollPane4.setBorder(titledDefinition);
	}

	public void jEditButton_actionPerformed(ActionEvent e) {

		int sr = jTable1.getSelectedRow();

		// getSelectedRow returns -1 when nothing is selected, so Edit then does nothing.
		if (sr < 0)
			return;

		// The selected view row is passed unchanged as the index into the field vector.
		MainFrame_EditDialog dlg = new MainFrame_EditDialog(parentFrame, tableJoltFieldsData, sr,debugMessage);

		// Because the dialog is modal, show blocks until it closes, so the refresh below displays
		// the edited values.
		dlg.setModal(true);

		dlg.show();

		jTable1.revalidate();

		this.repaint();
	}

	public void jContinueButton_actionPerformed(ActionEvent e) {

		try {

			// The edited vector is written back before sending so the client gets the changes. On
			// success Edit and Continue are disabled, so this panel can send the message once, but
			// Save as stays usable.
			debugMessage.setFields(tableJoltFieldsData);

			this.parentFrame.remoteDebuggerClient.setDebugMessage(debugMessage);

			jEditButton.setEnabled(false);

			jContinueButton.setEnabled(false);

		} catch (Exception ex) {

			// The error box is centred on the panel. For a 700x450 panel at (0,0) and a 300x150
			// dialog, it lands at (200,150).
			MainFrame_MessageBox dlg = new MainFrame_MessageBox(parentFrame,
					"Error: ", ex);

			Dimension dlgSize = dlg.getPreferredSize();

			Dimension frmSize = this.getSize();

			Point loc = this.getLocation();

			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);

			dlg.setModal(true);

			dlg.show();
		}
	}

	void jSaveButton_actionPerformed(ActionEvent e) {

		JFileChooser  chooser = new JFileChooser();

		// Directories can be picked as well, and save then writes a .ud file next to the chosen
		// path.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		TemplateFilter filter = new TemplateFilter();

		filter.addExtension("ud");

		chooser.setFileFilter(filter);

		int returnVal = chooser.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {

			File file = chooser.getSelectedFile();

			save(file);
		}
	}

	// Writes the service name, then one line per field name followed by its values tab-separated
	void save(File file) {

		FileOutputStream fos = null;

		int index;

		// Only the file name, not the whole path, is checked for a dot, so dots in directory names
		// are ignored. "/tmp/a.b/msg" becomes "/tmp/a.b/msg.ud", and "/tmp/msg.txt" becomes
		// "/tmp/msg.ud".
		if (file.getName().lastIndexOf(".") == -1) {

			index = file.getAbsolutePath().length();

		} else {

			index = file.getAbsolutePath().lastIndexOf(".");
		}

		String fileName = file.getAbsolutePath().substring(0, index) + ".ud";

		System.out.println(fileName);

		try {

			// If the file cannot be opened, a centred error box is shown and nothing is written.
			fos = new FileOutputStream(fileName);

		} catch (Exception e) {

			MainFrame_MessageBox dlg;

			if (file == null) {

				dlg = new MainFrame_MessageBox(parentFrame, "Error: ", "Got a null selection");

			} else {

				dlg = new MainFrame_MessageBox(parentFrame, "Error: ",
						"Failed to create target file:" + file.getAbsolutePath() + File.separator + file.getName());

				}

			Dimension dlgSize = dlg.getPreferredSize();

			Dimension frmSize = this.getSize();

			Point loc = this.getLocation();

			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
						(frmSize.height - dlgSize.height) / 2 + loc.y);

			dlg.setModal(true);

			dlg.show();

			return;
		}

		PrintWriter targetFile = new PrintWriter(fos);

		targetFile.print("SRVCNM\t" + debugMessage.getServiceName());

		int size = tableJoltFieldsData.size();

		// An occurrence-0 field starts a new line with its name, and later occurrences append only
		// a tab and value. Fields A#0=1, A#1=2 and B#0=x with service svc give
		// "SRVCNM\tsvc\nA\t1\t2\nB\tx\n". This layout depends on each field's extra occurrences
		// following its occurrence 0 in the vector.
		for (int i = 0; i < size; i++) {

			if (((DebugField) (tableJoltFieldsData.elementAt(i))).getOccurence() == 0)
				targetFile.print("\n" + ((DebugField) (tableJoltFieldsData.elementAt(i))).getName() +
						"\t" + ((DebugField) (tableJoltFieldsData.elementAt(i))).getValue());
			else
				targetFile.print("\t" + ((DebugField) (tableJoltFieldsData.elementAt(i))).getValue());
		}

		targetFile.print("\n");

		targetFile.close();

		// PrintWriter does not throw on write failures, so checkError is the only way this method
		// learns that writing or closing failed.
		if (targetFile.checkError()) {

			MainFrame_MessageBox dlg = new MainFrame_MessageBox(parentFrame, "Error: ", "Failed to write target file:" + fileName);

			dlg.setModal(true);

			dlg.show();
		}
	}

}
