/*
 * A modal Swing dialog for editing the value of one DebugField taken from a Vector of fields
 * supplied by the caller. The constructor reads the field at the given index. jbInit then builds
 * three bordered panels: one with the field's name, one with its type and occurrence counts, and
 * one with its current value next to an editable copy. OK, or Enter pressed while the dialog
 * itself has focus, passes the edited text to the element's setStringValue and closes the dialog.
 * If that throws, a message box is shown first. Cancel or the window's close button just closes,
 * leaving the field untouched.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.debug.DebugField;
import mellano.ejbInfra.jolt.debug.DebugMessage;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class MainFrame_EditDialog extends JDialog {

    /**
     * The caller's list of DebugField rows; the dialog writes back into the element at position in
     * place instead of returning a value.
     */
    Vector tableJoltFieldsData;

    /**
     * Index of the edited field in tableJoltFieldsData; it must be in range when the constructor
     * runs, because elementAt is called there.
     */
    int position;

    MainFrame parentFrame;

    /**
     * The field read at construction, used only to fill the display fields; OK looks the element
     * up again by position.
     */
    DebugField debugField;

    /**
     * Provides the service name and the In/Out direction shown in the title.
     */
    DebugMessage debugMessage = null;

    /**
     * Either "In" or "Out", chosen in jbInit from debugMessage.isIn(); used only in the title.
     */
    String state = null;

	JPanel jPanel1 = new JPanel();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	GridBagLayout gridBagLayout3 = new GridBagLayout();

	GridBagLayout gridBagLayout4 = new GridBagLayout();

	JPanel jPanel4 = new JPanel();

	JLabel jLabelName = new JLabel();

	JTextField jTextFieldName = new JTextField();

	JPanel jPanel2 = new JPanel();

	JPanel jPanel3 = new JPanel();

	Border border1;

	TitledBorder titledBorder1;

	Border border2;

	TitledBorder titledBorder2;

	Border border3;

	TitledBorder titledBorder3;

	JButton jButtonOK = new JButton();

	JButton jButtonCancel = new JButton();

	JLabel jLabelType = new JLabel();

	JLabel jLabelCurrOc = new JLabel();

	JTextField jTextFieldType = new JTextField();

	JTextField jTextFieldCurrOc = new JTextField();

	JLabel jLabelMaxOc = new JLabel();

	JTextField jTextFieldMaxOc = new JTextField();

	JLabel jLabelNew = new JLabel();

	JLabel jLabelCurrent = new JLabel();

	JTextField jTextFieldCurrent = new JTextField();

	JTextField jTextFieldNew = new JTextField();


    /**
     * Neither tableJoltFieldsData nor debugMessage may be null: the first is read here, and jbInit
     * calls isIn and getServiceName on the second.
     */
    public MainFrame_EditDialog(MainFrame parent, Vector tableJoltFieldsData, int position, DebugMessage debugMessage) {

        super(parent);

        parentFrame = parent;

        this.tableJoltFieldsData = tableJoltFieldsData;

        this.position = position;

        this.debugField = (DebugField) (tableJoltFieldsData.elementAt(position));

		this.debugMessage = debugMessage;

        // Window events are enabled so processWindowEvent receives WINDOW_CLOSING and can route it
        // to the Cancel handler.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        // An exception from jbInit is printed and swallowed, so the constructor still returns a
        // dialog that may be missing some of its components.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the dialog without touching the field, the same as the Cancel handler.
     */
    void cancel() {

        dispose();
    }


    /**
     * Builds every component, fills it from debugField and debugMessage, and lays it out with
     * nested GridBagLayouts; modality is switched on only at the end.
     */
    private void jbInit() throws Exception {

        setSize(new Dimension(500, 400));

        // The 500x400 size is clamped to the screen before centering. On a 1024x768 screen the
        // dialog lands at (262,184); on a screen smaller than the dialog the offset becomes 0
        // rather than negative. Only the local Dimension is clamped, not the dialog's own size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        Dimension frameSize = this.getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }

        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

		if (debugMessage.isIn()) {

			state = "In";

		} else {

			state = "Out";
		}

		// The title combines the service name and direction, e.g. "...edit box - <service>-In".
		this.setTitle("ejbInfra - Message field edit box - " +
					   debugMessage.getServiceName() +
					   "-" +
					   state);

		// Fixed minimum and preferred heights keep the three bordered panels from collapsing when
		// the dialog is shrunk.
		jPanel4.setMinimumSize(new Dimension(300, 85));

		jPanel4.setPreferredSize(new Dimension(400, 85));

		jPanel2.setMinimumSize(new Dimension(300, 60));

		jPanel2.setPreferredSize(new Dimension(400, 60));

		jPanel3.setMinimumSize(new Dimension(300, 82));

		jLabelType.setMaximumSize(new Dimension(40, 17));

		jLabelType.setMinimumSize(new Dimension(40, 17));

		jLabelType.setPreferredSize(new Dimension(40, 17));

		jLabelCurrent.setMaximumSize(new Dimension(40, 17));

		jLabelCurrent.setMinimumSize(new Dimension(40, 17));

		jLabelCurrent.setPreferredSize(new Dimension(40, 17));

		jLabelNew.setMaximumSize(new Dimension(40, 17));

		jLabelNew.setMinimumSize(new Dimension(40, 17));

		jLabelNew.setPreferredSize(new Dimension(40, 17));

		jLabelCurrOc.setMaximumSize(new Dimension(40, 17));

		jLabelCurrOc.setMinimumSize(new Dimension(40, 17));

		jLabelCurrOc.setPreferredSize(new Dimension(40, 17));

		jTextFieldName.setPreferredSize(new Dimension(30, 21));

		jTextFieldCurrent.setPreferredSize(new Dimension(30, 21));

		// jPanel1 is the only child of the content pane and holds all the panels and buttons.
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);

		border1 = BorderFactory.createEtchedBorder(Color.white,Color.gray);

		titledBorder1 = new TitledBorder(border1,"Field value");

		border2 = BorderFactory.createEtchedBorder(Color.white,Color.gray);

		titledBorder2 = new TitledBorder(border2,"Description");

		border3 = BorderFactory.createEtchedBorder(Color.white,Color.gray);

		titledBorder3 = new TitledBorder(border3,"Field name");

		jPanel1.setMinimumSize(new Dimension(200, 200));

		jPanel1.setPreferredSize(new Dimension(400, 300));

		jPanel1.setLayout(gridBagLayout1);

		jPanel2.setLayout(gridBagLayout2);

		jPanel3.setLayout(gridBagLayout3);

		jPanel4.setLayout(gridBagLayout4);

		jPanel4.setBorder(titledBorder1);

		jPanel3.setBorder(titledBorder2);

		jPanel3.setPreferredSize(new Dimension(400,85));

		jPanel2.setBorder(titledBorder3);

		jLabelName.setText("Name: ");

		// The display fields are grayed and disabled, so jTextFieldNew is the only field that
		// accepts input.
		jTextFieldName.setBackground(Color.lightGray);

		jTextFieldName.setText(this.debugField.getName());

		jTextFieldName.setEnabled(false);

		jLabelType.setText("Type:");

		jLabelCurrOc.setText("Curr Oc:");

		// getDefinition() must be non-null here and for the Max Oc field below.
		jTextFieldType.setText(this.debugField.getDefinition().getShowType());

		jTextFieldType.setBackground(Color.lightGray);

		jTextFieldType.setEnabled(false);

		jTextFieldCurrOc.setText(String.valueOf(this.debugField.getOccurence()));

		jTextFieldCurrOc.setBackground(Color.lightGray);

		jTextFieldCurrOc.setEnabled(false);

		jLabelMaxOc.setText("Max Oc:");

		jTextFieldMaxOc.setText(String.valueOf(this.debugField.getDefinition().getMaxOccurences()));

		jTextFieldMaxOc.setBackground(Color.lightGray);

		jTextFieldMaxOc.setEnabled(false);

		jLabelNew.setText("New:");

		jLabelCurrent.setText("Current:");

		// String.valueOf turns a null value into the text "null". That text then also becomes the
		// starting text of the New field, so OK pressed without editing passes "null" to
		// setStringValue.
		String value = String.valueOf(this.debugField.getValue());

        jTextFieldCurrent.setText(value);

		jTextFieldCurrent.setBackground(Color.lightGray);

		jTextFieldCurrent.setEnabled(false);

        // The New field starts as a copy of the current value, so OK without edits writes the same
        // text back.
        jTextFieldNew.setText(value);

		jTextFieldNew.setSelectionStart(0);

        jButtonOK.setText("OK");

		jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
            }
        });

		// The listener sits on the dialog itself, so it receives only key events delivered to the
		// dialog; keys typed into a focused text field go to that field instead.
		this.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				this_keyPressed(e);
			}
		});

		jButtonOK.setMaximumSize(new Dimension(60,25));

		jButtonOK.setMinimumSize(new Dimension(40,25));

		jButtonOK.setPreferredSize(new Dimension(60,25));

		jButtonCancel.setText("Cancel");

		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});

		jButtonCancel.setMaximumSize(new Dimension(60,25));

		jButtonCancel.setMinimumSize(new Dimension(40,25));

		jButtonCancel.setPreferredSize(new Dimension(60,25));

		// Name row of jPanel2: the label is in column 0 and the read-only name in column 1,
		// widened by an internal x padding of 200.
		jPanel2.add(jLabelName,
					new GridBagConstraints(0,
										   0,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(0,
															   5,
															   0,
															   0),
										   20,
										   10));

		jPanel2.add(jTextFieldName,
					new GridBagConstraints(1,
										   0,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.WEST,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(0,
															   0,
															   0,
															   5),
										   200,
										   1));

		// jPanel3 forms a two-row grid: Type label and field plus Max Oc label and field in row 0,
		// and the Curr Oc label and field in row 1.
		jPanel3.add(jTextFieldType,
					new GridBagConstraints(1,
										   0,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.HORIZONTAL,
										   new java.awt.Insets(0,
															   0,
															   0,
															   0),
										   70,
										   1));

		jPanel3.add(jTextFieldCurrOc,
					new GridBagConstraints(1,
										   1,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.HORIZONTAL,
										   new java.awt.Insets(0,
															   0,
															   0,
															   0),
										   70,
										   1));

		jPanel3.add(jLabelMaxOc,
					new GridBagConstraints(2,
										   0,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(0,
															   10,
															   0,
															   0),
										   20,
										   10));

		jPanel3.add(jTextFieldMaxOc,
					new GridBagConstraints(3,
										   0,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.WEST,
										   GridBagConstraints.HORIZONTAL,
										   new java.awt.Insets(0,
															   0,
															   0,
															   5),
										   70,
										   1));

		jPanel3.add(jLabelCurrOc,
					new GridBagConstraints(0,
										   1,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(0,
															   5,
															   0,
															   0),
										   20,
										   10));

		jPanel3.add(jLabelType,
					new GridBagConstraints(0,
										   0,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(0,
															   5,
															   0,
															   0),
										   20,
										   10));

		// jPanel4 puts Current above New, each label in column 0 and its text field in column 1,
		// both fields widened by an x padding of 200.
		jPanel4.add(jTextFieldCurrent,
					new GridBagConstraints(1,
										   0,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(0,
															   0,
															   0,
															   5),
										   200,
										   1));

		jPanel4.add(jTextFieldNew,
					new GridBagConstraints(1,
										   1,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.EAST,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(0,
															   0,
															   0,
															   5),
										   200,
										   1));

		jPanel4.add(jLabelCurrent,
					new GridBagConstraints(0,
										   0,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(0,
															   5,
															   0,
															   0),
										   20,
										   10));

		jPanel4.add(jLabelNew,
					new GridBagConstraints(0,
										   1,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(0,
															   5,
															   0,
															   0),
										   20,
										   10));

        // In jPanel1, column 0 stacks the value panel in row 3, the name panel in rows 0-1 and the
        // description panel in row 2. The name panel spans two rows so that OK and Cancel in
        // column 1 sit beside it.
        jPanel1.add(jPanel4,
					new GridBagConstraints(0,
										   3,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.WEST,
										   GridBagConstraints.HORIZONTAL,
										   new java.awt.Insets(0,
															   10,
															   0,
															   5),
										   0,
										   0));

		jPanel1.add(jPanel2,
					new GridBagConstraints(0,
										   0,
										   1,
										   2,
										   0.0,
										   0.0,
										   GridBagConstraints.WEST,
										   GridBagConstraints.HORIZONTAL,
										   new java.awt.Insets(0,
															   10,
															   0,
															   5),
										   0,
										   0));

		// OK and Cancel occupy rows 0 and 1 of column 1, anchored to the bottom-right corner of
		// their cells.
		jPanel1.add(jButtonOK,
					new GridBagConstraints(1,
										   0,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.SOUTHEAST,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(10,
															   5,
															   0,
															   10),
										   40,
										   4));

		jPanel1.add(jButtonCancel,
					new GridBagConstraints(1,
										   1,
										   1,
										   1,
										   0.0,
										   0.0,
										   GridBagConstraints.SOUTHEAST,
										   GridBagConstraints.NONE,
										   new java.awt.Insets(10,
															   5,
															   0,
															   10),
										   40,
										   4));

		jPanel1.add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));

		// Set after all components are added; a later show() by the caller then blocks until
		// dispose() is called.
		this.setModal(true);
    }


    /**
     * Writes the New text into the element at position, re-fetched from the Vector rather than
     * using debugField, and then closes the dialog. The event argument is never read, so null is
     * passed when this is called from Enter.
     */
    void jButtonOK_actionPerformed(ActionEvent e) {

        try {

            ((DebugField) (tableJoltFieldsData.elementAt(position))).setStringValue(jTextFieldNew.getText());

            this.dispose();

        } catch (Exception ex) {

            // Any exception from setStringValue is reported in a message box owned by the main
            // frame.
            MainFrame_MessageBox dlg = new MainFrame_MessageBox(parentFrame,
                "Error: ", ex);

            Dimension dlgSize = dlg.getPreferredSize();

            Dimension frmSize = getSize();

            Point loc = this.getLocation();

            // The box is centered over this dialog by offsetting from its location. For example, a
            // 500x400 dialog at (262,184) and a 300x100 box give (362,334).
            dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);

            // Making the box modal makes show() block, so this dialog is disposed only after the
            // error has been dismissed.
            dlg.setModal(true);

            dlg.show();

            this.dispose();
        }
    }


    /**
     * Closing through the window's close button is routed to the Cancel handler before default
     * processing, so it behaves exactly like Cancel.
     */
    protected void processWindowEvent(WindowEvent e) {

        if (e.getID() == WindowEvent.WINDOW_CLOSING) {

            jButtonCancel_actionPerformed(null);

        }

        super.processWindowEvent(e);
    }


    void jButtonCancel_actionPerformed(ActionEvent e) {

        this.dispose();
    }

	/**
	 * Only Enter is handled; it acts like OK, and other keys are ignored.
	 */
	void this_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			   jButtonOK_actionPerformed(null);
			 }

	}



}
