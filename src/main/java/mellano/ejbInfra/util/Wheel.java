/*
 * Turns mouse-wheel movement into scrolling of Swing components within one root window. The
 * singleton loads the jwheel native library and starts native wheel reporting; movement enters
 * through onWheelMoved, which adds it to a shared Mover and queues that on the AWT event thread.
 * There wheelMoved applies the sensitivity and a carried remainder, and actionScroll picks a
 * target, either the focused component or the one under the cursor, and moves a Scrollable, scroll
 * pane, scroll bar, slider or combo box. Nothing happens until setRootFrame has supplied a window.
 */
package mellano.ejbInfra.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * Handles mouse scroll wheel all over root frame in application. Moves scroll bars,
 * scrollable components, combo boxes and sliders.
 */
public class Wheel {
    private final static int MODE_FOCUSED = 1;
    private final static int MODE_UNDERCURSOR = 2;
    /**
     * Unit scrolling divides by NOTCH_MOVE * 10 = 1200 for Scrollable components and NOTCH_MOVE *
     * 5 = 600 for scroll bars.
     */
    private final static int NOTCH_MOVE = 120;
    /**
     * Compared with ==, so only this exact mask selects page scrolling; any other modifier
     * combination scrolls by units.
     */
    private final static int MASK_CONTROL = 0x0008;
    private final static int SCROLL = 1;
    private final static int PGSCROLL = 2;
    
    private static Wheel wheel = new Wheel();
    
    private int mode = MODE_UNDERCURSOR;
    /**
     * Set on every event in wheelMoved and read by calculateScrolledRect, scrollScrollBar and
     * scrollSlider.
     */
    private int action = SCROLL;
    private int sensitivity = 30;
    private boolean followBar = true;
    private boolean bothDirections = true;
    private int remainder = 0;
    private Window rootFrame = null;
    /**
     * Bar chosen during the search for a target; it decides orientation when followBar is set and
     * is the one moved when no other target is found.
     */
    private JScrollBar scrollFound = null;
    private Mover mover = null;
    
    private WindowListener listener = new WListener();
    
    public static Wheel getInstance() {
        return wheel;
    }
    
    private Wheel() {
        // Any Throwable, such as an UnsatisfiedLinkError when the library is absent, is swallowed,
        // leaving mover null and wheel reporting not started.
        try {
            System.loadLibrary("jwheel");
            mover = new Mover();
            startWheel();
        }
        catch (Throwable e) {
        }
    }
    
    protected void finalize() throws Throwable {
        stopWheel();
    }
    
    private native void startWheel();
    
    private native void stopWheel();
    
    public void setRootFrame(Window root) {
        rootFrame = root;
        // The listener makes any later activated window it is attached to the new root.
        root.addWindowListener(listener);
    }

    /**
     * Event handler for mouse scroll 
     */
    private synchronized void onWheelMoved(int move, int x, int y, int mask) {
        // Wheel events are ignored until setRootFrame has given a window.
        if (rootFrame == null) {
            return;
        }
        // We have to switch to AWT Event thread to do actual work with Swing components.
        try {
            // Movement is added, not assigned, so several events arriving before the event thread
            // runs are handled as one move with the latest position and mask.
            mover.move += move;
            mover.x = x;
            mover.y = y;
            mover.mask = mask;
            SwingUtilities.invokeLater(mover);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void wheelMoved(int move, int x, int y, int mask) {
        // The carried remainder is added only when it has the same sign as the new move or either
        // is zero. With sensitivity 30, a move of 120 gives 3600 % 1200 = 0, so nothing carries; a
        // move of 50 gives 1500 % 1200 = 300.
        if (move * remainder >= 0) {
            move += remainder;
        }
        remainder = sensitivity * move % (NOTCH_MOVE * 10);
        // A queued Mover run that found nothing accumulated and no carried remainder does no
        // scrolling.
        if (move == 0) {
            return;
        }
        
        if (mask == MASK_CONTROL) {
            action = PGSCROLL;
        }
        else {
            action = SCROLL;
        }
        actionScroll(move, x, y);
    }
    
    private void actionScroll(int move, int x, int y) {
        // Cleared here because findComponentAt sets it as a side effect; a bar from an earlier
        // event would otherwise steer this one.
        scrollFound = null;
        JComponent componentFound = null;
        switch (mode) {
            case MODE_FOCUSED:
                // find focused item
                componentFound = findFocused();
                break;
            case MODE_UNDERCURSOR:
                componentFound = findComponentAt(x, y);
                break;
        }
        // The order of tests decides the handler; a bar found with no other target falls through
        // to the last branch.
        if (componentFound instanceof Scrollable) {
            scrollScrollable(componentFound, move);
        }
        else if (componentFound instanceof JScrollPane) {
            scrollPanel((JScrollPane) componentFound, move);
        }
        else if (componentFound instanceof JSlider) {
            scrollSlider((JSlider) componentFound, move);
        }
        else if (componentFound instanceof JComboBox) {
            scrollCombo((JComboBox) componentFound, move);
        }
        else if (scrollFound != null) {
            scrollScrollBar(move);
        }
    }

    private JComponent findFocused() {
        JComponent f = null;
        Component comp = rootFrame.getFocusOwner();
        // Climbs from the focus owner to the nearest Scrollable or JScrollPane; null when there is
        // no focus owner or no such ancestor, so sliders and combo boxes are not reached in this
        // mode.
        while (!(comp instanceof Scrollable) && !(comp instanceof JScrollPane)) {
            if (comp == null) {
                return f;
            }
            comp = comp.getParent();
        }
        f = (JComponent) comp;
        return f;
    }

    private JComponent findComponentAt(int x, int y) {
        Point p = new Point(x, y);
        JComponent f = null;
        try {
            SwingUtilities.convertPointFromScreen(p, rootFrame);
            Component comp = SwingUtilities.getDeepestComponentAt(rootFrame, p.x, p.y);
            // When the cursor is directly on a bar, it is kept and the climb continues to its
            // owner, usually a scroll pane.
            if (comp instanceof JScrollBar) {
                scrollFound = (JScrollBar) comp;
            }
            while (!(comp instanceof Scrollable) && !(comp instanceof JScrollPane)
                && !(comp instanceof JSlider) && !(comp instanceof JComboBox)) {
                if (comp == null) {
                    return f;
                }
                
                // An ancestor that is not itself a target may hold scroll bars: a vertical one is
                // returned at once, otherwise the last horizontal one found.
                if (comp instanceof Container) {
                    Component comps[] = ((Container) comp).getComponents();
                    JScrollBar last = null;
                    for (int i = 0; i < comps.length; i++) {
                        if (comps[i] instanceof JScrollBar) {
                            last = (JScrollBar) comps[i];
                            if (last.getOrientation() == JScrollBar.VERTICAL) {
                                scrollFound = last;
                                return scrollFound;
                            }
                        }
                    }
                    if (last != null) {
                        scrollFound = last;
                        return scrollFound;
                    }
                }
                
                comp = comp.getParent();
            }
            f = (JComponent) comp;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
        return f;
    }

    private void scrollScrollable(JComponent componentFound, int move) {
        int orientation = (scrollFound != null && followBar) ? scrollFound.getOrientation() : JScrollBar.VERTICAL;
        Rectangle r = calculateScrolledRect(componentFound, move, orientation);
        // At an edge the move gives no change; if the opposite move gives none either, the
        // component cannot scroll on this axis, so the other axis is tried, for example a list
        // that fits vertically but scrolls sideways.
        if (r == null) {
            if (bothDirections) {
                Rectangle r1 = calculateScrolledRect(componentFound, -move, orientation);
                if (r1 == null) {
                    orientation = (orientation == JScrollBar.VERTICAL) ? JScrollBar.HORIZONTAL : JScrollBar.VERTICAL;
                    r = calculateScrolledRect(componentFound, move, orientation);
                }
            }
        }
        if (r != null) {
            componentFound.scrollRectToVisible(r);
        }
    }

    private Rectangle calculateScrolledRect(JComponent componentFound, int move, int orientation) {
        Rectangle r = new Rectangle();
        componentFound.computeVisibleRect(r);
        int delta = 0;
        
        if (action == PGSCROLL) {
            // The direction passed is -move, and the sign of delta is then made to follow move, so
            // a positive move lowers the origin, scrolling toward the start.
            delta = ((Scrollable)componentFound).getScrollableBlockIncrement(r, orientation, -move);
            if (move < 0) {
                delta = -delta;
            }
        }
        else {
            int incr = ((Scrollable)componentFound).getScrollableUnitIncrement(r, orientation, -move);
            // Integer division happens before multiplying: sensitivity 30 and move 120 give 3600 /
            // 1200 = 3 unit increments, while a move of 30 gives 900 / 1200 = 0 and scrolls
            // nothing.
            delta = sensitivity * move / (NOTCH_MOVE * 10) * incr;
        }
        if (orientation == JScrollBar.VERTICAL) {
            int rOld = r.y;
            r.y = calculateNewOrigin(r.y, r.height, componentFound.getHeight(), delta);
            if (rOld == r.y) {
                // Null signals that this direction cannot move, which scrollScrollable uses to try
                // other directions.
                return null;
            }
        }
        else {
            int rOld = r.x;
            r.x = calculateNewOrigin(r.x, r.width, componentFound.getWidth(), delta);
            if (rOld == r.x) {
                return null;
            }
        }
        return r;
    }

    private int calculateNewOrigin(int origin, int rectSize, int compSize, int delta) {
        // Keeps the origin within 0 and compSize - rectSize: origin 100 with delta 150 gives -50,
        // clamped to 0.
        int newOrigin = origin - delta;
        if (newOrigin < 0) {
            newOrigin = 0;
        }
        else {
            newOrigin = Math.min(compSize - rectSize, newOrigin);
        }
        return newOrigin;
    }

    private void scrollPanel(JScrollPane componentFound, int move) {
        JViewport viewport = componentFound.getViewport();
        if (viewport.getView() instanceof Scrollable) {
            scrollScrollable((JComponent) viewport.getView(), move);
        }
        else {
            // The bar under the cursor is used when followBar is set; otherwise the vertical one.
            JScrollBar sb = scrollFound != null && followBar ? scrollFound : componentFound.getVerticalScrollBar();
            if (sb != null) {
                // A hidden bar is swapped for the other orientation's bar, if the pane has one.
                if (!sb.isVisible() && bothDirections) {
                    JScrollBar sb1 = sb.getOrientation() == JScrollBar.HORIZONTAL ? 
                            componentFound.getVerticalScrollBar() : componentFound.getHorizontalScrollBar();
                    if (sb1 != null) {
                        sb = sb1;
                    }
                }
                scrollFound = sb;
                scrollScrollBar(move);
            }
        }
    }

    private void scrollScrollBar(int move) {
        int delta = 0;
        if (action == PGSCROLL) {
            int uidir = move > 0 ? -1 : 1 ;
            delta = scrollFound.getBlockIncrement(uidir);
            if (move < 0) {
                delta = -delta;
            }
        }
        else {
            int uidir = move > 0 ? -1 : 1 ;
            delta = scrollFound.getUnitIncrement(uidir);
            // The unit step is scaled by sensitivity * move / 600 in integer arithmetic, so
            // sensitivity 30 and move 120 give 6 units, with the sign of move.
            delta *= sensitivity * move / (NOTCH_MOVE * 5);
        }
        // Subtracting makes a positive move lower the bar value; the result is clamped to the
        // bar's minimum and maximum.
        delta = scrollFound.getValue() - delta;
        delta = Math.min(delta, scrollFound.getMaximum());
        delta = Math.max(delta, scrollFound.getMinimum());
        scrollFound.setValue(delta);
    }

    private void scrollSlider(JSlider componentFound, int move) {
        int dv = action == SCROLL ? componentFound.getMinorTickSpacing() : componentFound.getMajorTickSpacing();
        // Zero tick spacing falls back to a tenth of the range for unit moves or a quarter for
        // page moves, at least 1: a range of 0 to 100 gives 10 or 25.
        if (dv == 0) {
            int r = componentFound.getMaximum() - componentFound.getMinimum();
            dv = action == SCROLL ? Math.max(r/10, 1) : Math.max(r/4, 1);
        }
        // Unlike scroll bars, a positive move raises the slider value.
        if (move < 0) {
            dv = - dv;
        }
        
        int nv = componentFound.getValue() + dv;
        nv = Math.min(nv, componentFound.getMaximum());
        nv = Math.max(nv, componentFound.getMinimum());
        componentFound.setValue(nv);
    }
    
    private void scrollCombo(JComboBox componentFound, int move) {
        int idx = componentFound.getSelectedIndex();
        // A negative move selects the next item and a positive one the previous; with no selection
        // (index -1), a positive move gives -2, clamped to 0.
        idx += move < 0 ? 1 : -1;
        idx = Math.min(idx, componentFound.getItemCount()-1);
        idx = Math.max(idx, 0);
        componentFound.setSelectedIndex(idx);
    }
    
    /**
     * Delegator for invokeLater() works.
     */
    private class Mover implements Runnable {
        /**
         * Written by onWheelMoved and read by run; move is added up between runs.
         */
        int move = 0;
        int x = 0;
        int y = 0;
        int mask = 0;
        
        public void run() {
            int m;
            // Taking and clearing move under the same lock as onWheelMoved means movement reported
            // meanwhile is kept for the next run, not lost.
            synchronized (Wheel.this) { // the native thread adds to move meanwhile
                m = move;
                move = 0;
            }
            wheelMoved(m, x, y, mask);
        }
    };
    
    /**
     * Window listener.
     */
    private class WListener extends WindowAdapter {
        public void windowActivated(WindowEvent e) {
            // The last activated window becomes the root, so coordinates and focus are resolved in
            // it.
            rootFrame = e.getWindow();
        }
        public void windowClosed(WindowEvent e) {
            // A closed window stops reporting activation.
            e.getWindow().removeWindowListener(this);
        }
    }
}
