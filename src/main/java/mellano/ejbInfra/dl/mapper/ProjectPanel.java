/*
 * Tabbed view of a project: a fixed Properties tab followed by one tab per service group. load
 * must run first, because it creates the properties panel that showProject and saveProperties use.
 * showProject rebuilds every group tab from the model each time. The tab selection listener keeps
 * the main window's remove-service-group menu item in step with the selected tab.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The project panel: the project's properties, then a tab for each service group.
 */
public class ProjectPanel extends JPanel {

    DlMapper parent = null;
    ProjectElement projectElement = null;

    BorderLayout borderLayout1 = new BorderLayout();
    JTabbedPane jTabbedPaneProject = new JTabbedPane();
    JPanel jPanelProperties = new JPanel(new BorderLayout());
    ProjectPropertiesPanel propertiesPanel = null;

    public ProjectPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jTabbedPaneProject.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                jTabbedPaneProject_stateChanged(e);
            }
        });
        this.add(jTabbedPaneProject, BorderLayout.CENTER);
    }

    void load(DlMapper p) {
        parent = p;
        propertiesPanel = new ProjectPropertiesPanel(p);
        jPanelProperties.removeAll();
        jPanelProperties.add(propertiesPanel, BorderLayout.NORTH);
    }

    void showProject(ProjectElement project) {
        if (project == projectElement) {
            saveProperties(); // keep what was typed in the group tabs
        }
        projectElement = project;
        // Removing all tabs discards the old group panels; jPanelProperties is kept and re-added
        // as tab 0.
        jTabbedPaneProject.removeAll();
        jTabbedPaneProject.addTab("Properties", jPanelProperties);
        propertiesPanel.showProjectProperties(project);
        if (project != null && project.general != null && project.general.serviceGenerator != null) {
            Vector groups = project.general.serviceGenerator.serviceGroups;
            // Tabs are numbered by position from 1: two groups give the tabs Properties, Service
            // Group 1 and Service Group 2. A null groups vector adds no group tabs.
            for (int i = 0; groups != null && i < groups.size(); i++) {
                ServiceGroupPanel groupPanel = new ServiceGroupPanel(parent, (ServiceGroup)groups.elementAt(i));
                groupPanel.showServiceGroup();
                jTabbedPaneProject.addTab("Service Group " + (i + 1), groupPanel);
            }
        }
    }

    boolean saveProperties() {
        // Stops at the first failure: the properties panel is checked first, then each group tab
        // in order, and tab 0 is passed over by the instanceof test.
        if (!propertiesPanel.saveProperties()) {
            return false;
        }
        for (int i = 0; i < jTabbedPaneProject.getTabCount(); i++) {
            if (jTabbedPaneProject.getComponentAt(i) instanceof ServiceGroupPanel
                && !((ServiceGroupPanel)jTabbedPaneProject.getComponentAt(i)).saveProperties()) {
                return false;
            }
        }
        return true;
    }

    // a service group tab may be removed
    void jTabbedPaneProject_stateChanged(ChangeEvent e) {
        // parent is set only by load, so tab changes before that are ignored.
        if (parent != null) {
            parent.jMenuItemRemoveServiceGroup.setEnabled(
                jTabbedPaneProject.getSelectedComponent() instanceof ServiceGroupPanel
                && projectElement != null && !projectElement.readOnly);
        }
    }
}
