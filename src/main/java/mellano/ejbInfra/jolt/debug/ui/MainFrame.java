/*
 * Lets a developer stop Jolt calls and edit their messages in a window. initialize connects to the
 * repository and fills the service list. The joltIn and joltOut hooks run on the calling threads
 * and check isDebugged. For a matching service they wrap the call's data in a DebugMessage and
 * block in hold. DebuggerClient lets one message through at a time and calls back onDebugMessage,
 * which opens the message tab. When the edited message comes back, it is written into the service
 * or Hashtable before the call goes on.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.BufferedParser;
import mellano.ejbInfra.jolt.JSLParser;
import mellano.ejbInfra.jolt.JoltAdminSession;
import mellano.ejbInfra.jolt.JoltBuffer;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.jolt.debug.DebugMessage;
import mellano.ejbInfra.jolt.debug.DebugService;
import mellano.ejbInfra.jolt.debug.DebuggerClient;
import mellano.ejbInfra.jolt.debug.DebuggerListener;
import mellano.ejbInfra.jolt.debug.JoltDebugger;

import bea.jolt.JoltDefinition;
import bea.jolt.JoltRemoteService;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The Jolt message debugger: its window and the JoltDebugger that the property
 * "debugger" names. It lists the services of the repository at "serverAddress"
 * (logged on as "user" with "password"). A Jolt call of a debugged service stops
 * before (in) and after (out) the call, as chosen in the services tab: its message
 * is shown, may be edited, and goes on with Continue.
 */
public class MainFrame extends JFrame implements JoltDebugger, DebuggerListener
{
    Vector services = new Vector();
    /**
     * Services chosen for stopping. isDebugged reads it under its own monitor from the Jolt
     * calling threads, so writers must lock the same object.
     */
    Vector debuggedServices = new Vector();
    /**
     * Holds one call at a time and reports each held message back to this frame through
     * onDebugMessage.
     */
    DebuggerClient remoteDebuggerClient = new DebuggerClient(this);
    /**
     * Stays null until initialize connects; the Hashtable hooks use it to look up service
     * definitions.
     */
    JoltAdminSession session = null;

    JPanel contentPane;
    BorderLayout borderLayout1 = new BorderLayout();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    ServicesPanel servicesPanel;
    MessagePanel messagePanel = null;
    JLabel statusBar = new JLabel();

    public MainFrame() {
        // Needed so processWindowEvent receives window events without a registered listener.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        this.setSize(new Dimension(750, 550));
        this.setTitle("ejbInfra - Jolt message debugger");
        servicesPanel = new ServicesPanel(this);
        statusBar.setBorder(BorderFactory.createEtchedBorder());
        // A single space keeps the status bar at text height while there is nothing to show.
        statusBar.setText(" ");
        contentPane.add(jTabbedPane1, BorderLayout.CENTER);
        contentPane.add(statusBar, BorderLayout.SOUTH);
        jTabbedPane1.addTab("Services", servicesPanel);
    }

    /**
     * Reads the services of the repository and shows the window
     */
    public void initialize(Properties props) {
        String address = props.getProperty("serverAddress");
        try {
            if (address != null) {
                // No user role and no application password are passed to the session.
                session = new JoltAdminSession(address, props.getProperty("user"), null, props.getProperty("password"), null);
                JoltService[] list = new BufferedParser(new JSLParser(session, null, null)).getServices();
                for (int i=0; i<list.length; i++)
                    services.addElement(new DebugService(list[i].getName()));
            }
            statusBar.setText("Services of " + address);
        }
        catch(Exception e) {
            statusBar.setText("Cannot read the services of " + address + ": " + e);
        }
        // The window is centred and shown whether or not the services could be read; the outcome
        // is on the status bar.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void joltIn(JoltRemoteService service) {
        debug(service, true);
    }

    public void joltOut(JoltRemoteService service) {
        debug(service, false);
    }

    public void joltIn(String name, Hashtable table) {
        debug(name, table, true);
    }

    public void joltOut(String name, Hashtable table) {
        debug(name, table, false);
    }

    /**
     * Shows the message of a held call in its own tab
     */
    public void onDebugMessage(final DebugMessage message) {
        // This runs on the Jolt thread that is about to wait. So the Swing components are changed
        // later on the event thread, and this method returns at once, letting DebuggerClient start
        // waiting for the reply.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Only the latest held message has a tab; the previous one is removed first.
                if (messagePanel != null)
                    jTabbedPane1.remove(messagePanel);
                messagePanel = new MessagePanel(MainFrame.this, message);
                String title = message.getServiceName() + (message.isIn() ? " (in)" : " (out)");
                jTabbedPane1.addTab(title, messagePanel);
                jTabbedPane1.setSelectedComponent(messagePanel);
                statusBar.setText(title + " is held until Continue");
                toFront();
            }
        });
    }

    /**
     * Whether calls of the service stop before (in) or after (out) the call
     */
    boolean isDebugged(String name, boolean in) {
        synchronized (debuggedServices) {
            // Matches by equals against a fresh DebugService holding only the name. A service not
            // in the list is never stopped, in either direction.
            int i = debuggedServices.indexOf(new DebugService(name));
            if (i < 0)
                return false;
            DebugService s = (DebugService) debuggedServices.elementAt(i);
            return in ? s.getDebugIn() : s.getDebugOut();
        }
    }

    void debug(JoltRemoteService service, boolean in) {
        JoltDefinition definition = service.getDefinition();
        if (isDebugged(definition.getName(), in)) {
            // The buffer is built from the service's current data. After Continue, the edited
            // buffer is written back into the service, so the call proceeds with the edits. A null
            // result from an interrupted wait leaves the service untouched.
            DebugMessage message = hold(new DebugMessage(definition.getName(), definition, new JoltBuffer(service), in));
            if (message != null)
                message.getJoltBuffer().toJoltMessage(service);
        }
    }

    void debug(String name, Hashtable table, boolean in) {
        if (isDebugged(name, in)) {
            // The definition is looked up in the repository as a service ("SVC") of this name, so
            // session must be connected by the time a Hashtable call is debugged.
            JoltDefinition definition = session.getRepository().getDefinition("SVC", name);
            DebugMessage message = hold(new DebugMessage(name, definition, new JoltBuffer(table), in));
            if (message != null)
                message.getJoltBuffer().toDataSet(table);
        }
    }

    /**
     * Holds the calling thread until Continue gives the message back
     */
    DebugMessage hold(DebugMessage message) {
        try {
            // Blocks until setDebugMessage hands back the very same DebugMessage object.
            return remoteDebuggerClient.debug(message);
        }
        catch(InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it, and returns null so
            // nothing is written back.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // super runs first so window listeners still get the event. Closing then ends the whole
        // process, including any calls still held in hold.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
        }
    }
}
