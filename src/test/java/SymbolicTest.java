/*
 * Tests the symbolic JSTerm operations built on the jscl library: differentiation and substitution
 * by numbers, terms and binding lists. It also covers operator substitution, domain conditions,
 * parameter elimination, square-root removal and linear solving. Results are compared as printed
 * strings, so they depend on the term order jscl prints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import jscl.math.Generic;
import jscl.math.Variable;

import org.junit.Test;

/**
 * Symbolic terms through JSTerm, DeSqrtResult and LinSubs (job 12).
 */
public class SymbolicTest {

    /**
     * Builds the variable list that eliminate and isSimplePoly take, turning each name into a
     * variable through JSTerm.myVar.
     */
    static Vector<Variable> vars(String... names) {
        Vector<Variable> v = new Vector<Variable>();
        for (String n : names)
            v.add(JSTerm.myVar(n));
        return v;
    }

    @Test
    public void parseDiffAndSubst() {
        JSTerm t = new JSTerm("x^2*y+sqrt(x)");
        // The derivative is compared in jscl's printed form; for a variable that does not occur
        // the derivative is 0.
        assertEquals("2*x*y+1/2*1/sqrt(x)", t.diff("x").toString());
        assertEquals(0.0, t.diff("z").toDouble(), 0);
        // x=4 and y=0.5 give 16*0.5+sqrt(4)=8+2=10, and numeric() leaves no variables.
        assertEquals(10.0, t.subst("x", 4.0).subst("y", 0.5).numeric().toDouble(), 1e-12);
        assertEquals(0, t.subst("x", 4.0).subst("y", 0.5).numeric().varStrArray().length);
        assertEquals("4*t^2*y+sqrt(2*t)", t.subst("x", new JSTerm("2*t")).toString());
        // With x=t+1 the factor (t+1)^2*y expands to y+2*t*y+t^2*y.
        assertEquals("y+2*t*y+t^2*y+sqrt(1+t)", t.subst("x", "t+1").toString());

        NumBindList nbl = new NumBindList();
        nbl.add(new NumBind("x", 4));
        nbl.add(new NumBind("y", 0.5));
        // The binding q does not occur in the term and leaves the result unchanged.
        nbl.add(new NumBind("q", 1));
        assertEquals(10.0, t.subst(nbl).numeric().toDouble(), 1e-12);

        Vector<SymBind> sbl = new Vector<SymBind>();
        sbl.add(new SymBind("x", "u^2"));
        sbl.add(new SymBind("y", "x"));
        // x becomes u^2, so x^2 gives u^4; the x brought in for y is not replaced again, which
        // yields u^4*x.
        assertEquals("u^4*x+sqrt(u^2)", t.subst(sbl).toString());
    }

    @Test
    public void subsOpReplacesEveryCall() {
        JSTerm t = new JSTerm("x^2+f(y)^2-f(f(z))");
        // Every call of f, nested calls included, becomes 1/(1+u^2) with u bound to that call's
        // argument.
        assertEquals("x^2+(1/(1+y^2))^2-1/(1+(1/(1+z^2))^2)", t.subsOp("f", "1/(1+u^2)", "u").toString());
    }

    @Test
    public void conditionsOfSqrtAsinAcos() {
        Vector<JSTerm> c = new JSTerm("sqrt(x-1)+asin(2*y)+cos(x)").getConditions();
        Vector<String> s = new Vector<String>();
        for (JSTerm j : c)
            s.add(j.toString());
        assertEquals(3, s.size());
        // One condition term comes from sqrt(x-1) and two from asin(2*y); cos adds none, and acos
        // also yields two.
        assertTrue(s.toString(), s.containsAll(Arrays.asList("-1+x", "1+2*y", "1-2*y")));
        assertEquals(2, new JSTerm("acos(y)").getConditions().size());
    }

    @Test
    public void eliminateParameter() {
        Generic[] sys = {new JSTerm("x-t").expr, new JSTerm("y-t^2").expr};
        // With x=t and y=t^2, eliminating t leaves x^2-y.
        assertEquals("[x^2-y]", JSTerm.eliminate(sys, vars("t")).toString());
        // the square root goes through DeSqrtResult first
        sys = new Generic[] {new JSTerm("x-sqrt(t)").expr, new JSTerm("y-t-1").expr};
        // With x=sqrt(t) and y=t+1, t=x^2 leaves 1+x^2-y.
        assertEquals("[1+x^2-y]", JSTerm.eliminate(sys, vars("t")).toString());
        // quadratic in t first, so it is not solved linearly for t
        sys = new Generic[] {new JSTerm("t^2-x").expr, new JSTerm("y-t").expr};
        assertEquals("[x-y^2]", JSTerm.eliminate(sys, vars("t")).toString());
        JSTerm[] terms = {new JSTerm("x-t"), new JSTerm("y-t^2")};
        // The JSTerm[] overload must give the same result as the Generic[] one.
        assertEquals("[x^2-y]", JSTerm.eliminate(terms, vars("t")).toString());
    }

    @Test
    public void deSqrtNestedRoots() {
        DeSqrtResult r = new DeSqrtResult(new JSTerm("sqrt(1-sqrt(y))"));
        // The outer root becomes spvu1 and the inner one spvu2, each with its squaring equation;
        // getAll lists the main term and then each equation moved to one side.
        assertEquals("[spvu1; spvu1^2=1-spvu2, spvu2^2=y]", r.toString());
        assertEquals("[spvu1, -1+spvu1^2+spvu2, spvu2^2-y]", r.getAll().toString());
    }

    @Test
    public void linSubsSolvesAndApplies() {
        LinSubs ls = JSTerm.isSimplePoly(new JSTerm("2*a+b-3").expr, vars("a"));
        // 2*a+b-3=0 solved for a gives (3-b)/2, which is 1 for b=1; applying it to a^2+b puts the
        // quotient in place of a.
        assertEquals("(3-b)/2", ls.repl.toString());
        NumBindList nbl = new NumBindList();
        nbl.add(new NumBind("b", 1));
        assertEquals(1.0, new JSTerm(ls.apply(nbl).repl).numeric().toDouble(), 1e-12);
        assertEquals("b+((3-b)/2)^2", new JSTerm("a^2+b").apply(ls).toString());
    }
}
