/*
 * Panel that holds a method's parameters tree on the method panel, filled on demand by load.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.MethodElement;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The holder of the method's parameters tree on the method panel.
 */
public class ParamsTreePanel extends JPanel {

    BorderLayout treePanelBorderLayout = new BorderLayout();
    TreePanel treePanel = new TreePanel();

    public ParamsTreePanel() {
        try {
            jbInit();
        } catch (Exception e) {
            // No DlMapper is known at construction, so a layout error can only be printed here.
            e.printStackTrace();
        }
    }

    void load(DlMapper p, MethodElement method) {
        try {
            treePanel.loadParams(p, method);
        } catch (Exception e) {
            // Load errors go to the main window's error dialog instead of propagating.
            p.openErrorMessages(e, "Initialization Error");
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(treePanelBorderLayout);
        this.add(treePanel, BorderLayout.CENTER);
    }
}
