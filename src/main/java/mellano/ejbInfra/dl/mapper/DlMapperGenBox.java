/*
 * Shows a dialog that runs MapperGenerator on a background thread and sends everything written to
 * System.out and System.err during the run into a read-only text area. The constructor builds the
 * window and starts the thread. The Close button and the window's close box stay inactive until
 * the thread's finally block restores the standard streams and, on the Swing event thread, enables
 * Close.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.gen.MapperGenerator;
import mellano.ejbInfra.util.TextComponentOutputStream;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Runs the MapperGenerator on the project in work (option dl, service or both;
 * one DL class with option dl) and shows what it prints.
 */
public class DlMapperGenBox extends JDialog {
    DlMapper parent = null;
    String option = null;
    DlElement dl = null;

    JPanel jPanelTotal = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JTextArea jTextAreaOutput = new JTextArea();
    JScrollPane jScrollPaneOutput = new JScrollPane(jTextAreaOutput);
    JButton jButtonClose = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();

    public DlMapperGenBox(DlMapper p, String genOption) {
        // With no DL element the title shows the project instead of a class name.
        this(p, genOption, null);
    }

    public DlMapperGenBox(DlMapper p, String genOption, DlElement dlElement) {
        super(p);
        parent = p;
        option = genOption;
        dl = dlElement;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch(Exception e) {
            parent.openErrorMessages(e, "Initializetion Error");
        }
        pack();
        // Started last, once the window is built, so the generator runs off the event thread and
        // the dialog shows its output as it comes.
        new GenThread().start();
    }

    //Component initialization
    private void jbInit() throws Exception {
        setTitle("Generating " + (dl != null ? dl.name : parent.inWorkProject.toString()) + " : " + option);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // not while the generator runs
        jPanelTotal.setLayout(borderLayout1);
        jTextAreaOutput.setEditable(false);
        jTextAreaOutput.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
        jScrollPaneOutput.setPreferredSize(new Dimension(600, 350));
        jButtonClose.setText("Close");
        jButtonClose.setEnabled(false);
        jButtonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeWindow();
            }
        });
        jPanelButtons.add(jButtonClose, null);
        jPanelTotal.add(jScrollPaneOutput, BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        this.getContentPane().add(jPanelTotal, BorderLayout.CENTER);
    }

    // the generator prints its progress to System.out: it goes to the text area while it runs
    class GenThread extends Thread {
        public void run() {
            // The standard streams are replaced for the whole JVM, so output from any other thread
            // during the run also lands in this text area; the originals are saved here to be put
            // back in finally.
            PrintStream out = System.out;
            PrintStream err = System.err;
            // Auto-flush is on so each println reaches the text area at once.
            PrintStream text = new PrintStream(new TextComponentOutputStream(jTextAreaOutput), true);
            System.setOut(text);
            System.setErr(text);
            try {
                MapperGenerator generator = new MapperGenerator();
                generator.setProject(parent.inWorkProject);
                generator.setDl(dl);
                generator.setGeneratorOption(option);
                generator.run();
                text.println("Generation done.");
            } catch (Throwable t) {
                t.printStackTrace(text);
                text.println("Generation failed: " + t);
            } finally {
                System.setOut(out);
                System.setErr(err);
                // Close is enabled through invokeLater because this code runs on the generator
                // thread, not the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        jButtonClose.setEnabled(true);
                    }
                });
            }
        }
    }

    //Closes this dialog when the window is being closed
    protected void processWindowEvent(WindowEvent e) {
        // Closing from the title bar is ignored while Close is disabled, that is, while the
        // generator is still running.
        if (e.getID() == WindowEvent.WINDOW_CLOSING && jButtonClose.isEnabled()) {
            closeWindow();
        }
        super.processWindowEvent(e);
    }

    void closeWindow() {
        this.dispose();
    }
}
