/*
 * Tests the text helpers: the Msg key-value message file, the bracketed string form of the canvas
 * options, colour parsing and naming, and the string utilities for equations and terms.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * Msg, DGSCanvasOptions and the Utils helpers (jobs 15 and 16).
 */
public class UtilsTest {

    @Test
    public void msgReadsKeyValueFile() throws Exception {
        // For a missing file init returns false, and get still answers with a placeholder that
        // holds the key.
        assertFalse(Msg.init("/nonexistent/texte.txt"));
        assertEquals("[Msg0:code=a]", Msg.get("a"));
        File f = File.createTempFile("texte", ".txt");
        f.deleteOnExit();
        try (FileWriter w = new FileWriter(f)) {
            // The file holds a comment line, a value that itself contains '=', a line without '='
            // and a duplicate key.
            w.write("// k=kommentar\na=Hallo=Welt\nohne Gleichheitszeichen\nb=1\nb=2\n");
        }
        assertTrue(Msg.init(f.getPath()));
        // Only the first '=' splits key from value; for the duplicate key the later line wins, and
        // the comment line gives no key.
        assertEquals("Hallo=Welt", Msg.get("a"));
        assertEquals("2", Msg.get("b"));
        assertEquals("[Msg:code=// k]", Msg.get("// k"));
    }

    @Test
    public void canvasOptionsRoundTrip() {
        DGSCanvasOptions o = new DGSCanvasOptions();
        o.bgcolor = new Color(1, 2, 3);
        o.quickPointGen = true;
        DGSCanvasOptions p = new DGSCanvasOptions();
        p.fromMuPAD(o.toMuPAD());
        // The round trip keeps the background colour and the flag; the other entries keep their
        // defaults, each colour written as an RGB list and the flag as TRUE or FALSE.
        assertEquals("[[1,2,3],[200,200,200],[50,50,50],TRUE]", p.toMuPAD());
        // a colour that does not parse falls back to its default
        p.fromMuPAD("[[1,2],[4,5,6],[7,8,9],FALSE]");
        // Only the bad entry is reset; the other colours and the flag are still read.
        assertEquals("[[238,238,238],[4,5,6],[7,8,9],FALSE]", p.toMuPAD());
    }

    @Test
    public void colours() {
        // Quotes and brackets are stripped before parsing; a non-number gives null.
        assertEquals(new Color(1, 2, 3), Utils.parseColor("\"[1, 2, 3]\""));
        assertNull(Utils.parseColor("[1,a,3]"));
        assertEquals("grün", Utils.Col2Str(Color.green));
        assertEquals(Color.green, Utils.Str2Col("grün"));
        assertEquals(new Color(12, 0, 3), Utils.Str2Col(Utils.Col2Str(new Color(12, 0, 3))));
        // An unknown colour name falls back to red.
        assertEquals(Color.red, Utils.Str2Col("lila"));
    }

    @Test
    public void equationTexts() {
        // eq2term moves the right side over as a-(b+c); a zero right side is dropped.
        assertEquals("a-(b+c)", Utils.eq2term("a = b+c"));
        assertEquals("x", Utils.eq2term("x=0"));
        assertEquals("le(x,3)", Utils.forJSCL("x<=3"));
        assertEquals("x", Utils.lhs("x>=y+1"));
        assertEquals("y+1", Utils.rhs("x>=y+1"));
        // Without a relation operator rhs gives 0, and relOp must give an empty string for =x.
        assertEquals("0", Utils.rhs("x+y"));
        assertEquals("", Utils.relOp("=x"));
        assertEquals("pow((x+1),3)*y", Utils.elimPower("(x+1)^3*y"));
        assertEquals("f(a,pow(x,2),pow(y,3))", Utils.elimPower("f(a,x^2,y^3)"));
        // (0.1+0.2)*10 is 3.0000000000000004 as a double and must still count as nearly an
        // integer.
        assertTrue(Utils.isNearlyInt((0.1 + 0.2) * 10));
        assertFalse(Utils.isNearlyInt(3.1));
    }

    @Test
    public void namesInTerms() {
        // Only whole names are replaced: xy and the function name sin stay as they are.
        assertEquals("t+xy+sin(t)", Utils.varReplace("x+xy+sin(x)", "x", "t"));
        assertTrue(Utils.hasVar("2*x1+y", "y"));
        assertFalse(Utils.hasVar("2*x1+yy", "y"));
        assertTrue(Utils.isValidName("_a12"));
        // _a12 must pass as a name and a1b must be rejected.
        assertFalse(Utils.isValidName("a1b"));
        assertEquals("1, 2, 3", Utils.dropCont("\"[1, 2, 3]\""));
    }
}
