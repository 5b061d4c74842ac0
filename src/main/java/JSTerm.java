/*
 * Wraps a jscl expression and provides parsing from text, arithmetic, differentiation,
 * substitution of variables looked up by their printed name, replacement of named function calls
 * by a template expression, and collection of variables, function names and domain conditions.
 * Name lookups go through the vars and vmap caches, which init builds at once and the other paths
 * build lazily through calcVars. Only the constructors and setExpr assign expr; the transforming
 * methods return a JSTerm instead of changing this one. Static helpers walk an expression
 * recursively through Function parameters to gather leaf variables, calls or names. The static
 * eliminate methods pass each equation through DeSqrtResult, reduce fractions to numerators, solve
 * equations linear in an elimination variable and substitute the result, then compute a jscl Basis
 * and keep the elements that avoid the elimination variables.
 */
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import jscl.math.DoubleVariable;
import jscl.math.Expression;
import jscl.math.ExpressionVariable;
import jscl.math.Generic;
import jscl.math.JSCLInteger;
import jscl.math.NumericWrapper;
import jscl.math.Variable;
import jscl.math.function.Constant;
import jscl.math.function.Frac;
import jscl.math.function.Function;
import jscl.math.numeric.JSCLDouble;
import jscl.math.polynomial.Basis;

/**
 * A thin wrapper around a JSCL Expression with convenience methods for parsing,
 * differentiation, substitution, and function elimination.
 *
 */
public class JSTerm {
    
    /**
     * When true, calcVars, subsOp0 and getConditions print diagnostic traces to standard output;
     * it is static, so it affects every instance.
     */
    private static boolean debugMe = false;
    /**
     * The wrapped jscl expression; it is null after a failed parse in the String constructor, in
     * which case toString and toCString return an empty string and methods that use it directly
     * fail.
     */
    public Generic expr;
    /**
     * Cached non-numeric leaf variables of expr, in first-seen order; null until calcVars runs,
     * which getVars, varstring and the other accessors trigger on demand.
     */
    private Vector<Variable> vars;
    /**
     * Cache from each variable's printed text to the Variable, used by diff, subst, hasVar and
     * getVar to turn a name like "x" into the jscl object that substitute and derivative need.
     */
    private TreeMap<String, Variable> vmap;
    /**
     * Text of the parse exception from the String constructor; empty when parsing succeeded or
     * when another constructor was used.
     */
    String error;

    /**
     * Builds a new JSTerm from an input string (a valid JSCL expression)
     */
    public JSTerm(String s) { 
        // Blanks are trimmed before the empty check, so "   " also yields 0. vars and vmap stay
        // unset here and are built on the first lookup. On a parse failure the exception is
        // printed and stored in error, and expr remains null.
        String s1 = s.trim();
        // empty input is treated as 0
        if (s1.equals("")) { s1 = "0"; }
        error = "";
        expr = null;
        vars = null;
        try { expr = Expression.valueOf(s1); }        
        catch ( Exception e ) { 
            System.out.println("JSTerm.construct error:"+e+" s="+s1);
            error = ""+e;
            expr = null;
        }
    }
    
    /**
     * Builds a new JSTerm with the same Expression as t
     */
    public JSTerm(JSTerm t) {
        error = "";
        // Shares the same Generic instance as t; the caches are cleared so they are rebuilt from
        // expr when first needed.
        expr = t.expr;
        vars = null;
        vmap = null;
    }

    /**
     * Builds a new JSTerm with a Variable expression
     */
    public JSTerm(Variable v) { init(v.expressionValue()); }

    /**
     * Unlike the String constructor, this path, the Variable constructor and setExpr all go
     * through init, which builds the variable caches immediately.
     */
    public JSTerm(Generic e) { init(e); }
    
    /**
     * Replaces the wrapped expression in place and recomputes vars and vmap so that name lookups
     * match the new expression.
     */
    public void setExpr(Generic e) { init(e); }

    /**
     * Returns an empty vector for a numeric expression.
     */
    public Vector<Variable> getVars() {
        if ( vars == null ) { calcVars(); }
        return vars;
    }
    
    /**
     * Clears error and both caches before calling calcVars, so no variable from a previous
     * expression survives.
     */
    private void init(Generic e) {
        error = "";
        this.expr = e;
        vars = null;
        vmap = null;
        calcVars();
    }
    
    /**
     * For a NumericWrapper, vmap and vars become empty. vmap is keyed by the
     * variable's text, so two variables with the same text collapse to the last one.
     */
    private void calcVars() {
        if ( expr instanceof NumericWrapper ) {
            vars = new Vector<Variable>();
            vmap = new TreeMap<String, Variable>();
        }
        else {
            // allvars descends into function arguments, so for x*sin(y) both x and y become lookup
            // keys, while the call sin(y) itself does not.
            vars = allvars(expr);
            vmap = new TreeMap<String, Variable>();
            for ( int i = 0; i < vars.size(); i++ ) {
                vmap.put(vars.get(i).toString(), vars.get(i));
                if ( debugMe ) {
                    System.out.println("   JSTerm(Generic): Variable: "+vars.get(i)+
                            "  Klasse: "+vars.get(i).getClass().getName());
                }
            }
        }
    }

    /**
     * Compares the wrapped expressions with jscl's equals and ignores the caches; it takes a
     * JSTerm parameter, so it is chosen only when the argument's static type is JSTerm.
     */
    public boolean equals(JSTerm t) {
        return expr.equals(t.expr);
    }
    
    /**
     * A term whose parse failed prints as an empty string instead of throwing.
     */
    public String toString() { 
        if ( expr == null ) { return ""; }
        return expr.toString();
    }
    
    /**
     * Each sgn(x) call is replaced through subsOp by 2*atan(1000*x)/π, so sgn(t) becomes
     * 2*atan(1000*t)/3.141592653589793. Then every text occurrence of "le(0," becomes "(0<", which
     * turns le(0,a) into (0<a).
     */
    public String toCString() { 
        if ( expr == null ) { return ""; }
        return subsOp("sgn","2*atan(1000*x)/"+Math.PI,"x").toString().
                replace("le(0,",    "(0<"); 
    }

    /**
     * Converts by passing the printed form of expr to Utils.parsedouble, so the result depends on
     * how that method treats the text, for example "2.5" or a symbolic "x+1".
     */
    public double toDouble() { return Utils.parsedouble(expr.toString()); }
    
    /**
     * The name is matched against the printed variable text in vmap. A name that does not occur
     * yields the constant 0 instead of an error: on x^2, diff("y") gives 0 and diff("x") gives
     * 2*x.
     */
    public JSTerm diff(String varname) { 
        if ( vmap == null ) { calcVars(); }
        if (  vmap.containsKey(varname) ) {
            Variable v = vmap.get(varname);
            return new JSTerm(expr.derivative(v));
        }
        else { return new JSTerm(mydouble(0)); }
    }
    
    /**
     * Each of these wraps the jscl result in a new JSTerm through init, so the returned term has
     * its caches built and this term is unchanged.
     */
    public JSTerm expand() { return new JSTerm(expr.expand()); }
    public JSTerm numeric() { return new JSTerm(expr.numeric()); }
    public JSTerm simplify() { return new JSTerm(expr.simplify()); }    
    public JSTerm factorize() { return new JSTerm(expr.factorize()); }

    /**
     * The double becomes an expression through its decimal text in mydouble; on x+y, subst("x",
     * 2.0) gives y plus 2.0. When v is not a variable of this term, this same object is returned,
     * not a copy.
     */
    public JSTerm subst(String v, double val) {
        if ( vmap == null ) { calcVars(); }
        if (  vmap.containsKey(v) ) {
            return new JSTerm(expr.substitute(vmap.get(v),mydouble(val)));
        }
        else { return this; }
    }

    /**
     * val is parsed as an expression, so subst("x","y+1") on x^2 yields (y+1)^2. If val does not
     * parse, myexpr returns null and that null is what goes to substitute.
     */
    public JSTerm subst(String v, String val) {
        if ( vmap == null ) { calcVars(); }
        if (  vmap.containsKey(v) ) {
            Generic g = myexpr(val);
            return new JSTerm(expr.substitute(vmap.get(v),g));
        }
        else { return this; }
    }

    /**
     * Same lookup rule as the other overloads, but the replacement is used as given without
     * parsing.
     */
    public JSTerm subst(String v, Generic val) {
        if ( vmap == null ) { calcVars(); }
        if (  vmap.containsKey(v) ) {
            return new JSTerm(expr.substitute(vmap.get(v),val));
        }
        else { return this; }
    }
    
    /**
     * Substitutes the other term's wrapped expression; val's own caches are not consulted.
     */
    public JSTerm subst(String v, JSTerm val) {
        if ( vmap == null ) { calcVars(); }
        if (  vmap.containsKey(v) ) {
            return new JSTerm(expr.substitute(vmap.get(v),val.expr));
        }
        else { return this; }
    }
    
    /**
     * Bindings are applied one after another to the running result g, so later bindings see the
     * effect of earlier ones. hasVar checks the original term, so a binding whose name is absent
     * there is skipped: on x+y, bindings x=1 and z=5 replace only x.
     */
    public JSTerm subst(NumBindList list) {
        if ( vmap == null ) { calcVars(); }
        Generic g = expr;
        for ( int i = 0; i < list.size(); i++ ) {
            NumBind binding = list.get(i);
            if ( hasVar(binding.name) ) {
                g = g.substitute(vmap.get(binding.name),mydouble(binding.value));
            }
        }
        return new JSTerm(g);
    }
    
    /**
     * Each value string is parsed, and because substitution is sequential on g, a value that
     * introduces a later-bound name is replaced too. On x+y with x="y" and then y="2", the result
     * is 4.
     */
    public JSTerm subst(Vector<SymBind> list) {
        if ( vmap == null ) { calcVars(); }
        Generic g = expr;
        for ( int i = 0; i < list.size(); i++ ) {
            SymBind binding = list.get(i);
            if ( hasVar(binding.name) ) {
                g = g.substitute(vmap.get(binding.name),myexpr(binding.value));
            }
        }
        return new JSTerm(g);
    }

    /**
     * Substitutes lsub.repl for lsub.v directly, with no name lookup, so it works with the
     * Variable objects that isSimplePoly picked.
     */
    public JSTerm apply(LinSubs lsub) {
        return new JSTerm(expr.substitute(lsub.v,lsub.repl));
    }
    
    /**
     * Returns null for null input; otherwise it returns a new vector holding one applied term per
     * input term, in the same order.
     */
    public static Vector<JSTerm> apply(Vector<JSTerm>jlist, LinSubs lsub) { 
        if ( jlist == null ) { return null; }
        Vector<JSTerm> vec = new Vector<JSTerm>();
        for ( int i = 0; i < jlist.size(); i++ ) {
            vec.add(jlist.get(i).apply(lsub));
        }
        return vec;
    }
    
    /**
     * Entry point for template replacement: par is parsed as the template and varname names its
     * placeholder, and null is returned when par does not parse. With f, "1/(1+u^2)" and "u", the
     * term f(y)^2 becomes (1/(1+y^2))^2.
     */
    public JSTerm subsOp(String op, String par, String varname) { 
        Generic ein = myexpr(par); if ( ein == null ) { return null; }
        return subsOp(op,ein,varname);
    }

    public JSTerm subsOp(String op, Generic ein, String varname) { 
        // myVar gives null unless varname parses to exactly one variable, and that null is
        // returned here as well.
        Variable var = myVar(varname); if ( var == null ) { return null; }
        return subsOp(op,ein,var);
    }
    
    /**
     * Recursive alternative to replFn. When expr is a single variable, a matching one-argument
     * call is rewritten after its argument, and another function has its arguments rewritten.
     * Otherwise each variable of expr is rewritten in turn and substituted back. A matching call
     * without exactly one argument prints a message and returns null.
     */
    public JSTerm subsOp0(String op, Generic ein, Variable var) { 
        Variable[] vars = expr.variables();
        // True when expr is nothing but its sole variable, for example f(x) alone as opposed to
        // f(x)+1.
        if ( vars.length == 1 && vars[0].expressionValue().equals(expr) ) {
            if ( vars[0] instanceof Function ) {
                if ( name(vars[0]).equals(op) ) {
                    Generic[] param = ((Function) vars[0]).parameters();
                    if ( param.length != 1 ) { 
                        System.out.println("Funktion arity Fehler"+op);  return null; }
                    // rekursiv fuers Argument berechnen
                    JSTerm jarg = new JSTerm(param[0]);
                    // The argument is handled first, so in f(f(x)) the inner call is already
                    // replaced when the template receives the argument.
                    jarg = jarg.subsOp(op,ein,var);
                    // Ergebnis einsetzen
                    return new JSTerm(ein.substitute(var,jarg.expr));
                }
                else {
                    Generic[] param = ((Function) vars[0]).parameters();
                    for ( int i = 0; i < param.length; i++ ) {
                        JSTerm jarg = new JSTerm(param[i]);
                        param[i] = jarg.subsOp(op,ein,var).expr;
                    }
                    return new JSTerm(vars[0].expressionValue());
                }
            }
            else {
                if ( debugMe ) { System.out.println("subsOP: Fall b: return: "+this); }
                // A variable that is not a function call, such as x, contains nothing to replace,
                // so this same object is returned.
                return this;
            }
        }
        else {
            // res[i] receives the rewritten form of vars[i]; after the loop, each vars[i] is
            // substituted by res[i] in expr, in index order.
            Generic[] res = new Generic[vars.length];
            for ( int i = 0; i < vars.length; i++ ) {
                if ( vars[i] instanceof Function ) {
                    if ( name(vars[i]).equals(op) ) {
                        Generic[] param = ((Function) vars[i]).parameters();
                        if ( param.length != 1 ) { 
                            System.out.println("Funktion arity Fehler"+op);  return null; }
                        // rekursiv fuers Argument berechnen
                        JSTerm jarg = new JSTerm(param[0]);
                        jarg = jarg.subsOp(op,ein,var);
                        // Ergebnis einsetzen
                        res[i] = ein.substitute(var,jarg.expr);
                    }
                    else {
                        JSTerm jterm = new JSTerm(vars[i]);
                        res[i] = jterm.subsOp(op,ein,var).expr;
                    }
                }
                else {
                    JSTerm jterm = new JSTerm(vars[i]);
                    res[i] = jterm.subsOp(op,ein,var).expr;
                }
            }
            Generic agen = expr;
            for ( int i = 0; i < vars.length; i++ ) {
                agen = agen.substitute(vars[i], res[i]);
            }
            return new JSTerm(agen); 
        }
    }
    
    public JSTerm subsOp(String op, Generic ein, Variable var) { 
        Variable[] vals = new Variable[1];
        vals[0] = var;
        // Wraps the placeholder in an array because replFn maps the i-th placeholder to the i-th
        // argument of each call.
        return new JSTerm(replFn(expr,op, ein, vals));
    }
    
    /**
     * Gathers every distinct call in term, including calls nested in arguments. For each call
     * named fnname, it builds the template with vals[i] replaced by the call's i-th argument and
     * substitutes that into the running result. When nothing matches, term itself is returned.
     */
    static Generic replFn(Generic term, String fnname, Generic einsetz, Variable[] vals) {
        Generic ergebnis = term;
        List fns = functionCalls(term);
        Iterator iter = fns.iterator();
        while ( iter.hasNext() ) {
            Function fn = (Function)iter.next();
            if ( fnname.equals(name(fn)) ) {
                Generic replacement = einsetz;
                // E(Op(x,y,z)): x->u(1),...
                Generic[] parl = fn.parameters();
                for ( int i = 0; i < parl.length; i++ ) {
                    // Example: template 1/(1+u^2) with vals {u} and call f(y) gives the
                    // replacement 1/(1+y^2).
                    replacement = replacement.substitute(vals[i], parl[i]);
                }
                // The calls were collected from the original term in depth-first order, each outer
                // call before the calls inside its arguments.
                ergebnis = ergebnis.substitute(fn, replacement);
            }
        }
        return ergebnis;
    }
 
    /**
     * For 99*abs(1-f(sin(w))) the list holds abs(1-f(sin(w))), f(sin(w)) and sin(w), in that
     * order.
     */
    static List functionCalls(Generic expr) {
      List ilist = new ArrayList();
      functionCalls(ilist, expr);
      return ilist;
    }

    static void functionCalls(List fns, Generic expr) {
        Variable[] vars = expr.variables();
        for ( int i = 0; i < vars.length; i++ ) {
            if ( vars[i] instanceof Function ) {
                Function fn = (Function)vars[i];
                // Duplicates are detected with List.contains, which uses jscl's equals on the
                // calls, but the arguments are descended each time the call is met.
                if ( !fns.contains(fn) ) {
                    fns.add(fn);
                }
                Generic[] pars = fn.parameters();
                for ( int j = 0; j < pars.length; j++ ) {
                    functionCalls(fns, pars[j]);
                }
            }
        } // naechste Variable
    }

    public JSTerm add(JSTerm t) { 
        return new JSTerm(expr.add(t.expr));
    }
    
    public JSTerm sub(JSTerm t) { 
        return new JSTerm(expr.add(t.expr.multiply(myexpr("-1"))));
    }

    public JSTerm multiply(JSTerm t) {
        return new JSTerm(expr.multiply(t.expr));
    }
    
    public boolean hasVar(String v) {
        if ( vmap == null ) { calcVars(); }
        return vmap.containsKey(v);
    }

    public Variable getVar(String v) {
        if ( vmap == null ) { calcVars(); }
        if ( vmap.containsKey(v) ) { return vmap.get(v); }
        else { return null; }
    }

    /**
     * Builds an expression from the decimal text of val, for example "2.5" for 2.5; a parse
     * failure returns null instead of throwing.
     */
    public Generic mydouble(double val) {
        Generic rval;
        try { rval = Expression.valueOf(""+val); }
        catch ( Exception e ) { return null; }
        return rval;
    }
    
    /**
     * The instance form and the static s_myexpr behave the same way: they parse the text and
     * return null on failure.
     */
    public Generic myexpr(String input) {
        Generic ein;
        try { ein = Expression.valueOf(input); }
        catch ( Exception e ) { return null; }
        return ein;
    }

    public static Generic s_myexpr(String input) {
        Generic ein;
        try { ein = Expression.valueOf(input); }
        catch ( Exception e ) { return null; }
        return ein;
    }

    /**
     * Like myexpr, but wraps the result so that the caches are built; returns null on parse
     * failure.
     */
    public JSTerm myJSexpr(String input) {
        JSTerm ein;
        try { ein = new JSTerm(Expression.valueOf(input)); }
        catch ( Exception e ) { return null; }
        return ein;
    }
    
    /**
     * Makes an (Expression s) as a Variable
     */
    public static Variable myVar(String s) {
        // "u" gives the variable u, while "x+y" with two variables and "3" with none both give
        // null.
        Expression r;
        try { r = Expression.valueOf(s); }
        catch ( Exception e ) { return null; }
        Variable[] avar = r.variables();
        if ( avar.length != 1 ) { return null; }
        else { return avar[0]; }
    }

    /**
     * Name of a Variable; jscl keeps it in the protected field name.
     */
    static String name(Variable v) {
        try {
            // getDeclaredField looks only at fields declared on Variable itself, and setAccessible
            // lifts the protected access. Any failure gives "", which matches none of the function
            // names the callers compare against.
            java.lang.reflect.Field f = Variable.class.getDeclaredField("name");
            f.setAccessible(true);
            return (String) f.get(v);
        }
        catch ( Exception e ) { return ""; }
    }
    
    /**
     * Prints out a description of the JSTerm...
     */
    public void describe() {
        // The caches are built first because vmap is printed below.
        if ( vmap == null ) { calcVars(); }
        System.out.println("JSTerm Description");
        System.out.println("   expr="+expr);
        System.out.println("   TreeMap vmap.size="+vmap.size());
        // A term without variables has no first and last key.
        if ( !vmap.isEmpty() ) { System.out.println("   TreeMap vmap.fist="+vmap.firstKey()+"  vmap.last="+vmap.lastKey()); }
    }

    /**
     * varStrArray and varsarray build the same array of variable texts, in the order of vars.
     */
    public String[] varStrArray() {
        if ( vars == null ) { calcVars(); }
        String[] cc = new String[vars.size()];
        for ( int i = 0; i < vars.size(); i++ ) {
            cc[i] = vars.get(i).toString();
        }
        return cc;
    }
    
    public Vector<Variable> allvars() { 
        return allvars(expr); 
    }
    
    /**
     * Drops entries whose printed form Utils.isparsedouble accepts, so numeric leaves do not count
     * as variables; for x^2+sin(y) the result is x and y.
     */
    public static Vector<Variable> allvars(Generic ss) { 
        List vl = new ArrayList();
        variables(vl, ss);
        Vector<Variable> vvec = new Vector<Variable>();
        for ( int i = 0; i < vl.size(); i++ ) {
            if ( !Utils.isparsedouble(vl.get(i).toString()) ) { vvec.add((Variable)vl.get(i)); }
        }
        return vvec;
    }
    
    static void variables(List varl, Generic ss) {
        // Function calls are not added themselves; only the variables found in their arguments
        // are, each once.
        Variable[] vars = ss.expand().variables();
        if ( vars == null ) { return; }
        for ( int i = 0; i < vars.length; i++ ) {
            if ( vars[i] instanceof Function ) {
                Function fn = (Function)vars[i];
                Generic[] pars = fn.parameters();
                for ( int j = 0; j < pars.length; j++ ) {
                    variables(varl, pars[j]);
                }
            }
            else {
                if ( !varl.contains(vars[i]) ) { varl.add(vars[i]); }
            }
        }
    }

    /**
     * Joins the variable texts with commas and no spaces, for example "x,y"; a term without
     * variables gives "".
     */
    public String varstring() {
        if ( vars == null ) { calcVars(); }
        String res = "";
        for ( int i = 0; i < vars.size(); i++ ) {
            res += vars.get(i); if ( i < vars.size()-1 ) { res += ","; }
        }
        return res; 
    }
    
    public String[] varsarray() {
        if ( vars == null ) { calcVars(); }
        String[] vstrings = new String[vars.size()];
        for ( int i = 0; i < vars.size(); i++ ) {
            vstrings[i] = vars.get(i).toString();
        }
        return vstrings;
    }
    
    public Vector<String> allfuncs() { 
        return allfuncs(expr); 
    }
    
    /**
     * Returns function names, not calls, each once in first-seen order; for sqrt(sin(x))+sin(y)
     * the result is sqrt, sin.
     */
    public static Vector<String> allfuncs(Generic ss) {
        List vl = new ArrayList();
        functions(vl, ss);
        Vector<String> vvec = new Vector<String>();
        for ( int i = 0; i < vl.size(); i++ ) {

            vvec.add(vl.get(i).toString());
        }
        return vvec;
    }
    
    static void functions(List varl, Generic req) {
        Variable[] vars = req.variables();
        for ( int i = 0; i < vars.length; i++ ) {
          // An ExpressionVariable is searched through its expanded form, so function names inside
          // it are collected too; it is still tested against Function below.
          if ( vars[i] instanceof ExpressionVariable ) {
            functions(varl, ((ExpressionVariable) vars[i]).expand());
          }
          if ( vars[i] instanceof Function ) {
              Function fn = (Function)vars[i];
            String n = name(vars[i]);
            if ( !varl.contains(n) ) {
              varl.add(n);
            }
            Generic[] pars = fn.parameters();
            for ( int j = 0; j < pars.length; j++ ) {
              functions(varl, pars[j]);
            }
          }
        }
    }
    
    /**
     * True when every function name is in the fixed list, and also when the term uses no functions
     * at all; the first name outside the list ends the scan with false.
     */
    public boolean onlyAllowedFunctions() {
        Vector<String> allow = allfuncs();
        for ( int i = 0 ; i < allow.size(); i++ ) {
            if ( !allowedF(allow.get(i)) ) { return false; }
        }
        return true;
    }
    
    private boolean allowedF(String name) {
        return name.equals("sin")||name.equals("cos")||name.equals("tan")||
                name.equals("arcsin")||name.equals("arccos")||name.equals("arctan")||
                name.equals("sqrt")||
                name.equals("abs")||
                name.equals("ln")||name.equals("exp")||
                name.equals("frac");
    }

    /**
     * Replacement happens only when the value is within 1e-40 of an integer, which in practice
     * means exactly integral, or tiny values that become 0. Example: 3.0 becomes 3, 2.9999999
     * stays.
     */
    static Generic toSymb(Generic h) {
        Generic hg = h;
        // RJvariables also reaches leaves inside function arguments, so a DoubleVariable inside a
        // call is considered as well, and the substitution applies to the whole expression.
        List varl = RJvariables(h);
        Iterator iter = varl.iterator(); 
        while ( iter.hasNext() ) {
            Variable av = (Variable)iter.next();
            if ( av instanceof DoubleVariable ) {
                // Reads the double held by the DoubleVariable through its NumericWrapper content;
                // Math.round gives the nearest integer for the test below.
                JSCLDouble x = (JSCLDouble) ((NumericWrapper)((DoubleVariable)av).numeric()).content();
                long r = Math.round(x.doubleValue());
                if ( Math.abs(x.doubleValue()-r) < 1.0E-40 ) {
                    // fast ganzzahlig
                    hg = hg.substitute(av,JSCLInteger.valueOf(r));
                }
            }
        }
        return hg;
    }
    
    /**
     * Unlike allvars, this walk neither expands first nor drops numeric-looking entries, which is
     * what lets toSymb find DoubleVariable leaves.
     */
    static List RJvariables(Generic expr) {
        ArrayList arrayList = new ArrayList();
        RJvariables(arrayList, expr);
        return arrayList;
    }
    
    static void RJvariables(List varl, Generic expr) {
        Variable[] vars = expr.variables();
        for ( Variable v : vars ) {
            if ( v instanceof Function ) {
                Generic[] pp = ((Function)v).parameters(); 
                for ( Generic gi : pp  ) {
                    RJvariables(varl, gi);
                }
            }
            else {
                if ( !varl.contains(v) ) { varl.add(v); }
            }
        }
    }

    
    /**
     * True when every variable of h is a jscl Constant, so no function call or other variable kind
     * remains; an expression without variables also gives true.
     */
    static boolean isExpandedPoly(Generic h) {
        Variable[] avar = h.variables();
        for ( int i = 0; i < avar.length; i++ ) {
            if ( !(avar[i] instanceof Constant) ) { return false; }
        }
        return true;
    }
    
    /**
     * Starts with no solved substitutions, so any listed elimination variable may be picked.
     */
    static LinSubs isSimplePoly(Generic h, Vector<Variable> vars) {
        return isSimplePoly(h, vars, new Vector<LinSubs>());
    }

    /**
     * Solves g for var when g is linear in it: var = -(g - ∫g' dvar) / g'. Example: g = 2*a+b-3
     * for a gives g' = 2 and ∫ = 2*a, so the result is (3-b)/2. A g' that still holds var, as for
     * a^2-b, and any exception from derivative, antiderivative or divide give null. Only a plain
     * Constant that is listed in elimVars and not already solved in v is picked, and expressions
     * with more than five variables are skipped.
     */
    static LinSubs isSimplePoly(Generic g, Vector<Variable> elimVars, Vector<LinSubs> v) {
        if ( !(g instanceof Expression) ) {
            System.out.println("LinSubs Error: "+g+" is no Expression but "+(g.getClass()));
            return null;
        }
        Variable[] vars = g.variables();
        if ( vars.length > 5 ) { return null; }
        Variable var = null;
        for ( int i = 0; i < vars.length; i++ ) {
            if ( (vars[i] instanceof Constant) 
                    && elimVars.contains(vars[i]) && !VLScontains(v, vars[i]) ) {
                var = vars[i];
                break;
            }
        }
        if ( var == null ) { 
            return null; 
        }
        
        Generic gd;
        Generic g2;
        try {
            gd = g.derivative(var);
            if ( !gd.isConstant(var) ) { return null; }
            Generic ginteg = gd.antiderivative(var);
            g2 = g.subtract(ginteg).negate().divide(gd);
        }
        catch ( Exception e ) { 
            return null;
        }
        
        return new LinSubs(g,var,g2);
    }
    
    public String forJava() { return forJava(expr); }
    
    /**
     * Returns the printed form of g after Utils.elimPower has processed it; the no-argument form
     * uses expr.
     */
    public String forJava(Generic g) {
        String gs = g.toString(); 
        String s_et = Utils.elimPower(gs);
        return s_et; 
    }
    
    /**
     * When true, the main eliminate overload first passes every equation through DeSqrtResult and
     * adds the variables it introduces to the variable and elimination lists.
     */
    private static boolean useSqrtElim = true;
    /**
     * Switches the linear pre-elimination in eliminate; it is static, so setUseLinPP changes the
     * behaviour of every later call.
     */
    private static boolean useLinPP = true; 
    public static boolean getUseLinPP() { return useLinPP; }
    public static void setUseLinPP(boolean useLinPP) { JSTerm.useLinPP = useLinPP; }
    
    /**
     * Copies the equations into an array and delegates to the Generic[] overload, which builds the
     * full variable list from the equations themselves.
     */
    public static Vector<Generic> eliminate(Vector<Generic> infos, Vector<Variable>allvars, Vector<Variable>elims) {
        Generic[] sys = new Generic[infos.size()];
        for ( int i = 0; i < infos.size(); i++ ) {
            sys[i] = infos.get(i);
        }
        return eliminate(sys, elims);
    }
        
    /**
     * The full variable list is the ordered union of the non-numeric variables of the equations,
     * with first occurrences kept.
     */
    public static Vector<Generic> eliminate(Generic[] sys, Vector<Variable> elims) {
            Vector<Variable> allvar = new Vector<Variable>();
            for ( Generic sys_i : sys ) {
                addAllUnique(allvar, allvars(sys_i));
            }
        return eliminate(sys, allvar, elims);
    }
    
    /**
     * Same as the Generic[] form, but the variable list comes from each term's cached getVars.
     */
    public static Vector<Generic> eliminate(JSTerm[] sys0, Vector<Variable> elims) {
        Vector<Variable> allvar = new Vector<Variable>();
        for ( int i = 0; i < sys0.length; i++ ) {
            addAllUnique(allvar, sys0[i].getVars());
        }
        Generic[] sys = new Generic[sys0.length];
        for ( int i = 0; i < sys0.length; i++ ) {
            sys[i] = sys0[i].expr;
        }
        return eliminate(sys, allvar, elims);
    }
    
    /**
     * allvar and elims are extended in place with the variables introduced by DeSqrtResult, so the
     * caller's vectors change. Returns the basis elements that mention only kept variables, or
     * null when Basis.compute throws.
     */
    public static Vector<Generic> eliminate(Generic[] sys1, Vector<Variable> allvar, Vector<Variable> elims) {
        boolean verbose = false;
        Generic[] sys2;

        if ( useSqrtElim ) {
            DeSqrtResult[] adr = new DeSqrtResult[sys1.length];
            for ( int i = 0; i < sys1.length; i++ ) {
                adr[i] = new DeSqrtResult(sys1[i]);
            }
            Vector<Generic> allInfos = new Vector<Generic>();
            Vector<Variable> newVars = new Vector<Variable>();
            for ( int i = 0; i < adr.length; i++ ) {
                newVars.addAll(adr[i].getNewVars());
                Vector<Generic> tt = adr[i].getAllGeneric();
                for ( int ii = 0; ii < tt.size(); ii++ ) {
                    JSTerm jt = new JSTerm(tt.get(ii));
                    Vector<Variable> vt = jt.getVars();
                    // Results without variables, such as a constant left by the rewrite, are
                    // dropped.
                    if ( vt.size() > 0 ) { allInfos.add(jt.expr); }
                }
            }
            sys2 = new Generic[allInfos.size()];
            for ( int ii = 0; ii < allInfos.size(); ii++ ) {
                sys2[ii] = allInfos.get(ii);
            }
            allvar.addAll(newVars);
            elims.addAll(newVars);
        }
        else { sys2 = sys1; }

        // Zaehler zurechtstellen
        for ( int i = 0; i < sys2.length; i++ ) {
            // If gen or its negation is a single Frac variable, the equation is replaced by its
            // expanded numerator, so (x-1)/y is treated as x-1 with y taken as nonzero. Equations
            // that are not a single fraction keep their expanded, unsimplified form.
            sys2[i] = sys2[i].expand();
            Generic gen = sys2[i];
            gen = gen.simplify();
            Variable h = null;
            try { 
                h = gen.variableValue(); 
            }
            catch ( Exception e ) {
                // When variableValue throws, the negated form is tried so that a fraction with a
                // leading minus sign is still found; if that also throws, the equation is left as
                // it is.
                Generic inv = gen.multiply(s_myexpr("-1"));
                inv = inv.simplify();
                try { h = inv.variableValue(); }
                catch ( Exception e2 ) {
                    continue;
                }
                if ( h == null ) { continue; }
            }
            Frac g = null;
            // A variable that is not a Frac makes the cast throw ClassCastException, which leaves
            // the equation unchanged.
            try { g = (Frac)h; }
            catch ( Exception e ) {
                // gen war kein Bruch
                continue;
            }
            Generic[] ig = g.parameters();
            if ( ig.length >= 2 ) {
                if ( verbose ) { System.out.println("**sys["+i+"]="+ig[0]+" /// "+ig[1]); }
                // ist Bruch, also Nenner nurmehr nicht null
                // Zaehler extrahieren
                if ( verbose ) { System.out.println("Nenner "+ig[1]+" als <>0 angenommen!"); }
                sys2[i] = ig[0].expand();
            }
            else if ( ig.length == 1 ) {
                System.out.println("****sys["+i+"]="+ig[0]);
            }
            else {
                System.out.println("...****sys["+i+"]="+"???");
            }
        }
        sys1 = sys2;

        // vars lists the kept variables first and the elimination variables last; this is the
        // variable order handed to Basis.compute.
        Vector<Variable> remain = complement(allvar, elims);
        Vector<Variable> l2 = join(remain,elims);
        Variable[] vars = new Variable[l2.size()];
        for ( int i = 0; i < vars.length; i++ ) { vars[i] = l2.get(i); }
        if ( verbose ) { System.out.println("Eliminate: (letze "+elims.size()+" sind elimvars"); }
        
        Vector<LinSubs> solvedSubs = new Vector<LinSubs>();
        for ( int i = 0; i < sys2.length; i++ ) {
            sys2[i] = sys2[i].expand();
            // toSymb turns integral decimals such as 3.0 into the integer 3 before the linear
            // solve and the basis computation.
            sys2[i] = toSymb(sys2[i]);
            if ( verbose ) { System.out.println("sys["+i+"]= "+sys2[i]+" isExpandedPoly="+isExpandedPoly(sys2[i])); }
        }

        // Linear pre-elimination: an equation that can be solved for one elimination variable is
        // removed (set to null), and its solution is substituted into every remaining equation,
        // including ones already handled. solvedSubs keeps a variable from being solved twice.
        for ( int i = 0; i < sys2.length; i++ ) {
            if ( !useLinPP ) { continue; }
            LinSubs lsub = isSimplePoly(sys2[i], elims, solvedSubs);
            if ( lsub != null ) {
                solvedSubs.add(lsub);
                sys2[i] = null;
                if ( verbose ) { System.out.println("i-genullt:"+i); }
                for ( int ii = 0; ii < sys2.length; ii++ ) {
                    sys2[ii] = LinSubs.apply(lsub,sys2[ii]);
                }
            }
            if ( lsub != null ) { System.out.println("Eliminate: "+lsub); }
        }
    
        if ( useLinPP ) {
            // Solved variables leave both the elimination list and the kept list, and the null
            // slots are removed before the basis is computed; remain is updated too, and the final
            // filter uses it.
            Vector<Variable> vsp = VLScomplement(elims, solvedSubs);
            remain = VLScomplement(remain, solvedSubs);
            l2 = join(remain, vsp); // neue Liste der verbliebenen Variablen
            // Nunmehr scheiden einige Variable aus der Liste der zu eliminierenden Variablen
            vars = new Variable[l2.size()];
            for ( int i = 0; i < vars.length; i++ ) { vars[i] = l2.get(i); }
            // Aktuelle Info-Liste:
            sys2 = withoutNull(sys2);
            if ( verbose ) {
                for ( int i = 0; i < sys2.length; i++ ) {
                    System.out.println("newsys["+i+"]="+sys2[i]);
                }
            }
        }

        if ( verbose ) {
            for ( int i = 0; i < vars.length; i++ ) {
                System.out.println("var["+i+"]= "+vars[i]);
            }
        }
        Basis B;
        // A failure in Basis.compute is printed and turns the whole result into null.
        try { B = Basis.compute(sys2, vars); }
        catch ( Exception e ) {
            System.out.println("eliminate-Error. "+e);
            return null;
        }
        Generic[] G1 = B.elements();
        Vector<Generic> accepts = new Vector<Generic>();
        for ( int i = 0; i < G1.length; i++ ) {
            if ( verbose ) { 
                System.out.println(
                    "GB Element: "+G1[i]+" : "+isSubset(allvars(G1[i]), remain));
            }
            // An element with no variables passes, since the empty list is a subset. With remain
            // {x} and elims {t}, x^2-1 is kept and x-t is dropped.
            if ( isSubset(allvars(G1[i]), remain) ) {
                // nur Elemente akzeptieren, die in den urspruenglichen Variablen
                // (ohne Elimvars) auskommen
                accepts.add(G1[i]);
            }
        }
        return accepts;
    }

    /**
     * Appends each element of src not yet in dst, comparing with equals, so dst keeps its order
     * and gains no new duplicates; duplicates already in dst stay.
     */
    public static void addAllUnique(Vector<Variable> dst, Vector<Variable> src) {
        // src in dst einbauen wenn noch nicht vorhanden
        for ( int i = 0; i < src.size(); i++ ) {
            if ( !contains(dst, src.get(i)) ) {
                dst.add(src.get(i));
            }
        }
    }  
    
    /**
     * True for an empty small list; otherwise each element must equal some element of large.
     */
    public static boolean isSubset(Vector<Variable> small, Vector<Variable> large) {
        for ( int i = 0; i < small.size(); i++ ) {
            if ( !contains(large, small.get(i)) ) { return false; }
        }
        return true;
    }

    /**
     * Linear scan comparing with Variable.equals rather than identity.
     */
    public static boolean contains(Vector<Variable> vec, Variable v) {
        for ( int i = 0; i < vec.size(); i++ ) {
            if ( vec.get(i).equals(v)  ) { return true; }
        }
        return false;
    }

    /**
     * Looks for v among the variables already solved by the LinSubs entries.
     */
    public static boolean VLScontains(Vector<LinSubs> vec, Variable v) {
        for ( int i = 0; i < vec.size(); i++ ) {
            if ( vec.get(i).v.equals(v)  ) { return true; }
        }
        return false;
    }
    
    /**
     * Keeps the order of all and drops each element equal to one in minus; complement({x,y,t},{t})
     * gives {x,y}.
     */
    public static Vector<Variable> complement(Vector<Variable> all, Vector<Variable> minus) {
        // Menge - Teilmenge
        Vector<Variable> ret = new Vector<Variable>();
        for ( int i = 0; i < all.size(); i++ ) {
            if ( !contains(minus, all.get(i)) ) { ret.add(all.get(i)); }
        }
        return ret;   
    }

    /**
     * Same as complement, but removes the variables already solved in minus.
     */
    public static Vector<Variable> VLScomplement(Vector<Variable> all, Vector<LinSubs> minus) {
        // Menge - Teilmenge
        Vector<Variable> ret = new Vector<Variable>();
        for ( int i = 0; i < all.size(); i++ ) {
            if ( !VLScontains(minus, all.get(i)) ) { ret.add(all.get(i)); }
        }
        return ret;   
    }
    
    /**
     * Plain concatenation in order; duplicates are kept.
     */
    public static Vector<Variable> join(Vector<Variable> l1, Vector<Variable> l2) {
        Vector<Variable> erg = new Vector<Variable>();
        for ( int i = 0; i < l1.size(); i++ ) { erg.add(l1.get(i)); }
        for ( int i = 0; i < l2.size(); i++ ) { erg.add(l2.get(i)); }
        return erg;
    }

    /**
     * The first pass counts non-null entries to size the result and the second copies them in
     * order; [a, null, b] becomes [a, b], and an all-null array gives length 0.
     */
    public static Generic[] withoutNull(Generic[] gg) {
        int noNull = 0;
        for ( int i = 0; i < gg.length; i++ ) {
            if ( gg[i] != null ) { noNull++; }
        }
        Generic[] nn = new Generic[noNull];
        int index = 0;
        for ( int i = 0; i < gg.length; i++ ) {
            if ( gg[i] != null ) { nn[index++] = gg[i]; }
        }
        return nn;
    }
    
    // Analyse zu Bedingungen (Terme, die nicht negativ werden duerfen)
    public Vector<JSTerm> getConditions() {
        // expr is expanded before the walk. For sqrt(1-x)+arcsin(2*t) the list holds 1-x, 2*t+1
        // and 1-2*t; duplicates are not removed.
        if ( debugMe ) { System.out.println("Bedingungsanalyse ****************"); }
        Vector<JSTerm> rml = new Vector<JSTerm>();
        Generic expi = expr.expand();
        getConditions(rml, expi);
        if ( debugMe ) { System.out.println("Bedingungsterme fuer: "+toString()); }
        if ( debugMe ) {
            for ( int i = 0; i < rml.size(); i++ ) {
                System.out.println("   "+rml.get(i));
            }
        }
        return rml; 
    }
    
    /**
     * Each sqrt contributes its argument p, and each arcsin or arccos contributes p+1 and 1-p,
     * which together express -1 ≤ p ≤ 1. Arguments are then searched recursively, so
     * sqrt(1-sqrt(y)) yields both 1-sqrt(y) and y. A null req ends the walk.
     */
    public void getConditions(Vector<JSTerm> varl, Generic req) {
        if ( req == null ) { return; }
        Variable[] vars = req.variables();
        for ( int i = 0; i < vars.length; i++ ) {
          if ( vars[i] instanceof Function ) {
              Function fn = (Function)vars[i];
            String n = name(vars[i]);
            Generic[] pars = fn.parameters();
            if ( n.equals("sqrt") ) {
                varl.add(new JSTerm(pars[0]));
            }
            if ( n.equals("arcsin") || n.equals("arccos")) {
                varl.add(new JSTerm(pars[0]).add(myJSexpr("1")));
            }
            if ( n.equals("arcsin") || n.equals("arccos")) {
                varl.add(myJSexpr("1").sub(new JSTerm(pars[0])));
            }
            for ( int j = 0; j < pars.length; j++ ) {
                getConditions(varl, pars[j]);
            }
          }
        }     
    }
    
    /**
     * Prints the DeSqrtResult of two sqrt expressions. It then replaces each f call by 1/(1+u^2)
     * with u set to the call's argument, and replaces abs(z) by the if template with x set to z.
     */
    public static void main(String[] args) {
        System.out.println("DeSaqrt:");
        JSTerm aa = new JSTerm("x+sqrt(1-y)-5*y^2");
        System.out.println("aa="+aa);
        DeSqrtResult bb = new DeSqrtResult(aa);
        System.out.println("DeSqrt:"+bb);
        System.out.println("");
        System.out.println("DeSaqrt:");
        JSTerm cc = new JSTerm("sqrt(1-sqrt(y))");
        System.out.println("aa="+cc);
        DeSqrtResult dd = new DeSqrtResult(cc);
        System.out.println("DeSqrt:"+dd);
        System.out.println("");

        System.out.println("Elimdemo:");
        JSTerm jt = new JSTerm("x^2+f(y)^2-abs(16*z)+99*abs(1-f(sin(w)))");
        System.out.println("p="+jt);
        JSTerm r = jt.subsOp("f", "1/(1+u^2)", "u");
        System.out.println("q="+r+"\n\n");
                JSTerm dl = new JSTerm("abs(z)");
        System.out.println("p="+dl);
        r = dl.subsOp("abs", "if(gt(x,0),x,0)", "x");
        System.out.println("q="+r+"\n\n");
    }

}
