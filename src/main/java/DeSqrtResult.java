/*
 * Replaces every sqrt call in an expanded expression by a new variable spvu1, spvu2, … and records
 * each variable's radicand. sqrtElim collects the roots recursively into shortsubs (root to
 * variable) and subs (variable name to radicand). The constructor then rewrites the radicands and
 * the term with those substitutions. getAll, getAllGeneric and getNewVars expose the root-free
 * term, one relation per variable and the variables, all in the sorted key order of subs.
 */
import java.util.TreeMap;
import java.util.Vector;

import jscl.math.Generic;
import jscl.math.Variable;
import jscl.math.function.Function;

/**
 * Stellt das Ergebnis der De-Wurzelung eines Terms dar.
 * <p/>
 * zu allen Wurzeln werden neue Variablen und deren Quadrate in den Term eingef√ºgt
 */
public class DeSqrtResult {


    /**
     * Root-free form of the input; assigned only at the end of the constructor, after every
     * substitution.
     */
    private JSTerm term;
    /**
     * TreeMap sorts the names as strings, so with ten roots the order is spvu1, spvu10, spvu2, …;
     * every getter iterates in this same order.
     */
    private TreeMap<String, JSTerm> subs;
    /**
     * Entries are kept in discovery order: an outer root is added before the roots nested in its
     * argument.
     */
    private Vector<VG> shortsubs;    // V,G   v,.. idR nicht ersichtliche Stuetzvariablen
    /**
     * Numbers the names made by nextName, counting from 1.
     */
    private int counter;

    public DeSqrtResult(JSTerm app) {
        this(app.expr);
    }

    public DeSqrtResult(Generic gen) {
        gen = gen.expand();
        subs = new TreeMap<>();
        shortsubs = new Vector<>();
        counter = 0;
        sqrtElim(gen);

        // Nested roots are replaced inside every radicand as well, so sqrt(1+sqrt(x)) ends up as
        // spvu1 with radicand 1+spvu2.
        Object[] key = subs.keySet().toArray();
        String ks;
        for (int i = 0; i < key.length; i++) {
            ks = (String) key[i];
            JSTerm app = subs.get(ks);
            Generic g = app.expr;

            for (int j = 0; j < shortsubs.size(); j++)
                g = g.substitute(shortsubs.get(j).v, shortsubs.get(j).ex);
            app.setExpr(g);
        }
        // The substitutions run in list order, so the outer sqrt call is replaced whole by spvu1
        // before its inner root would be matched.
        for (int i = 0; i < shortsubs.size(); i++)
            gen = gen.substitute(shortsubs.get(i).v, shortsubs.get(i).ex);

        term = new JSTerm(gen);
    }

    /**
     * Eliminiert alle Wurzeln rekursiv aus einem Term
     */
    private void sqrtElim(Generic gen) {
        if (gen == null)
            return;
        Variable[] var = gen.variables();
        if (var.length == 0)
            return;
        if (var[0] == null)
            return;

        if (var[0].expressionValue().equals(gen)) {
            if (var[0] instanceof Function) {
                String fname = JSTerm.name(var[0]);
                Generic[] ga = ((Function) var[0]).parameters();
                if (fname.equals("sqrt")) {
                    String ks = nextName();
                    VG vg = new VG(var[0], new JSTerm(ks).expr);
                    // Earlier replacement expressions also receive the new substitution.
                    for (int i = 0; i < shortsubs.size(); i++)
                        shortsubs.get(i).applyVG(vg);
                    shortsubs.add(vg);
                    // Only the first parameter is stored as the radicand.
                    subs.put(ks, new JSTerm(ga[0]));
                }
                // Recursion also enters functions other than sqrt, so a root inside sin(...) is
                // found.
                for (int i = 0; i < ga.length; i++)
                    sqrtElim(ga[i]);
            }
        } else {
            for (int i = 0; i < var.length; i++) {
                // Plain variables cannot contain a root.
                if (!(var[i] instanceof Function))
                    continue;

                String fname = JSTerm.name(var[i]);
                Generic[] ga = ((Function) var[i]).parameters();
                if (fname.equals("sqrt")) {
                    String ks = nextName();
                    VG vg = new VG(var[i], new JSTerm(ks).expr);
                    for (int j = 0; j < shortsubs.size(); j++)
                        shortsubs.get(j).applyVG(vg);
                    shortsubs.add(vg);
                    subs.put(ks, new JSTerm(ga[0]));
                }
                for (int j = 0; j < ga.length; j++)
                    sqrtElim(ga[j]);
            }
        }

    }

    /**
     * Equals the size of getAll: the term plus one relation per new variable, e.g. 3 for
     * sqrt(x)+sqrt(y).
     */
    public int totalSize() {
        return 1 + subs.size();
    }

    /**
     * Liefert den naechsten verfuegbaren Bezeichner fuer eine neu eingefuegte Variable.
     * <p/>
     * Dient zur Erzeugung von neuen Variablen waehrend der de-Wurzelung.
     *
     * @return String
     */
    private String nextName() {
        counter++;
        return "spvu" + counter;
    }

    /**
     * Returns the term first, then for each name the JSTerm ks^2 combined with its radicand
     * through sub; returns null while term is unset.
     */
    public Vector<JSTerm> getAll() {
        if (term == null)
            return null;
        Vector<JSTerm> v = new Vector<>();
        v.add(term);
        Object[] key = subs.keySet().toArray();
        for (int i = 0; i < key.length; i++) {
            String ks = (String) key[i];
            v.add(new JSTerm(ks + "^2").sub(subs.get(ks)));
        }
        return v;
    }

    /**
     * Same sequence as getAll, but returning the underlying Generic expressions.
     */
    public Vector<Generic> getAllGeneric() {
        if (term == null)
            return null;
        Vector<Generic> v = new Vector<>();
        v.add(term.expr);
        Object[] key = subs.keySet().toArray();
        for (int i = 0; i < key.length; i++) {
            String ks = (String) key[i];
            v.add(new JSTerm(ks + "^2").sub(subs.get(ks)).expr);
        }
        return v;
    }

    /**
     * Uses the same key order, so entry i corresponds to entry i+1 of getAll.
     */
    public Vector<Variable> getNewVars() {
        Vector<Variable> v = new Vector<>();
        Object[] key = subs.keySet().toArray();
        for (int i = 0; i < key.length; i++)
            v.add(JSTerm.myVar((String) key[i]));
        return v;
    }

    @Override
    public String toString() {
        if (term == null)
            return null;
        // Prints each name as ks^2=radicand, separating the entries with commas.
        String s = "[" + term + ";";
        Object[] key = subs.keySet().toArray();
        for (int i = 0; i < key.length; i++) {
            String ks = (String) key[i];
            s += " " + ks + "^2=" + subs.get(ks);
            if (i < key.length - 1)
                s += ",";
        }

        return s + "]";
    }

    /**
     * Pairs a root variable with the expression that replaces it; applyVG rewrites that expression
     * with a later pair.
     */
    private class VG {
        Variable v;
        Generic ex;

        public VG(Variable v, Generic ex) {
            this.v = v;
            this.ex = ex;
        }

        public void applyVG(VG vg) {
            ex = ex.substitute(vg.v, vg.ex);
        }

        public String toString() {
            return "VG[" + v + "=" + ex + "]";
        }
    }

}
