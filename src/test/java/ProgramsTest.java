/*
 * Runs the command-line mains and the picker dialog, captures what they print through a swapped
 * System.out, and compares that text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The command-line programs PT, StringPicker, Utils and JSTerm (jobs 8 to 11).
 */
public class ProgramsTest {

    interface Main {
        void run() throws Exception;
    }

    /**
     * Sends System.out to an in-memory buffer with autoflush and restores the old stream in
     * finally, even if the program throws; the buffer is decoded with the platform charset.
     */
    static String output(Main m) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            m.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    public void ptSumsSines() throws Exception {
        String out = output(() -> PT.main(new String[] {"0.1", "1000"}));
        // With the arguments 0.1 and 1000 the printed sum must start with 1.62884656, followed by
        // a time line.
        assertTrue(out, out.startsWith("S=1.62884656"));
        assertTrue(out, out.contains("Zeit: "));
        // Without arguments PT prints the exception first, then a zero sum and the time.
        out = output(() -> PT.main(new String[0]));
        assertTrue(out, out.startsWith("java.lang.ArrayIndexOutOfBoundsException"));
        assertTrue(out, out.contains("S=0.0\nZeit: "));
    }

    // Like StringPicker.main without its System.exit: the modal dialog blocks until the answer.
    static int pick(String[] liste, boolean cancel) throws Exception {
        StringPicker sp = new StringPicker(new Frame("Hallo"), "Test", 20, 20, liste);
        // show() blocks this thread until the dialog closes, so a helper thread waits for the
        // dialog and then fires cancel or a selection of item 1 on the event thread.
        new Thread(() -> {
            while (!sp.isShowing())
                Utils.safeSleep(20);
            EventQueue.invokeLater(() -> {
                if (cancel)
                    sp.noButton.dispatchEvent(new ActionEvent(sp.noButton, ActionEvent.ACTION_PERFORMED, "Abbruch"));
                else
                    sp.t.dispatchEvent(new ItemEvent(sp.t, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED));
            });
        }).start();
        sp.show();
        return sp.getResult();
    }

    @Test
    public void stringPickerGivesIndexOrMinusOne() throws Exception {
        String[] liste = {"eins", "zwei", "drei"};
        // Selecting item 1 returns index 1; cancel returns -1.
        assertEquals(1, pick(liste, false));
        assertEquals(-1, pick(liste, true));
    }

    @Test
    public void utilsMainEliminatesPowers() throws Exception {
        // Each argument is printed as powerElim(term) = result, with ^ rewritten into pow calls.
        String out = output(() -> Utils.main(new String[] {"x^2+1", "(x+1)^3*y"}));
        assertEquals("powerElim(x^2+1) = pow(x,2)+1\npowerElim((x+1)^3*y) = pow((x+1),3)*y\n", out);
    }

    @Test
    public void jstermDemo() throws Exception {
        String out = output(() -> JSTerm.main(new String[0]));
        // The demo output must hold square-root removal with helper variables, an operator
        // substitution and an if form for a condition.
        assertTrue(out, out.contains("DeSqrt:[spvu1+x-5*y^2; spvu1^2=1-y]"));
        assertTrue(out, out.contains("DeSqrt:[spvu1; spvu1^2=1-spvu2, spvu2^2=y]"));
        assertTrue(out, out.contains("q=x^2+(1/(1+y^2))^2-abs(16*z)+99*abs(1-1/(1+sin(w)^2))"));
        assertTrue(out, out.contains("q=if(gt(z, 0), z, 0)"));
    }
}
