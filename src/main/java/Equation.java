/*
 * Parses an equation in x and y, moves everything to the left side so the curve is the set where
 * def equals zero, and compiles that term for fast numeric evaluation. Construction runs setup(),
 * which builds the JSTerm, checks that only x and y and known functions occur, and creates the
 * TermCompiler; isok records whether that worked. evaluate() binds a point to the term's variables
 * and returns its value. mini2, relax and miniForxx use it to search for points on the curve, and
 * fillCurve collects such points. The static flags evalToAbs and swapargs are shared by every
 * instance, and the search methods set them before they call evaluate.
 */
import java.util.LinkedList;
import java.util.Vector;

public class Equation {
    /**
     * Trace threshold: above 0 the constructor prints its input and result, and above 5 setup and
     * evaluate print each step.
     */
    static int debugLevel = 0;
    /**
     * When true, evaluate returns the absolute value, so the search methods minimise |f| with zero
     * as the goal. The search methods set it to true, and nothing shown sets it back.
     */
    static boolean evalToAbs = false;
    /**
     * When true, evaluate binds its first argument to y and its second to x. miniForY relies on
     * this to run the one-dimensional search along y.
     */
    static boolean swapargs = false;

    String op;
    String def;
    /**
     * Input after the superscript replacement but before normalisation; isNull tests this, not
     * def.
     */
    String def0;
    String defm;
    String vars[];
    public boolean isok;
    String comment;
    /**
     * Scratch array of variable values, indexed like vars. evaluate fills it on each call and
     * passes it to tc.eval.
     */
    private double[] x;

    public String lastError;
    JSTerm mTerm; // der zugrundeliegende Term
    Vector<JSTerm> conditions; // die Nebenbedingungen
    TermCompiler tc;

    public Equation(String term0) {
        setup0(term0);
    }


    private void setup0(String term0) {
        op = "=";
        // Blank input is treated as the equation 0.
        if (term0.trim().equals("")) {
            term0 = "0";
        }
        if (debugLevel > 0)
            System.out.println("New Equation: " + term0);
        mTerm = null;
        // Superscript two and three become ^2 and ^3, so the parser sees an ordinary power.
        term0 = term0.replace("\u00b2",
                "^2").replace("\u00b3",
                "^3"); // Hochzahlen korrigieren
        def0 = term0; //hat das Original behalten
        //Normalisierung:
        // a=b+x => a-(b+x)
        String rhs = Utils.rhs(term0);
        if (rhs.trim().equals("0"))
            defm = Utils.lhs(term0);
        else
            defm = Utils.lhs(term0) + "-(" + rhs + ")";

        lastError = "";
        // For "y=x^2+1" the right side is x^2+1, so def becomes y-(x^2+1). A right side of "0" is
        // dropped, so "x+y=0" gives just x+y.
        if (rhs.trim().equals("0"))
            def = Utils.lhs(term0);
        else
            def = Utils.lhs(term0) + "-(" + rhs + ")";
        op = Utils.relOp(term0).trim();

        // Any relation other than "=" stops here, before setup, so vars and tc are never assigned.
        if (!op.equals("=")) {
            isok = false;
            lastError = "Nur Gleichungen sind erlaubt!";
            return;
        }
        // construction went ok, do init:
        comment = "";
        isok = true; // nun wird isok umgesetzt, wie es stimmt ...
        if (!setup()) {
            isok = false;
            return;
        }
        if (debugLevel > 0)
            System.out.println("equation:Ende Konstruktor:New Equation: " +
                    term0 + " wurde zu def=" + def +
                    " mit " + vars.length + " Variablen");
    }


    /**
     * Builds a one-variable constraint by appending "y" (onX) or "x" (onY) to var, with the
     * comment set to match. No setup runs for any other kind.
     */
    public Equation(String kind, String var) {
        op = "=";
        isok = true;
        lastError = "";
        mTerm = null;
        if (kind.equals("onX")) {
            comment = var + " liegt auf der X-Achse";
            defm = def = var + "y";
            def0 = defm + "=0";
            if (!setup()) {
                isok = false;
                return;
            }
        }
        if (kind.equals("onY")) {
            comment = var + " liegt auf der Y-Achse";
            defm = def = var + "x";
            def0 = defm + "=0";
            if (!setup()) {
                isok = false;
                return;
            }
        }

    }


    public boolean isNull() {
        return def0.trim().equals("0");
    }

    /**
     * interne Funktion zum Setup.
     */
    public boolean setup() {
        if (debugLevel > 5)
            System.out.println("\n\n\n SETUP fuer: " + def);
        // A blank term fails here before any parsing.
        def = def.trim();
        if (def.equals("")) {
            return false;
        }
        // erstellen des Ausdrucks und seiner Variablen aus
        // der Formel-Darstellung
        mTerm = new JSTerm(this.def);
        // def is replaced by the parser's printed form, so toString and the TermCompiler both work
        // on the normalised text.
        this.def = mTerm.toString();
        if (mTerm == null) {
            System.out.println(lastError = "Equation.setup:Error: def=" + def);
            isok = false;
            return false;
        }
        try {
            // The order of vars fixes the index order of the x array and of the compiled term's
            // arguments.
            vars = mTerm.varStrArray();
        } catch (Exception ex) {
           isok=false;   
 return false;
        }
        if (debugLevel > 5)
            System.out.println("  Variablen:" + Utils.strArray(vars));
        x = new double[vars.length];
        if (!mTerm.onlyAllowedFunctions()){
            lastError = "Funktion nicht bekannt!";
            System.out.println("Funktion nicht bekannt!");
            isok = false;
            return false;
        }
        try {
            // Side conditions of the term. Any exception from collecting them is reported to the
            // user as a syntax error.
            conditions = mTerm.getConditions();
        }
        catch (Exception ex) {
            System.out.println("Equation:setup:Fehler:"+ex);
            lastError="Syntax-Fehler!";
            isok=false;
            return false;
        }

        // Every variable must be x or y. A constant term has no variables and passes.
        for (int i = 0; i < vars.length; i++) {
            String var = vars[i];
            if (!var.equals("x") && !var.equals("y")) {
                System.out.println("Variable:" + var + ": ist fehlerhaft");
                lastError = "Nur x,y sind als Varialen erlaubt!";
                isok = false;
                return false;
            }
        }
        /* Man kann sich hier in einer gewissen Sicherheit wiegen, dass .vars"x,y" sind */
        tc = new TermCompiler(Utils.elimPower(def), vars);
        if (tc == null) {
            System.out.println("Equation.setup: TermCompiler failed");
            System.out.println(
                    "   term=" + Utils.elimPower(def) +
                    " vars=" + Utils.strArray(vars));
            isok = false;
            return false;
        }

        return true;
    }

    /**
     * def is the normalised left side, so the printed equation always ends in "=0".
     */
    public String toString() {
        return (this.def + "=0");
    }

    public String toString0() {
        return def;
    }

    /**
     * Binds (x, y), or (y, x) when swapargs is set, by name. For each entry of vars it copies the
     * bound value into this.x, then evaluates the compiled term. An exception while binding or
     * evaluating gives NaN. For y-(x^2+1) with evalToAbs set, evaluate(1, 3) gives |3-2| = 1.
     */
    public double evaluate(double x, double y) {
        double ret = 0;
        // stage records how far the binding loop got: 1 before the first value is stored and 3
        // afterwards, which the error message reports.
        int stage = 0;
        NumBindList bindings = new NumBindList();
        if (!swapargs) {
            bindings.add(new NumBind("x", x));
            bindings.add(new NumBind("y", y));
        }
        else {
            bindings.add(new NumBind("y", x));
            bindings.add(new NumBind("x", y));
        }
        try {
            stage = 1;
            if (vars == null)
                System.out.println("vars null");
            for (int i = 0; i < vars.length; i++) {
                if (debugLevel > 5)
                    System.out.println("         Now getting " + vars[i]);
                if (bindings.get(vars[i]) == null)
                    System.out.println("Das ist null!");
                this.x[i] =
                        bindings.get(vars[i]).value;
                stage = 3;
                if (debugLevel > 5)
                    System.out.println("         Now got" + vars[i] + "===" + this.x[i]);
            }
        }
        catch (Exception ex) {
            System.out.println("getDefect prep1(" + stage + ")-Fehler:" + ex);
            return Double.NaN;
        }
        try {
            ret = tc.eval(this.x); // hier wird der Wert des Ausdrucks bestimmt
        }
        catch (Exception ex) {
            ret = Double.NaN;
            System.out.println("getDefect eval-Fehler:" + ex);
        }
        // For ">" a positive value counts as zero and any other value is negated. For "<" a
        // negative value counts as zero.
        if (this.op.equals(">"))
            if (ret > 0)
                ret = 0;
            else
                ret = -ret;
        if (this.op.equals("<"))
            if (ret < 0)
                ret = 0;
        if (evalToAbs)
            return abs(ret);
        else return ret;
    }


    /**
     * Largest |f| at which miniForxx still accepts its minimum as a point on the curve.
     */
    public double maxtol = 0.001;

    /**
     * mini2 mit Intervall-Einschraenkung
     * @param xmin double
     * @param xmax double
     * @param ymin double
     * @param ymax double
     * @param x0 double
     * @param y0 double
     * @return double[]
     */
    public double[] mini2(double xmin, double xmax, double ymin, double ymax,
            double x0, double y0) {
        // Runs the unbounded search from (x0, y0) and keeps the result only if it lies inside the
        // box. A NaN result fails every comparison, so it also ends as a NaN pair.
        if (!isok) {
            double[] dd = new double[2];
            dd[0] = Double.NaN;
            dd[1] = Double.NaN;
            return dd;
        }
        double[] dd = mini2(x0, y0);
        if (dd[0] >= xmin && dd[1] >= ymin && dd[0] <= xmax && dd[1] <= ymax) {
            return dd;
        }
        dd[0] = Double.NaN;
        dd[1] = Double.NaN;
        return dd;
    }

    /**
     * Newton-like descent on |f|. The partial derivatives are estimated by forward differences
     * with step dt, and each step moves by -s·grad/|grad|², which is where the linear model
     * reaches zero. For f = x+y from (1,1): s=2, sx=sy=1, Dt=2, so the step lands on (0,0), where
     * s=0 and the point is returned.
     */
    public double[] mini2(double x0, double y0) {
        if (!isok) {
            double[] dd = new double[2];
            dd[0] = Double.NaN;
            dd[1] = Double.NaN;
            return dd;
        }
        swapargs = false;
        evalToAbs = true;
        double[] ret = new double[2];
        ret[0] = Double.NaN;
        ret[1] = Double.NaN;
        // At most 100 steps. Without convergence the NaN pair is returned.
        int N = 100;
        double dt, eps1, eps2;
        eps2 = 0.000001;
        eps1 = 0.00000001;
        dt = 0.00001;
        while (N > 0) {
            N--;
            double s; // Wert
            double sx, sy; // fuer die Partiellen
            double Dt;
            s = evaluate(x0, y0);
            // A point counts as on the curve once |f| < 1e-6.
            if (abs(s) < eps2) {
                ret[0] = x0;
                ret[1] = y0;
                return ret;
            }
            sx = (evaluate(x0 + dt, y0) - s) / dt;
            sy = (evaluate(x0, y0 + dt) - s) / dt;
            Dt = sx * sx + sy * sy;
            // If the gradient is nearly flat (|grad|² < 1e-8), the point is moved at random by up
            // to dt in each coordinate instead of dividing by a tiny number.
            if (abs(Dt) < eps1) {
                x0 += (1 - 2 * Math.random()) * dt;
                y0 += (1 - 2 * Math.random()) * dt;
            }
            else {
                // das ist der neue Wert:
                x0 += -s * sx / Dt;
                y0 += -s * sy / Dt;
            }
        }
        return ret;
    }

    /**
     * Relaxation - Methode, ausgehend vom Punkt (x0, y0) wobei x0,y0 im
     *  Intervall (xmin|xmax) bzw (ymin,ymax).
     */
    public double[] relax(double xmin, double xmax, double ymin, double ymax,
            double x0, double y0) {
        if (!isok) {
            double[] r = new double[2];
            r[0] = Double.NaN;
            r[1] = Double.NaN;
            return r;
        }

        // Alternates a line search along x (with y fixed) and then along y, for up to 200 rounds,
        // until |f| ≤ 1e-4. After 200 rounds the last point is returned even if it has not
        // converged. A failed line search returns the NaN pair at once.
        int i = 200;
        double[] r = new double[2];
        r[0] = Double.NaN;
        r[1] = Double.NaN;
        double s;
        evalToAbs = true;
        swapargs = false; // sicherheitshalber
        s = evaluate(x0, y0);
        while (i > 0 && s > 0.0001) {
            i--;
            x0 = miniForX(xmin, xmax, x0, y0);
            if (Double.isNaN(x0)) {
                return r;
            }
            y0 = miniForY(ymin, ymax, y0, x0);
            if (Double.isNaN(y0)) {
                return r;
            }
            // The flags are set again because miniForY leaves swapargs true, which would swap the
            // coordinates in this evaluate call.
            evalToAbs = true;
            swapargs = false; // sicherheitshalber
            s = evaluate(x0, y0);
        }
        r[0] = x0;
        r[1] = y0;
        return r;
    }

    /**
     * Line search along x with y fixed at y0. It clears swapargs first, so the bindings are not
     * swapped.
     */
    public double miniForX(double xmin, double xmax, double x0, double y0) {
        if (!isok) {
            return Double.NaN;
        }
        swapargs = false;
        return miniForxx(xmin, xmax, x0, y0);
    }

    /**
     * Note the argument order (y0, x0). With swapargs true, miniForxx's first coordinate is bound
     * to y.
     */
    public double miniForY(double ymin, double ymax, double y0, double x0) {

        if (!isok) {
            return Double.NaN;
        }
        swapargs = true;
        return miniForxx(ymin, ymax, y0, x0);
    }

    /**
     * miniForxx ist die eigentliche Hauptroutine.
     * Sie minimiert die evaluate()-Funktion des
     * Objekts zwischen den Grenzen.
     */
    public double miniForxx(double xmin, double xmax, double x0, double y0) {
        // Minimises |f| along the first coordinate, with the second fixed at y0, inside [xmin,
        // xmax]. It brackets the minimum between fl > fm < fr and narrows the bracket by probing.
        // It returns the position only if fm < maxtol, and NaN otherwise.
        if (!isok) {
            return Double.NaN;
        }
        if (Double.isNaN(y0)) {
            return Double.NaN;
        }
        // A NaN start is replaced by the middle of the interval, though the start is only used for
        // the exact-zero check just below.
        if (Double.isNaN(x0)) {
            x0 = (xmin + xmax) / 2;
        } // neuer x Startwert
        // The scan takes 100 equal steps from xmin to xmax and compares them with f(xmin). For
        // xmin=0, xmax=10 it samples 0.1 up to 10. x keeps the position of the smallest value.
        double x = xmin;

        evalToAbs = true;
        double s = evaluate(x0, y0);
        double f = evaluate(xmin, y0); // Untere Grenze
        // The search stops once the bracket is narrower than one millionth of the interval; for
        // [0, 10] that is 1e-5.
        double Dt = (xmax - xmin) * 0.000001;
        // An exact zero at the start point is returned at once. Otherwise the search starts from
        // the scan below, not from x0.
        if (s == 0)
            return x0;
        // Start-Klammerung: ab der unteren Grenze 100 gleich lange
        // Schritte abtasten und den kleinsten Wert merken
        int n;
        n = 100;
        int Counter = 2000;
        double fmin;
        fmin = f;

        for (int i = 1; i <= n; i++) {
            f = evaluate(xmin + i * (xmax - xmin) / n, y0);
            if (f < fmin) {
                fmin = f;
                x = xmin + i * (xmax - xmin) / n; // Ort des bisherigen Minimums
            }
        }
        // x stays at xmin when no sample is strictly below f(xmin), for example when all samples
        // are equal or NaN.
        if (x == xmin) // darf eben nicht am Rande liegen!
        {
            System.out.println("Mini failed 1");
            return Double.NaN;
        }
        if (abs(xmax - x) < Dt) {
            System.out.println("Mini failed 2");
            return Double.NaN;
        }
        double fl, fr, fm;
        fl = evaluate(xmin, y0);
        fm = evaluate(x, y0); // das ist der neue Startwert
        fr = evaluate(xmax, y0);
        double delx = (xmax - xmin) / n;
        // falls das Minimum schon eng eingeschlossen ist, Intervall verkleinern
        double fl1 = evaluate(x - delx, y0);
        double fr1 = evaluate(x + delx, y0);
        // The interval is narrowed only when both neighbours are strictly higher. fl and fr are
        // updated so they still match the new ends.
        if ((fl1 > fm) && (fm < fr1)) {
            xmax = x + delx;
            fr = fr1;
            xmin = x - delx;
            fl = fl1;
        }

        search:
        while ((xmax - xmin > Dt) && (Counter > 0)) {
            double hh;
            hh = 0.5;
            Counter--;
            do {
                boolean opt;
                opt = false;
                // Probepunkt links vom Minimum
                double xl = x - hh * (x - xmin);
                double fxl = evaluate(xl, y0);
                // The left probe either becomes the new left end, when it is higher than fm, or
                // the new middle point, when it is lower than both its neighbours.
                if ((fxl > fm) && (fm < fr)) {
                    xmin = xl;
                    fl = fxl;
                    opt = true;
                }
                if ((fl > fxl) && (fxl < fm)) {
                    xmax = x;
                    x = xl;
                    fr = fm;
                    fm = fxl;
                    opt = true;
                }
                // Probepunkt rechts vom Minimum
                double xr = x + hh * (xmax - x);
                double fxr = evaluate(xr, y0);
                // The right probe likewise either becomes the new middle point or the new right
                // end.
                if ((fm > fxr) && (fxr < fr)) {
                    xmin = x;
                    fl = fm;
                    x = xr;
                    fm = fxr;
                    opt = true;
                }
                if ((fl > fm) && (fm < fxr)) {
                    xmax = xr;
                    fr = fxr;
                    opt = true;
                }
                // Any improvement starts the outer loop again with hh reset to 0.5.
                if (opt)
                    continue search;
                hh = hh / 2;
            }
            while (!(hh < Dt * Dt));
            System.out.println("Keine Klammerung gefunden");
            return Double.NaN;
        }
        // A positive counter means the loop ended because the bracket got narrow enough, not
        // because the step limit was reached.
        if (Counter > 0) {
            if (fm < maxtol) {
                return x;
            }
            else {
                System.out.println("Mini failed 3");
                return Double.NaN;
            }

        }
        else
        {
            System.out.println("Mini failed 4: abs(f)=" + fm +
             "  intervallbreite="+(xmax-xmin)+" counter="+(Counter));
            return Double.NaN;
        }
    }

    double abs(double d) {
        if (d < 0)
            return -d;
        return d;
    }

    /**
     * Starts mini2 from each point of a 30×30 grid over [xmin, xmax) × [ymin, ymax) and accepts
     * only roots within ±1 of their start. Every root found is appended, so neighbouring starts
     * can add the same point more than once. For xmin=-3 and xmax=3 the x starts run -3, -2.8, …,
     * 2.8.
     */
    public void fillCurve(LinkedList<P2> curve, double xmin, double xmax,
            double ymin, double ymax) {
        if (!isok) {
            return;
        }
        int n = 30;
        double dx = (xmax - xmin) / n;
        double dy = (ymax - ymin) / n;
        int Counter = 0;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                double x0 = xmin + dx * i;
                double y0 = ymin + dy * j;
                double[] dd = mini2(x0 - 1, x0 + 1, y0 - 1, y0 + 1, x0, y0);
                if (!Double.isNaN(dd[0]) && !Double.isNaN(dd[1])) {
                    curve.add(new P2(dd[0], dd[1]));
                    Counter++;
                }
            }
        }
        System.out.println("curve erezeugt #=" + Counter);
        return;
    }

}
