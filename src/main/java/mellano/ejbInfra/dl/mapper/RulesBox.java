/*
 * Dialog editing the rules of one MapperJoltService, each an id and an expression, for the method
 * shown in the given DlMapperPanel. It works on a private copy: rules holds the service's
 * RuleElement objects in a new Vector, and rulesModel holds one row per rule in the same order, so
 * table row i is always rules element i. Add, Remove and edits in the Rule column change only
 * these copies. OK writes the edited texts into the RuleElements, clears removed rule ids from
 * this service's links on the method's parameters, installs the list in the service and rebuilds
 * the links table. Cancel leaves the service's rules vector as it was.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.RuleElement;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

/**
 * The rules (boolean expressions the links of a service may be conditioned on) of a service.
 * OK stores them in the service; a removed rule is cleared from the links that refer to it.
 */
public class RulesBox extends JDialog {
    DlMapper parent = null;
    DlMapperPanel mapperPanel = null;
    MapperJoltService service = null;
    Vector rules = new Vector();
    DefaultTableModel rulesModel = null;

    JPanel jPanelTotal = new JPanel();
    JPanel jPanelRules = new JPanel();
    JPanel jPanelNewRule = new JPanel();
    JPanel jPanelRuleButtons = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JTable jTableRules = new JTable();
    JScrollPane jScrollPaneRules = new JScrollPane(jTableRules);
    JLabel jLabelId = new JLabel();
    JTextField jTextFieldId = new JTextField(8);
    JLabel jLabelRule = new JLabel();
    JTextField jTextFieldRule = new JTextField(25);
    JButton jButtonParam = new JButton();
    JButton jButtonAdd = new JButton();
    JButton jButtonRemove = new JButton();
    JButton jButtonOk = new JButton();
    JButton jButtonCancel = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    Border border1;

    public RulesBox(DlMapper p, DlMapperPanel mp, MapperJoltService serv) {
        super(p);
        parent = p;
        mapperPanel = mp;
        service = serv;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch(Exception e) {
            parent.openErrorMessages(e, "Initializetion Error");
        }
        pack();
    }

    //Component initialization
    private void jbInit() throws Exception {
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setTitle("Rules Box : " + service.getDisplayName());
        Vector rows = new Vector();
        // A service without a rules vector starts with an empty table; the copy shares the
        // RuleElement objects, whose texts are overwritten only on OK.
        if (service.rules != null)
            for (int i = 0; i < service.rules.size(); i++) {
                RuleElement rule = (RuleElement)service.rules.elementAt(i);
                rules.addElement(rule);
                Vector row = new Vector();
                row.addElement(rule.id);
                row.addElement(rule.rule);
                rows.addElement(row);
            }
        Vector cols = new Vector();
        cols.addElement("Id");
        cols.addElement("Rule");
        rulesModel = new DefaultTableModel(rows, cols) {
            // Only the Rule column is editable, and only when the class is not read-only; the id
            // stays fixed, which keeps it in step with the links that clearRule matches by id.
            public boolean isCellEditable(int row, int col) {
                return col == 1 && !readOnly();
            }
        };
        jTableRules.setModel(rulesModel);
        jTableRules.getColumnModel().getColumn(0).setPreferredWidth(80);
        jTableRules.getColumnModel().getColumn(1).setPreferredWidth(370);
        jScrollPaneRules.setPreferredSize(new Dimension(450, 150));
        jPanelTotal.setLayout(borderLayout1);
        jPanelRules.setLayout(borderLayout2);
        jPanelRules.setBorder(border1);
        jLabelId.setText("Id:");
        jLabelRule.setText("Rule:");
        jButtonParam.setText("Param...");
        jButtonParam.setToolTipText("Insert a parameter of the method into the rule");
        jButtonParam.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonParam_actionPerformed(e);
            }
        });
        jButtonAdd.setText("Add");
        jButtonAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAdd_actionPerformed(e);
            }
        });
        jButtonRemove.setText("Remove");
        jButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonRemove_actionPerformed(e);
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
        jPanelNewRule.add(jLabelId, null);
        jPanelNewRule.add(jTextFieldId, null);
        jPanelNewRule.add(jLabelRule, null);
        jPanelNewRule.add(jTextFieldRule, null);
        jPanelNewRule.add(jButtonParam, null);
        jPanelNewRule.add(jButtonAdd, null);
        jPanelRules.add(jScrollPaneRules, BorderLayout.CENTER);
        jPanelRuleButtons.setLayout(new BorderLayout());
        jPanelRuleButtons.add(jButtonRemove, BorderLayout.NORTH);
        jPanelRules.add(jPanelRuleButtons, BorderLayout.EAST);
        jPanelRules.add(jPanelNewRule, BorderLayout.SOUTH);
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        jPanelTotal.add(jPanelRules, BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        this.getContentPane().add(jPanelTotal, BorderLayout.CENTER);
        // In read-only mode only Cancel and the window's close remain, so nothing can be written
        // to the service.
        if (readOnly()) {
            jButtonParam.setEnabled(false);
            jButtonAdd.setEnabled(false);
            jButtonRemove.setEnabled(false);
            jButtonOk.setEnabled(false);
        }
    }

    boolean readOnly() {
        // A null classElement counts as editable.
        return mapperPanel.classElement != null && mapperPanel.classElement.readOnly;
    }

    // the chosen parameter goes into the rule text
    void jButtonParam_actionPerformed(ActionEvent e) {
        // The chooser appends at most one element, and only when its OK is pressed.
        Vector results = new Vector();
        ParamsChooserBox dlg = new ParamsChooserBox(parent, results);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the chooser on the screen: a 300x400 dialog on a 1280x1024 screen goes to (490,
        // 312).
        dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
        dlg.setModal(true);
        // show on a modal dialog blocks until the dialog is disposed, so results is final when the
        // check below runs.
        dlg.show();
        if (results.size() > 0) {
            BaseAttributeElement att = (BaseAttributeElement)results.elementAt(0);
            // The chosen name replaces the selected text of the rule field, or is inserted at the
            // caret when nothing is selected; fullAccessName is preferred and the plain name is
            // the fallback.
            jTextFieldRule.replaceSelection(att.fullAccessName != null ? att.fullAccessName : att.getName());
        }
    }

    void jButtonAdd_actionPerformed(ActionEvent e) {
        String id = jTextFieldId.getText().trim();
        String text = jTextFieldRule.getText().trim();
        String message = null;
        // The checks run in order and each failure overwrites message, so only the last one is
        // shown: id "a-b" with empty text reports the identifier error, not the missing text.
        if (id.length() == 0 || text.length() == 0)
            message = "Please enter the rule id and its expression.";
        for (int i = 0; i < id.length(); i++)
            if (!Character.isJavaIdentifierPart(id.charAt(i)))
                message = "The rule id is a part of a Java name: letters, digits and '_' only.";
        // Ids are compared exactly against the edited list, which includes rules added earlier in
        // this dialog and leaves out those removed.
        for (int i = 0; i < rules.size(); i++)
            if (((RuleElement)rules.elementAt(i)).id.equals(id))
                message = "Rule " + id + " already exists.";
        if (message != null) {
            JOptionPane.showMessageDialog(this, message, "Rules Message", JOptionPane.ERROR_MESSAGE, null);
            return;
        }
        // RuleElement takes the text first and the id second, while the table row is id then rule.
        rules.addElement(new RuleElement(text, id));
        rulesModel.addRow(new Object[] {id, text});
        jTextFieldId.setText("");
        jTextFieldRule.setText("");
    }

    void jButtonRemove_actionPerformed(ActionEvent e) {
        // An open cell edit is committed first, so the table is not left editing a row that is
        // about to go.
        if (jTableRules.isEditing())
            jTableRules.getCellEditor().stopCellEditing();
        int[] selected = jTableRules.getSelectedRows();
        // Rows are removed from the highest index down so lower indexes stay valid: selected rows
        // 1 and 3 remove 3, then 1. Each index is removed from both rules and the model.
        for (int i = selected.length - 1; i >= 0; i--) {
            rules.removeElementAt(selected[i]);
            rulesModel.removeRow(selected[i]);
        }
    }

    void jButtonOk_actionPerformed(ActionEvent e) {
        // Commits any open cell edit so its text is in the model before it is copied.
        if (jTableRules.isEditing())
            jTableRules.getCellEditor().stopCellEditing();
        for (int i = 0; i < rules.size(); i++)
            ((RuleElement)rules.elementAt(i)).rule = (String)rulesModel.getValueAt(i, 1);
        // Each original rule that the edited list no longer contains, by Vector.contains, has its
        // id cleared from this method's links.
        if (service.rules != null)
            for (int i = 0; i < service.rules.size(); i++) {
                RuleElement rule = (RuleElement)service.rules.elementAt(i);
                if (!rules.contains(rule))
                    clearRule(mapperPanel.methodElement, rule.id);
            }
        // The service takes the dialog's vector itself. The links table is then rebuilt, and the
        // main window's save menu item and button are enabled so the change can be stored.
        service.rules = rules;
        mapperPanel.buildLinksTable();
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
        closeWindow();
    }

    // the links of this service that are conditioned on the rule lose it
    void clearRule(MethodElement method, String id) {
        // Walks every parameter and the return parameter; a method with neither is left unchanged.
        if (method.params != null)
            for (int i = 0; i < method.params.size(); i++)
                clearRule((BaseAttributeElement)method.params.elementAt(i), id);
        if (method.returnParam != null)
            clearRule(method.returnParam, id);
    }

    void clearRule(BaseAttributeElement att, String id) {
        // Plain attributes carry the links. Compound ones are walked recursively, and dynamic map
        // entries through both their key and value elements; other element kinds are left alone.
        if (att instanceof AttributeElement && ((AttributeElement)att).getAttLinks() != null) {
            Vector links = ((AttributeElement)att).getAttLinks();
            for (int i = 0; i < links.size(); i++) {
                LinkElement link = (LinkElement)links.elementAt(i);
                // Only links whose service instance name equals this service's display name are
                // touched.
                if (!service.getDisplayName().equals(link.getServiceInstanceName()))
                    continue;
                // The in and out rules are checked separately, so a link conditioned on the same
                // id both ways loses both.
                if (link.getInRule() != null && id.equals(link.getInRule().id))
                    link.setInRule(null);
                if (link.getOutRule() != null && id.equals(link.getOutRule().id))
                    link.setOutRule(null);
            }
        } else if (att instanceof CompoundAttributeElement && ((CompoundAttributeElement)att).attributes != null) {
            Vector atts = ((CompoundAttributeElement)att).attributes;
            for (int i = 0; i < atts.size(); i++)
                if (atts.elementAt(i) instanceof DynamicMapEntry) {
                    clearRule(((DynamicMapEntry)atts.elementAt(i)).getKeyElement(), id);
                    clearRule(((DynamicMapEntry)atts.elementAt(i)).getValueElement(), id);
                } else
                    clearRule((BaseAttributeElement)atts.elementAt(i), id);
        }
    }

    //Closes this dialog when the window is being closed
    protected void processWindowEvent(WindowEvent e) {
        // Closing the window disposes it like Cancel, discarding the edits.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            closeWindow();
        }
        super.processWindowEvent(e);
    }

    void closeWindow() {
        this.dispose();
    }
}
