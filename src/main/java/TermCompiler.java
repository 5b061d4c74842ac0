import org.codehaus.janino.ExpressionEvaluator;

public class TermCompiler {

    String term;
    String[] vars;
    int varCount;
    public boolean ok;
    String name;

    // Janino evaluator for the term
    ExpressionEvaluator evaluator;
    Class[] thrownExceptions = new Class[]{}; // none at all
    Object[] paramValues; // objects holding current values
    static Class DOUBLE_TYPE = Double.TYPE;

    TermCompiler(String term, String[] vars) {
	this.ok = this.set(term, vars);	
	this.name = "unnamed";
    }

    TermCompiler(String term, String[] vars, String name) {
	this.ok = this.set(term, vars);	
	this.name = name;
    }

    public boolean set(String term, String[] vars) {
	// Invalid variables can cause the compile to fail:

	this.varCount = vars.length;
	this.vars = new String[this.varCount];
	Class[] paramTypes = new Class[varCount];
	this.paramValues = new Object[varCount];

	for (int i = 0; i < varCount; i++) {
	    paramTypes[i] = DOUBLE_TYPE;
	    this.vars[i] = this.mangleVar(vars[i]);
	}

	this.term = this.mangleTerm(term, vars, this.vars);
	if (this.term == null) return false;

	this.thrownExceptions = new Class[]{};

	try {
	    this.evaluator = new ExpressionEvaluator(
		    	this.term,  // expression
		    	DOUBLE_TYPE, // expected result type
		    	this.vars,
		    	paramTypes,
		    	this.thrownExceptions, // thrown exceptions
		    	null); // parent class loader (ok if null)
	} catch (Exception e) {
	    System.out.println("TermCompiler:Error 1:" + e + " term=" + this.term + "vars=" + 
						Utils.strArray(this.vars));
	    return false;
	}
	if (this.evaluator == null) {
	    System.out.println("TermCompiler:Error 2:");
	    return false;	
	}

	return true;
    }

    public double eval(double[] args) {
	if (args.length != this.varCount) {
	    System.out.println("Wrong numer of args:" + this.name);
	    return Double.NaN;
	}

	Object result;
	for (int i = 0; i < this.varCount; i++) {
	    this.paramValues[i] = args[i];
	}
	try {
	    result = evaluator.evaluate(this.paramValues);
	} catch (Exception e) {
	    System.out.println("TermCompiler: Failed to evaluate!" + e);
	    result = null;
	}
	if (result == null) return Double.NaN;
	return (Double) result;
    }

    private String mangleVar(String var) {
	var = var.replace('(', '_');
	var = var.replace(')', '_');
	var = var.replace('"', '_');
	return var;
    }

    private String mangleTerm(String term, String[] vars, String[] newVars) {
	StringBuffer mt = new StringBuffer(term);
	int indx;
	// overwrite every occurrence of a variable whose name was mangled:
	for (int i = 0; i < vars.length; i++) {
	    String v = vars[i];
	    String nv = newVars[i];
	    if (!v.equals(nv)) {
	    	for (indx = mt.indexOf(v,0); indx > -1; indx = mt.indexOf(v, indx + v.length())) {
		    for (int j = 0; j < v.length(); j++) {
			// replace quietly with minimal overwritting:
		    	mt.setCharAt(indx+j, nv.charAt(j));
		    }
	    	}
	    }
	}

	String out = mt.toString(); // stringify so replaceAll works

	// Terms can use these built-in functions:
	// asin, acos, atan, pow, sin, cos, tan, abs, sgn, exp, ln, sqrt
	// these all need the Math. prefix for Janino; \b keeps them out of longer names.
	// jscl writes asin/acos/atan as arcsin/arccos/arctan.
	// asin/acos/atan are temporarily broken up so that the sin/cos/tan
	// replacements don't touch them.
	out = out.replaceAll("\\barc(sin|cos|tan)\\b", "a$1");
	out = out.replaceAll("\\basin\\b", "Math.as_in");
	out = out.replaceAll("\\bacos\\b", "Math.ac_os");
	out = out.replaceAll("\\batan\\b", "Math.at_an");
	out = out.replaceAll("\\bpow\\b", "Math.pow");
	out = out.replaceAll("\\bsin\\b", "Math.sin");
	out = out.replaceAll("\\bcos\\b", "Math.cos");
	out = out.replaceAll("\\btan\\b", "Math.tan");
	out = out.replaceAll("\\babs\\b", "Math.abs");
	out = out.replaceAll("\\bsgn\\b", "Math.signum");
	out = out.replaceAll("\\bexp\\b", "Math.exp");
	out = out.replaceAll("\\bln\\b", "Math.log");
	out = out.replaceAll("\\bsqrt\\b", "Math.sqrt");
	out = out.replaceAll("as_in", "asin");
	out = out.replaceAll("ac_os", "acos");
	out = out.replaceAll("at_an", "atan");

	return out;
    }

    @Override
    public String toString() {
	String varS = "";
	for (int m = 0; m < this.vars.length; m++) {
	    varS += this.vars[m] + ",";
	}
	if (varS.length() > 0) varS = varS.substring(0, varS.length() - 1);
	return "TermCompiler for [" + this.term + "](" + varS + ")";
    }
}
