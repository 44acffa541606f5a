package mellano.ejbInfra.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * This is output stream that allows to put output to <code>javax.swing.text.JTextComponent</code> object.
 */
public class TextComponentOutputStream extends OutputStream {
        
        private JTextComponent component = null;

        private StringBuffer buf = new StringBuffer();
        
        /**
         * Creates this stream on based on given text component. If null passed then creates own text component
         * (<code>javax.swing.JTextArea</code> instance).
         * @param component text component to use as output.
         */
        public TextComponentOutputStream(JTextComponent component) {
                if (component == null) {
                        this.component = new JTextArea();
                }
                else {
                        this.component = component;
                }
        }

        /**
         * Plain default constructor. Create standard text component
         * (<code>javax.swing.JTextArea</code> instance) for output.
         */
        public TextComponentOutputStream() {
                this(null);
        }

        /* (non-Javadoc)
         * @see java.io.OutputStream#write(int)
         */
        public void write(int b) throws IOException {
                buf.append((char) b);
                if ((char)b == '\n') {
                        flush();
                }
        }

        /* (non-Javadoc)
         * @see java.io.OutputStream#flush()
         */
        public void flush() throws IOException {
                int pos = component.getText().length();
                component.setSelectionStart(pos);
                component.setSelectionEnd(pos);
                component.replaceSelection(buf.toString());
                buf.setLength(0);
        }

        /**
         * Returns current text component, that work as output.
         * @return current text component, that work as output.
         */
        public JTextComponent getComponent() {
                return component;
        }
        
        /**
         * Returns text string currently stored in internal text component.
         * @return text string currently stored in internal text component.
         */
        public String toString() {
                return component.getText();
        }
}
