/*
 * Drives a live DynagraphXY window end to end. Each test builds a fresh frame and waits until its
 * canvas has a size, then works its text fields, buttons and mouse events on the Swing event
 * thread. It checks the shown coordinates, the viewport bounds, the traced curve and pixels
 * painted into an off-screen image. edt and refuseAndRestore are static so DXYappletTest can reuse
 * them; GUI changes go through edt, so each assertion runs after the event has been handled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the real DynagraphXY window through its fields, buttons and canvas (jobs 1 to 6).
 */
public class DynagraphXYTest {

    DynagraphXY f;
    DGSCanvas c;

    /**
     * Like Runnable but allowed to throw checked exceptions, so test lambdas can call code that
     * throws.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step on the event thread and blocks until it ends; a checked exception is wrapped
     * in RuntimeException, which invokeAndWait reports to the caller as an
     * InvocationTargetException.
     */
    static void edt(Step s) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                s.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static double value(JTextField t) {
        return Double.parseDouble(t.getText().trim());
    }

    /** Enter in a field whose input is refused: answers the modal dialog with Yes and returns its text. */
    static String refuseAndRestore(JTextField field) throws Exception {
        // invokeLater, not edt: the refused input opens a modal dialog, and invokeAndWait would
        // block until it closed, so the test thread must stay free to find and answer it.
        SwingUtilities.invokeLater(field::postActionEvent);
        // Polls every 20 ms, up to 500 rounds or about ten seconds, for any showing JDialog.
        for (int i = 0; i < 500; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    // Expects the JOptionPane to be the first component of the dialog's content
                    // pane.
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    String msg = "" + pane.getMessage();
                    // Setting the value closes the dialog; the empty edt step then waits until
                    // events queued before it have run, such as the handler putting the old text
                    // back.
                    edt(() -> pane.setValue(JOptionPane.YES_OPTION));
                    edt(() -> { });
                    return msg;
                }
            Thread.sleep(20);
        }
        throw new AssertionError("kein Dialog");
    }

    @Before
    public void start() throws Exception {
        // The loop waits up to about five seconds until the canvas viewport has a nonzero width,
        // which the checks below need.
        f = new DynagraphXY();
        c = f.canvas;
        for (int i = 0; i < 250 && c.vp.width == 0; i++)
            Thread.sleep(20);
    }

    @After
    public void stop() throws Exception {
        // Disposed on the event thread so no window stays open into the next test.
        edt(() -> f.dispose());
    }

    void enter(JTextField field, String text) throws Exception {
        edt(() -> {
            field.setText(text);
            field.postActionEvent();
        });
    }

    /**
     * Paints the canvas synchronously into an RGB image of its current size, so pixels can be read
     * without capturing the screen.
     */
    BufferedImage paint() throws Exception {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        edt(() -> c.paint(img.getGraphics()));
        return img;
    }

    void mouse(int id, int x, int y, int button) throws Exception {
        // Only BUTTON1 gets the left mask; any other button, NOBUTTON for moves included, is sent
        // with the right-button mask.
        int mods = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        // dispatchEvent hands the event straight to the canvas listeners, with click count 1 and
        // no popup trigger.
        edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, button)));
    }

    @Test
    public void startRelaxesPresetOntoLine() throws Exception {
        assertEquals("DynagraphXY", f.getTitle());
        assertEquals("x+y=5", f.eingabe.getText());
        assertEquals("3.000", f.ausgabeX.getText().trim());
        assertEquals("2.000", f.ausgabeY.getText().trim());
        Set<String> icons = new HashSet<String>();
        for (JButton b : new JButton[] {f.buZI, f.buZO, f.buLi, f.buOb, f.buUn, f.buRe}) {
            assertNotNull(b.getIcon());
            icons.add(b.getIcon().toString());
        }
        // Six distinct icon strings show that each button has its own icon.
        assertEquals(6, icons.size());
        BufferedImage img = paint();
        // At pixel row 10 the column of x=0 must have the axes colour and the column of x=1 the
        // grid colour.
        assertEquals(c.copt.axescolor.getRGB(), img.getRGB(c.vp.xW2S(0), 10));
        assertEquals(c.copt.gridcolor.getRGB(), img.getRGB(c.vp.xW2S(1), 10));
        assertEquals(c.getWidth(), c.vp.width);
    }

    @Test
    public void equationEntry() throws Exception {
        enter(f.eingabe, "x^2+y^2=25");
        double x = value(f.ausgabeX), y = value(f.ausgabeY);
        assertEquals(25, x * x + y * y, 0.05);

        // withText sets the text first, then refuseAndRestore fires Enter and answers the error
        // dialog.
        String msg = refuseAndRestore(withText(f.eingabe, "x+z=1"));
        assertTrue(msg, msg.contains("Nur x,y sind als Varialen erlaubt!"));
        assertEquals("x^2+y^2=25", f.eingabe.getText());
        // After the refusal the previous equation is still active.
        assertTrue(c.eq.isok);

        // no solution in the view: the fields keep the old point
        y = c.YP.y;
        // On y=x^2+20 every y is at least 20, so the test expects no solution in the view and
        // ausgabeY keeps the old y.
        enter(f.eingabe, "y=x^2+20");
        assertEquals(y, value(f.ausgabeY), 1e-3);
    }

    static JTextField withText(JTextField t, String s) throws Exception {
        edt(() -> t.setText(s));
        return t;
    }

    @Test
    public void coordinateEntry() throws Exception {
        enter(f.eingabe, "x^2+y^2=25");
        // x=3 on the circle of radius 5 must give |y|=4, since 9+y^2=25.
        enter(f.ausgabeX, "3");
        assertEquals(4, Math.abs(value(f.ausgabeY)), 0.001);
        // A decimal comma is accepted, so 2,5 reads as 2.5; x^2 must then be 25-6.25=18.75.
        enter(f.ausgabeY, "2,5");
        assertEquals(2.5, value(f.ausgabeY), 0.001);
        assertEquals(25 - 6.25, Math.pow(value(f.ausgabeX), 2), 0.01);
        // Unparsable text is refused, and the field must show the last accepted text, 2,5, again.
        refuseAndRestore(withText(f.ausgabeY, "abc"));
        assertEquals("2,5", f.ausgabeY.getText());

        // no y for x = 7, no x for y = 7: both fields keep the old point
        double x = value(f.ausgabeX);
        // x=7 and y=7 both lie beyond radius 5, so neither has a partner coordinate on the circle.
        enter(f.ausgabeX, "7");
        enter(f.ausgabeY, "7");
        assertEquals(x, value(f.ausgabeX), 1e-3);
        assertEquals(2.5, value(f.ausgabeY), 1e-3);
    }

    @Test
    public void pointAndTrace() throws Exception {
        edt(() -> f.zeigeP.doClick());
        BufferedImage img = paint();
        // The pixel 3 right and 3 below the point's screen position must be black, inside the
        // drawn point.
        assertEquals(Color.black.getRGB(), img.getRGB(c.vp.xW2S(c.XP.x) + 3, c.vp.yW2S(c.YP.y) + 3));
        // guide line from the y-axis to the point
        assertEquals(new Color(50, 50, 50).getRGB(), img.getRGB(c.vp.xW2S(c.XP.x / 2), c.vp.yW2S(c.YP.y)));

        // Turning on the trace fills c.curve; each sample must satisfy the preset x+y=5 to within
        // 1e-4.
        edt(() -> f.zeigeSpur.doClick());
        assertTrue(c.curve.size() > 10);
        for (P2 p : c.curve)
            assertEquals(5, p.x + p.y, 1e-4);
        P2 p = c.curve.get(c.curve.size() / 2);
        // A sample from the middle of the list must be painted mostly green.
        Color green = new Color(paint().getRGB(c.vp.xW2S(p.x), c.vp.yW2S(p.y)));
        assertTrue(green.toString(), green.getGreen() > 200 && green.getRed() < 150);
    }

    @Test
    public void zoomAndPan() throws Exception {
        edt(() -> f.zeigeSpur.doClick());
        // The old list is kept to show that zooming builds the curve as a new object.
        Object before = c.curve;
        // Zoom-in turns x from [-10,10] into [-5,5], and y likewise.
        edt(() -> f.buZI.doClick());
        assertEquals(-5, c.vp.xmin, 1e-12);
        assertEquals(5, c.vp.ymax, 1e-12);
        assertNotSame(before, c.curve);
        // Zoom-out restores [-10,10], left shifts x by 5 to [-15,5] and up shifts y to [-5,15];
        // right and down then bring both back to [-10,10].
        edt(() -> f.buZO.doClick());
        edt(() -> f.buLi.doClick());
        edt(() -> f.buOb.doClick());
        assertEquals(-15, c.vp.xmin, 1e-12);
        assertEquals(5, c.vp.xmax, 1e-12);
        assertEquals(-5, c.vp.ymin, 1e-12);
        edt(() -> f.buRe.doClick());
        edt(() -> f.buUn.doClick());
        assertEquals(-10, c.vp.xmin, 1e-12);
        assertEquals(-10, c.vp.ymin, 1e-12);
    }

    @Test
    public void mouseDragRightClickAndCursor() throws Exception {
        // Screen point on the vertical through the current x at height y=0, where the cursor must
        // become a crosshair.
        int x = c.vp.xW2S(c.XP.x), y = c.vp.yW2S(0);
        mouse(MouseEvent.MOUSE_MOVED, x, y, MouseEvent.NOBUTTON);
        assertEquals(Cursor.CROSSHAIR_CURSOR, c.getCursor().getType());
        mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
        // Dragging to x=1 with the left button moves the point along the line to (1,4), since
        // 1+4=5.
        mouse(MouseEvent.MOUSE_DRAGGED, c.vp.xW2S(1), y, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_RELEASED, c.vp.xW2S(1), y, MouseEvent.BUTTON1);
        assertEquals(1, value(f.ausgabeX), 1e-3);
        assertEquals(4, value(f.ausgabeY), 1e-3);

        // A right click at world (-2,6), off the line, must put the point near x=-2 while it stays
        // on x+y=5.
        mouse(MouseEvent.MOUSE_PRESSED, c.vp.xW2S(-2), c.vp.yW2S(6), MouseEvent.BUTTON3);
        assertEquals(-2, c.XP.x, 0.5);
        assertEquals(5, c.XP.x + c.YP.y, 1e-4);
        assertEquals(c.XP.x, value(f.ausgabeX), 1e-3);
        // Moving to a corner pixel far from the point must bring back the default cursor.
        mouse(MouseEvent.MOUSE_MOVED, 3, 3, MouseEvent.NOBUTTON);
        assertEquals(Cursor.DEFAULT_CURSOR, c.getCursor().getType());
    }
}
