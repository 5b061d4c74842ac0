/*
 * Starts the applet through the host's main, finds its frame among the showing frames by title,
 * and checks the preset point. It then checks that a new equation plus a zoom-in click keep the
 * point on the new curve and shrink the view.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * DXYapplet started as DXYappletHost starts it (job 7).
 */
public class DXYappletTest {

    @Test
    public void presetSolvedThenEquationAndButton() throws Exception {
        // main returns right after setVisible, so the frame already exists when the loop below
        // searches for it; if several frames match, the last one wins.
        DXYappletHost.main(new String[0]);
        DXYapplet a = null;
        JFrame fr = null;
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && "DXYapplet".equals(f.getTitle())) {
                fr = (JFrame) f;
                a = (DXYapplet) fr.getContentPane().getComponent(0);
            }
        // Copied into a local that is never reassigned, because a is reassigned in the loop and so
        // cannot be used inside the lambda.
        DXYapplet ap = a;
        assertEquals("3.000", ap.ausgabeX.getText().trim());
        assertEquals("2.000", ap.ausgabeY.getText().trim());
        DynagraphXYTest.edt(() -> {
            ap.eingabe.setText("x*y=1");
            ap.eingabe.postActionEvent();
            ap.buZI.doClick();
        });
        // Read on the test thread after edt has returned, so the Enter and the click have already
        // been handled.
        double x = Double.parseDouble(ap.ausgabeX.getText()), y = Double.parseDouble(ap.ausgabeY.getText());
        assertEquals(1, x * y, 0.005);
        // One zoom-in gives xmax 5, the same value the frame test expects after one zoom-in.
        assertEquals(5, ap.canvas.vp.xmax, 1e-12);
        JFrame done = fr;
        DynagraphXYTest.edt(() -> done.dispose());
    }
}
