/*
 * Holds one TreePanel filling the centre of a BorderLayout. The constructor builds the layout, and
 * load then hands the DlMapper to the tree.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ProjectTreePanel extends JPanel {

    BorderLayout treePanelBorderLayout = new BorderLayout();
    TreePanel treePanel = new TreePanel();

    public ProjectTreePanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void load(DlMapper p) {
        try {

            treePanel.load(p);
        } catch (Exception e) {
            p.openErrorMessages(e, "Initializetion Error");
        }

    }
    private void jbInit() throws Exception {
        this.setLayout(treePanelBorderLayout);
        this.add(treePanel, BorderLayout.CENTER);
    }
}
