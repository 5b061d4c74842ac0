/*
 * Checks the Equation solver without a window: refused input and its messages, evaluation of the
 * allowed functions, root searches in one or two variables inside bounds, relaxation onto the
 * curve and curve sampling. TermCompiler is tested on its own at the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Test;

/**
 * Numeric solving through Equation and TermCompiler (jobs 13 and 14).
 */
public class EquationTest {

    /**
     * The equation text is the assertion message; lastError must match the expected text exactly.
     */
    static void refused(String eq, String error) {
        Equation e = new Equation(eq);
        assertFalse(eq, e.isok);
        assertEquals(eq, error, e.lastError);
    }

    @Test
    public void refusedEquations() {
        refused("x+z=1", "Nur x,y sind als Varialen erlaubt!");
        refused("x<1", "Nur Gleichungen sind erlaubt!");
        refused("y=f(x)", "Funktion nicht bekannt!");
        assertFalse(new Equation("x+y=(1").isok);
    }

    @Test
    public void allowedFunctionsEvaluate() {
        Equation e = new Equation("y=sin(x)+cos(x)+tan(x)+asin(x/4)+acos(x/4)+atan(x)+sqrt(abs(x))+ln(x)+exp(x)");
        assertTrue(e.lastError, e.isok);
        // Both switches are static, so they stay cleared for any later test in the same JVM.
        Equation.swapargs = false;
        Equation.evalToAbs = false;
        double x = 0.7;
        double f = Math.sin(x) + Math.cos(x) + Math.tan(x) + Math.asin(x / 4) + Math.acos(x / 4) + Math.atan(x)
                + Math.sqrt(Math.abs(x)) + Math.log(x) + Math.exp(x);
        // At x=0.7 and y=2 evaluate must give y minus the right side, that is 2-f.
        assertEquals(2 - f, e.evaluate(x, 2), 1e-9);
        assertTrue(Double.isNaN(new Equation("x+y=(1").evaluate(1, 1)));
        // a point on the x-axis: y=0
        assertEquals(2, new Equation("onX", "").evaluate(3, 2), 0);
    }

    @Test
    public void asinRoot() {
        Equation e = new Equation("y=asin(x)");
        assertTrue(e.isok);
        // With x=0.5, a search over [-10,10] from 0 must find y=asin(0.5), about 0.5236, which is
        // pi/6.
        assertEquals(0.5236, e.miniForY(-10, 10, 0, 0.5), 1e-4);
        Equation.swapargs = false;
        assertEquals(0, e.evaluate(0.5, Math.PI / 6), 1e-12);
    }

    @Test
    public void miniForXAndY() {
        Equation e = new Equation("y=x^2-1");
        // the root lies left of the start value
        assertEquals(2, e.miniForX(0, 10, 5, 3), 1e-4);
        // For x=2 the root is y=3; for x=5 it would be y=24, outside [-10,10], so the result is
        // NaN.
        assertEquals(3, e.miniForY(-10, 10, 0, 2), 1e-4);
        // no root in the interval
        assertTrue(Double.isNaN(e.miniForY(-10, 10, 0, 5)));
        // A refused equation gives NaN instead of a search result.
        assertTrue(Double.isNaN(new Equation("x<1").miniForX(-10, 10, 0, 0)));
    }

    @Test
    public void mini2AndRelax() {
        Equation e = new Equation("x^2+y^2=25");
        // mini2 from (3,2) must land on x^2+y^2=25; the bounded form takes the x and y ranges
        // first.
        double[] p = e.mini2(3, 2);
        assertEquals(25, p[0] * p[0] + p[1] * p[1], 1e-4);
        p = e.mini2(-10, 10, -10, 10, 3, 2);
        assertEquals(25, p[0] * p[0] + p[1] * p[1], 1e-4);
        // the solution found from (3,2) lies outside this box
        assertTrue(Double.isNaN(e.mini2(-1, 1, -1, 1, 3, 2)[0]));
        // relax only has to reach the circle to within 1e-2, looser than mini2.
        p = e.relax(-10, 10, -10, 10, 3, 2);
        assertEquals(25, p[0] * p[0] + p[1] * p[1], 1e-2);
    }

    @Test
    public void fillCurveSamplesSolutions() {
        Equation e = new Equation("x*y=1");
        LinkedList<P2> curve = new LinkedList<P2>();
        // Sampling the box [-10,10] by [-10,10] must give more than 20 points, each with x*y
        // within 1e-4 of 1.
        e.fillCurve(curve, -10, 10, -10, 10);
        assertTrue(curve.size() > 20);
        for (P2 p : curve)
            assertEquals(1, p.x * p.y, 1e-4);
    }

    @Test
    public void termCompiler() {
        TermCompiler tc = new TermCompiler("pow(a,2)+sqrt(b)", new String[] {"a", "b"});
        assertTrue(tc.ok);
        // With a=3 and b=16 the term is 3^2+sqrt(16)=13; too few values give NaN.
        assertEquals(13, tc.eval(new double[] {3, 16}), 1e-12);
        assertTrue(Double.isNaN(tc.eval(new double[] {3})));
        assertFalse(new TermCompiler("a+", new String[] {"a"}).ok);
        // function names inside longer variable names stay as they are
        tc = new TermCompiler("sin(cost)+distance", new String[] {"cost", "distance"});
        // cost=0 and distance=2 give sin(0)+2=2.
        assertEquals(2, tc.eval(new double[] {0, 2}), 1e-12);
    }
}
