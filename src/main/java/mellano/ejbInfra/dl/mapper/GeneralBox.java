/*
 * Edits a project's GeneralElement: the general file name, which of two service sources is in use
 * ('jsl' or a repository file), and the logon values for the jsl source. The public constructor
 * edits the project's existing element or a fresh one, and disables OK when either is read-only;
 * the package constructor, also used by NewProjBox, takes any element. jbInit builds the rows and
 * ends with showGeneral, which copies the element in. OK runs checkGeneral, then saveGeneral, then
 * updateProjectParser, while Cancel and the window's close box both dispose without writing
 * anything.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The general file of the project: where the Jolt services come from
 * (a repository file or a JSL connection) and the logon of the generator.
 */
public class GeneralBox extends JDialog {
    /**
     * The owner window, used for error dialogs and for reaching the project in work and its save
     * controls.
     */
    DlMapper parent = null;
    /**
     * The element being edited; the fields are written into it only on OK.
     */
    GeneralElement general = null;

    JPanel jPanelTotal = new JPanel();
    JPanel jPanelGeneral = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonOk = new JButton();
    JButton jButtonCancel = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    TitledBorder titledBorder1;
    ButtonGroup buttonGroupOn = new ButtonGroup();
    JRadioButton jRadioButtonJrepository = new JRadioButton();
    JRadioButton jRadioButtonJsl = new JRadioButton();
    JLabel jLabelGenFile = new JLabel();
    JTextField jTextFieldGenFile = new JTextField();
    JButton jButtonGenFile = new JButton();
    JTextField jTextFieldJrepository = new JTextField();
    JButton jButtonJrepository = new JButton();
    JTextField jTextFieldJsl = new JTextField();
    JTextField jTextFieldUserName = new JTextField();
    JTextField jTextFieldUserRoll = new JTextField();
    JPasswordField jPasswordFieldUser = new JPasswordField();
    JPasswordField jPasswordFieldApp = new JPasswordField();

    public GeneralBox(DlMapper p, Vector res) {
        // Falls back to a new GeneralElement when the project has none; that element becomes the
        // project's only after OK.
        this(p, p.inWorkProject.general != null ? p.inWorkProject.general : new GeneralElement());
        // With OK disabled, a read-only element can be viewed but only cancelled.
        if (general.readOnly || p.inWorkProject.readOnly)
            jButtonOk.setEnabled(false);
    }

    GeneralBox(DlMapper p, GeneralElement g) {
        super(p);
        parent = p;
        general = g;
        // Needed so that processWindowEvent receives this dialog's closing event.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch(Exception e) {
            // Errors while building are shown through the mapper rather than thrown, and pack
            // still runs on whatever was built.
            parent.openErrorMessages(e, "Initializetion Error");
        }
        pack();
    }

    //Component initialization
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Jolt Services Source");
        setTitle("General Box : " + (general.xmlFileName == null ? "new" : general.xmlFileName));
        jPanelTotal.setLayout(borderLayout1);
        jPanelGeneral.setLayout(gridBagLayout1);
        jPanelGeneral.setBorder(BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        jRadioButtonJrepository.setText("Repository File:");
        jRadioButtonJsl.setText("JSL Address:");
        // The group makes the two source buttons exclusive, and the shared listener re-enables the
        // fields on each click.
        buttonGroupOn.add(jRadioButtonJrepository);
        buttonGroupOn.add(jRadioButtonJsl);
        ActionListener onListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableOn();
            }
        };
        jRadioButtonJrepository.addActionListener(onListener);
        jRadioButtonJsl.addActionListener(onListener);
        jLabelGenFile.setText("General File:");
        jButtonGenFile.setText("...");
        jButtonGenFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseFile(jTextFieldGenFile, JFileChooser.FILES_ONLY);
            }
        });
        jButtonJrepository.setText("...");
        jButtonJrepository.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseFile(jTextFieldJrepository, JFileChooser.FILES_ONLY);
            }
        });
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeWindow();
            }
        });
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        addRow(jPanelGeneral, 0, jLabelGenFile, jTextFieldGenFile, jButtonGenFile);
        addRow(jPanelGeneral, 1, jRadioButtonJrepository, jTextFieldJrepository, jButtonJrepository);
        addRow(jPanelGeneral, 2, jRadioButtonJsl, jTextFieldJsl, null);
        addRow(jPanelGeneral, 3, new JLabel("User Name:"), jTextFieldUserName, null);
        addRow(jPanelGeneral, 4, new JLabel("User Role:"), jTextFieldUserRoll, null);
        addRow(jPanelGeneral, 5, new JLabel("User Password:"), jPasswordFieldUser, null);
        addRow(jPanelGeneral, 6, new JLabel("Application Password:"), jPasswordFieldApp, null);
        jPanelTotal.add(jPanelGeneral, BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        this.getContentPane().setLayout(borderLayout2);
        this.getContentPane().add(jPanelTotal, BorderLayout.CENTER);

        // Runs last, after every field exists, so the element's values and the enabled state are
        // set on finished components.
        showGeneral(general);
    }

    // a label, its field and an optional browse button on one line
    void addRow(JPanel panel, int row, Component label, JTextField field, JButton button) {
        // Sets 25 columns on each field so its preferred width can hold a path; the button column,
        // when present, keeps its natural size.
        field.setColumns(25);
        panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 5), 0, 0));
        panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        if (button != null)
            panel.add(button, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }

    void showGeneral(GeneralElement g) {
        jTextFieldGenFile.setText(g.xmlFileName);
        // Only the exact value 'jsl' selects the jsl source; null or any other value, such as
        // 'jrepository', selects the repository file.
        jRadioButtonJsl.setSelected("jsl".equals(g.on));
        jRadioButtonJrepository.setSelected(!"jsl".equals(g.on));
        ServiceGeneratorElement sg = g.serviceGenerator;
        // Without a service generator, the source and logon fields are left as they are, which is
        // empty for a newly built box.
        if (sg != null) {
            jTextFieldJrepository.setText(sg.jrepository);
            jTextFieldJsl.setText(sg.jsl);
            jTextFieldUserName.setText(sg.userName);
            jTextFieldUserRoll.setText(sg.userRoll);
            jPasswordFieldUser.setText(sg.userPasswd);
            jPasswordFieldApp.setText(sg.appPasswd);
        }
        // Needed after selecting a radio button by code, because setSelected alone does not fire
        // the action listener.
        enableOn();
    }

    // the repository file or the JSL logon, as the chosen source
    void enableOn() {
        // The repository field and its button work only for the repository source; the address and
        // the four logon fields work only for jsl.
        boolean jsl = jRadioButtonJsl.isSelected();
        jTextFieldJrepository.setEnabled(!jsl);
        jButtonJrepository.setEnabled(!jsl);
        jTextFieldJsl.setEnabled(jsl);
        jTextFieldUserName.setEnabled(jsl);
        jTextFieldUserRoll.setEnabled(jsl);
        jPasswordFieldUser.setEnabled(jsl);
        jPasswordFieldApp.setEnabled(jsl);
    }

    void chooseFile(JTextField field, int mode) {
        // Starts in the working directory and preselects the field's current text; the field
        // changes only when the user approves a selection.
        JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
        chooser.setFileSelectionMode(mode);
        if (field.getText().length() > 0)
            chooser.setSelectedFile(new File(field.getText()));
        if (chooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
            field.setText(chooser.getSelectedFile().getAbsolutePath());
    }

    // tells the user what is missing, false when the source is not complete
    boolean checkGeneral() {
        // Checks just the field of the selected source, so an empty address passes while the
        // repository file is chosen; the logon fields are not checked.
        JTextField source = jRadioButtonJsl.isSelected() ? jTextFieldJsl : jTextFieldJrepository;
        if (source.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Please enter the " + (jRadioButtonJsl.isSelected() ? "JSL address." : "repository file."),
                                          "General Message", JOptionPane.ERROR_MESSAGE, null);
            return false;
        }
        return true;
    }

    void saveGeneral(GeneralElement g) {
        // A blank general file field keeps the element's existing file name instead of clearing
        // it.
        if (jTextFieldGenFile.getText().trim().length() > 0)
            g.xmlFileName = jTextFieldGenFile.getText().trim();
        // Stored as 'jsl' or 'jrepository', which showGeneral reads back through its 'jsl' test.
        g.on = jRadioButtonJsl.isSelected() ? "jsl" : "jrepository";
        if (g.serviceGenerator == null)
            g.serviceGenerator = new ServiceGeneratorElement();
        ServiceGeneratorElement sg = g.serviceGenerator;
        // Each value goes through DlClassPanel.text, so '  ' is stored as null and ' host ' as
        // 'host'. The values of the unselected source are saved too.
        sg.jrepository = DlClassPanel.text(jTextFieldJrepository.getText());
        sg.jsl = DlClassPanel.text(jTextFieldJsl.getText());
        sg.userName = DlClassPanel.text(jTextFieldUserName.getText());
        sg.userRoll = DlClassPanel.text(jTextFieldUserRoll.getText());
        // Passwords are read as char arrays and turned into Strings for the element.
        sg.userPasswd = DlClassPanel.text(new String(jPasswordFieldUser.getPassword()));
        sg.appPasswd = DlClassPanel.text(new String(jPasswordFieldApp.getPassword()));
    }

    void jButtonOk_actionPerformed(ActionEvent e) {
        if (!checkGeneral())
            return;
        // Writes and attaches the element and enables saving before the dialog closes.
        // updateProjectParser runs after closing, so a failure there is reported while the new
        // values stay in the project.
        saveGeneral(general);
        parent.inWorkProject.general = general;
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
        closeWindow();
        try {
            general.updateProjectParser();
        } catch (Exception ex) {
            parent.openErrorMessages(ex, "Services Source Error");
        }
    }

    //Closes this dialog when the window is being closed
    protected void processWindowEvent(WindowEvent e) {
        // Disposes on the close box just as Cancel does, then lets JDialog handle the event as
        // usual.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            closeWindow();
        }
        super.processWindowEvent(e);
    }

    void closeWindow() {
        this.dispose();
    }
}
