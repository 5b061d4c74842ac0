/*
 * A linear substitution v := repl, kept together with the expression ex it came from, built on
 * jscl Generic expressions. The static apply methods substitute one or more of these into
 * expressions and expand the results. The instance methods return new substitutions with rewritten
 * right sides.
 */
import java.util.Vector;

import jscl.math.Generic;
import jscl.math.Variable;

class LinSubs {
    /**
     * LinSubs reicht hier fuer unsere lineare Algebra.
     */
    Generic ex, repl;
    Variable v;

    public LinSubs(Generic ex, Variable v, Generic repl) {
        this.ex = ex;
        this.v = v;
        this.repl = repl;
    }

    public String toString() {
        return "LinSubs[" +ex+",var="+ v + " repl=" + repl;
    }

    /**
     * Copies the non-null expressions into a shorter array, substitutes each list entry in list
     * order into every one of them, skipping null entries, and then expands. Order matters: with
     * [x:=y+1, y:=2], x becomes y+1 and then 3.
     */
    public static Generic[] apply(Vector<LinSubs> lins, Generic gg[]) {
        Generic[] rr;
        int nn = 0;
        for (int i = 0; i < gg.length; i++)
            if (gg[i] != null)
                nn++;
        rr = new Generic[nn];
        int q = 0;
        for (int i = 0; i < gg.length; i++)
            if (gg[i] != null) {
                rr[q] = gg[i];
                q++;
            }

        // rueckwaerts einsetzen:
        for (int i = 0; i < lins.size(); i++)
            for (int j = 0; j < rr.length; j++) {
                if (lins.get(i) != null)
                    rr[j] = rr[j].substitute(lins.get(i).v, lins.get(i).repl);
            }
        // nun noch die Ergebnisse mit expand aufraeumen:
        for (int i = 0; i < rr.length; i++)
            rr[i] = rr[i].expand();
        return rr;
    }

    public static Generic apply(Vector<LinSubs> lins, Generic gg) {
        if (gg == null)
            return null;
        for (int i = 0; i < lins.size(); i++) {
            gg = gg.substitute(lins.get(i).v, lins.get(i).repl);
        }
        return gg.expand();
    }

    public static Generic apply(LinSubs lin, Generic gg) {
        if (gg == null)
            return null;
        return gg.substitute(lin.v, lin.repl).expand();
    }

    /**
     * Rewrites only the right side. ex and v are kept.
     */
    public LinSubs apply(LinSubs lin) {
        return new LinSubs(ex, v, apply(lin, repl));
    }

    /**
     * Substitutes each numeric binding by name, passing its value to JSTerm as a string.
     */
    public LinSubs apply(NumBindList nbl) {
        Generic g = repl;
        NumBind nb;
        for (int i = 0; i < nbl.size(); i++) {
            nb = nbl.get(i);
            g = g.substitute(JSTerm.myVar(nb.name), JSTerm.s_myexpr(nb.value + ""));
        }
        return new LinSubs(ex, v, g);
    }

}
