/*
 * Static helpers for strings, colors, images and formula text. Formula text is handled by plain
 * character scans: relOp, lhs and rhs split a relation at its operator, and forJSCL rewrites the
 * relation as a function call. elimPower turns each caret into pow(...), with Rendpos and Lendpos
 * finding the operand bounds, while varReplace and hasVar match a name only where it is not part
 * of a longer identifier. The color helpers read and write the bracketed "[r,g,b]" form that
 * writeColor produces and dropCont strips. The only static state is the field mdelim and the flag
 * useJavaatan, and no call order is required.
 */
import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;

import jscl.math.Generic;
import jscl.math.Variable;

public class Utils{

    /**
     * Returns NaN instead of throwing, so callers can test the result with Double.isNaN; a null
     * argument still throws NullPointerException, which parseDouble raises instead of
     * NumberFormatException.
     */
    public static double parsedouble(String ds){
	try{
	    return Double.parseDouble(ds);
	}catch (NumberFormatException e){	    
	    return Double.NaN;
	}
    }

    public static boolean isparsedouble(String ds){
	try{
	    Double.parseDouble(ds);
	    return true;
	}catch (NumberFormatException e){	    
             return false;
	}
    }

    /**
     * Unparseable input gives 0, which cannot be told apart from a parsed "0".
     */
    public static int parseint(String is){
	try{
	    return Integer.parseInt(is);
	}catch (NumberFormatException e) {	    
	    return 0;
	}
    }

    /**
     * Accepts text like "[12, 34, 56]": dropCont strips the outer quotes, brackets and spaces, the
     * rest must split into exactly three integer parts, and anything else gives null. Values
     * outside 0..255 parse fine but make the Color constructor throw IllegalArgumentException.
     */
    public static Color parseColor(String s){
	String[] h=dropCont(s).split(",");
	if (h.length!=3) return null;
	int r,g,b;
	try{
	    r=Integer.parseInt(dropSpace(h[0]));
	    g=Integer.parseInt(dropSpace(h[1]));
	    b=Integer.parseInt(dropSpace(h[2]));
	}catch (NumberFormatException e){
	    return null;
	}
	return new Color(r,g,b);
    }

    /**
     * Removes any run of leading '"', '[' or ' ' and of trailing '"', ']' or ' ' while keeping
     * inner characters, so "[1, 2]" becomes "1, 2".
     */
    public static String dropCont(String in){
	StringBuffer s =new StringBuffer(in);
        
	while ((s.length()>0) && ((s.charAt(0)=='"') || (s.charAt(0)=='[') || (s.charAt(0)==' '))) {
   	    s.deleteCharAt(0);
	}
	// Deleting at i shortens the buffer by one, so i-1 is again the last index and trimming
	// continues from the end.
	for (int i=s.length()-1;i>=0 && ((s.charAt(i)=='"')||(s.charAt(i)==']')||(s.charAt(i)==' '));i--){
	    s.deleteCharAt(i);
	}
	return new String(s);
    }

    public static String dropSpace(String in){
	StringBuffer s=new StringBuffer(in);
	while ((s.length()>0) && (s.charAt(0)==' ')){
	    s.deleteCharAt(0);
	}
	for (int i=s.length()-1;i>=0 && (s.charAt(i)==' ');i--){
	    s.deleteCharAt(i);
	}
	return new String(s);
    }

    public static String dropSpaceQuote(String in){
	StringBuffer s=new StringBuffer(in);
	while ((s.length()>0) && ((s.charAt(0)==' ')||(s.charAt(0)=='"'))){
	    s.deleteCharAt(0);
	}
	for (int i=s.length()-1;i>=0 && ((s.charAt(i)==' ')||(s.charAt(i)=='"'));i--){
	    s.deleteCharAt(i);
	}
	return new String(s);
    }

    /**
     * Puts a backslash before every double quote; all other characters, including existing
     * backslashes, are copied unchanged.
     */
    private static String slashquotes(String s){
	String h="";
	for (int i=0;i<s.length();i++){
	    if (s.charAt(i)=='"'){
		h=h+"\\\"";
	    }else{
		h=h+s.charAt(i);
	    }
	}
	return h;
    }

    /**
     * Requires a letter first, then letters, digits or underscores; Character.isLetter also admits
     * non-ASCII letters such as umlauts. The empty string passes because the loop never runs, and
     * surrounding whitespace fails the trim check.
     */
    public static boolean validName(String name){	
	if (! name.equals(name.trim())) return false;
	for (int i=0;i<name.length();i++){
	    char c=name.charAt(i);
	    if (i==0){
		if (! Character.isLetter(c)) return false;
	    }else{
		if (! (Character.isLetter(c) || Character.isDigit(c)||(c=='_'))) return false;
	    }
	}
	return true;
    }

    /**
     * Inverts each channel, e.g. (255,200,0) becomes (0,55,255); the result is opaque whatever the
     * input alpha.
     */
    public static Color colComplement(Color col){
	return new Color(255-col.getRed(),255-col.getGreen(),255-col.getBlue());
    }

    /**
     * Only four colors get German names; every other color, white and black included, falls back
     * to the "[r,g,b]" form.
     */
    public static String Col2Str(Color c){
	if (c.equals(Color.red)) return "rot";
	if (c.equals(Color.blue)) return "blau";
	if (c.equals(Color.green)) return "grün";
	if (c.equals(Color.yellow)) return "gelb";
	return "["+c.getRed()+","+c.getGreen()+","+c.getBlue()+"]";	
    }
    
    /**
     * Accepts English or German names for six colors, otherwise three comma-separated numbers.
     * Each number goes through parsedouble and is truncated, so "12.7" gives 12, and a non-number
     * becomes NaN, which the int cast turns into 0. A wrong part count prints a message and
     * returns red, not null as parseColor does.
     */
    public static Color Str2Col(String in){
	String s=dropCont(in);
	if (s.equals("red")||s.equals("rot")) return Color.red;
	if (s.equals("blue")||s.equals("blau")) return Color.blue;
	if (s.equals("green")||s.equals("grün")) return Color.green;
	if (s.equals("yellow")||s.equals("gelb")) return Color.yellow;
	if (s.equals("white")||s.equals("weiß")) return Color.white;
	if (s.equals("black")||s.equals("schwarz")) return Color.black;

	String[] h=s.split(",");
	if (h.length!=3){
	    System.out.println("Unbekannter Farbstring "+in+" als rot interpretiert!");
	    return Color.red;
	}
	int r=(int) parsedouble(h[0]);
	int g=(int) parsedouble(h[1]);
	int b=(int) parsedouble(h[2]);
	return new Color(r,g,b);
    }
    
    public static String writeColor(Color c){
	String s="[";
	s=s+c.getRed()+",";
	s=s+c.getGreen()+",";
	s=s+c.getBlue()+"]";
	return s;	
    }
    
      /**
       * Scales each channel to 0..1 in the bracketed list form, e.g. 255 gives 1.0 and 51 gives
       * 0.2.
       */
      public static String writeMuPADColor(Color c){
	String s="[";
	s=s+c.getRed()/255d+",";
	s=s+c.getGreen()/255d+",";
	s=s+c.getBlue()/255d+"]";
	return s;	
    }
    
    
    
    // Dinge fuer das MuPAD-Interface

    // Klammern, die nicht in LaTeX tex2mupad-resistent sind, mit Underscores ersetzen
    public static String replaceBrackets(String s){
	return s.replace("[","_o_").replace("]","_c_");
    }

    /**
     * Turns an equation into a term that equals zero, so "x = 3" becomes "x-(3)". Only the first
     * '=' counts, and a side that is exactly "0" after space trimming is dropped instead of
     * subtracted. Text without '=' is returned unchanged.
     */
    public static String eq2term(String eq){
	if (!eq.contains("=")) return eq;
	int i=eq.indexOf("=");
	String lhs=eq.substring(0,i);
	String rhs=eq.substring(i+1,eq.length());
	lhs=dropSpace(lhs);
	rhs=dropSpace(rhs);
	String s;	
	if (rhs.equals("0")){
	    s=lhs;
	}else if (lhs.equals("0")){
	    s=rhs;
	}else{
	    s=lhs+"-("+rhs+")";
	}
	return s;
    }


    public static String mdelim="_";
	
    // sleep
    public static void safeSleep(long msec){
	// An interruption is swallowed, so the call can return early with the thread's interrupt
	// status cleared.
	try{
	    Thread.sleep(msec);
	}catch(Exception e){
	}
    }
    
    /**
     * Loads the file and, if it is taller than height, scales it proportionally to exactly that
     * height. For example, 400x300 with height 150 gives factor 2.0 and a 200x150 image. A missing
     * file gives null.
     */
    public static Image readScaleImage(String fn,int height){
	if (!(new File(fn)).exists()) return null;
	ImageIcon img=new ImageIcon(fn);
	Image image=img.getImage();
	int warts=10;
	// Image.getWidth returns -1 while the size is not yet known, so this polls up to ten times
	// with 30 ms pauses, about 300 ms in all.
	while (warts>0){
	    if ((image.getWidth(null)>0)) break;
	    warts--;
	    safeSleep(30);
	}
	if (image==null) return image;
	int width=image.getWidth(null);
	int oh=image.getHeight(null);
	if (oh<=height) return image;
	float factor=((float) oh)/(float) height;
	return image.getScaledInstance((int)(width/factor),(int)(oh/factor),Image.SCALE_DEFAULT);
    }

    /**
     * Keeps the image if its height lies in [umin, umax]. Otherwise it first tries both sides
     * divided by scafa with integer division, then scales proportionally to umax if that is still
     * too tall, or to umin if too short. For example, height 1000 with range 100..300 and scafa 2
     * gives 500, still too tall, so the factor is 1000/300 and the height becomes 300. scafa must
     * not be 0.
     */
    public static Image readScaleImage(String fn,int umin,int umax,int scafa){
	if (!(new File(fn)).exists()) return null;
	ImageIcon img=new ImageIcon(fn);
	Image image=img.getImage();
	int width=image.getWidth(null);
	int oh=image.getHeight(null);
	if ((oh<=umax)&&(oh>=umin)) return image;
	int h2=oh/scafa;
	int w2=width/scafa;
	if ((h2<=umax)&&(h2>=umin)) return image.getScaledInstance(w2,h2,Image.SCALE_DEFAULT);
	if (h2>umax) {
	    double fa=((double)oh)/((double) umax);
	    return image.getScaledInstance((int)(width/fa),(int)(oh/fa),Image.SCALE_DEFAULT);
	}
	double fa=((double)oh)/((double) umin);
	return image.getScaledInstance((int)(width/fa),(int)(oh/fa),Image.SCALE_DEFAULT);
    }

    /**
     * Divides both sides by the integer scafa, e.g. 640x480 with 4 gives 160x120; scafa must not
     * be 0.
     */
    public static Image readScaleFImage(String fn,int scafa){
	if (!(new File(fn)).exists()) return null;
	ImageIcon icon=new ImageIcon(fn);
	Image image=icon.getImage();
	int width=image.getWidth(null);
	int oh=image.getHeight(null);
	return image.getScaledInstance(width/scafa,oh/scafa,Image.SCALE_DEFAULT);
    }


    /**
     * Returns the text before the first occurrence of the operator chosen by relOp, with any
     * spaces kept.
     */
    public static String lhs(String eq){
	String op=relOp(eq);
	if (op.equals("")) return eq;
	return eq.substring(0,eq.indexOf(op));
    }

    /**
     * Two-character operators are checked before their one-character prefixes, so "a<=b" is not
     * read as '<'. The choice goes by this priority, not by position, so "a=b<c" gives "<". A
     * match at index 0 is ignored because indexOf must be greater than 0.
     */
    public static String relOp(String eq){
	if (eq.indexOf("<=")>0) return "<=";
	if (eq.indexOf(">=")>0) return ">=";
	if (eq.indexOf("<")>0) return "<";
	if (eq.indexOf(">")>0) return ">";
	if (eq.indexOf("=")>0) return "=";
	return "";
    }


    
    /**
     * With no operator the right side is "0", so a bare term t reads as t compared with 0.
     */
    public static String rhs(String eq){
	String op=relOp(eq);
	if (op.equals("")) return "0";
	return eq.substring(eq.indexOf(op)+op.length(),eq.length());
    }



    /**
     * Rewrites a relation as a function call, e.g. "x<=2" gives "le(x,2)"; text without an
     * operator passes through.
     */
    public static String forJSCL(String eq){
	String op=relOp(eq);
	if (op.equals("")) return eq;
	String lhs=lhs(eq);
	String rhs=rhs(eq);
	String result;
	if (op.equals("=")) result="eq("+lhs+","+rhs+")";
	else if (op.equals("<")) result="lt("+lhs+","+rhs+")";
	else if (op.equals("<=")) result="le("+lhs+","+rhs+")";
	else if (op.equals(">")) result="gt("+lhs+","+rhs+")";
	else if (op.equals(">=")) result="ge("+lhs+","+rhs+")";
	else result=eq;
	return result;
    }

    /**
     * Replaces one caret per pass, leftmost first: "x^2+1" gives "pow(x,2)+1" and "(a+b)^c" gives
     * "pow((a+b),c)". Lendpos does not stop at '^', so "x^y^z" first becomes "pow(x,y^z)" and then
     * "pow(x,pow(y,z))". A caret at index 0 ends the loop because poi must be greater than 0.
     */
    public static String elimPower(String term){
	// Ersetzung holt die Argumente der Power, ersetzt und fuegt zusammen. Anschliessend suche nach dem naechsten Power    
	int poi=term.indexOf("^");	
	while (poi>0){
	    String left=term.substring(0,poi);
	    String right=term.substring(poi+1,term.length());
	    int ren=Rendpos(left);
	    int len=Lendpos(right);
	    term=left.substring(0,ren)+"pow("+left.substring(ren,left.length())+","+right.substring(0,len)+")"+right.substring(len,right.length());
	    poi=term.indexOf("^");
	}
	return term;
    }

    // liefert die Startposition des linken Operanden
    private static int Rendpos(String s){	
	
	// Walks left from the caret, where each ')' raises kli and each '(' lowers it. At depth 0, a
	// '+', '-', '*', '/', ',' or an unmatched '(' ends the operand, which starts just after that
	// character.
	int kli=0;
	int i=s.length()-1;
	while (i>=0){
	    if (s.charAt(i)==')') {
		kli++;
		i--;
		continue;
	    }
	    if ((s.charAt(i)=='+')&&(kli==0)) return i+1;
	    if ((s.charAt(i)=='-')&&(kli==0)) return i+1;
	    if ((s.charAt(i)=='*')&&(kli==0)) return i+1;
	    if ((s.charAt(i)=='/')&&(kli==0)) return i+1;
	    if ((s.charAt(i)==',')&&(kli==0)) return i+1;
	    if ((s.charAt(i)=='(')&&(kli==0)) return i+1;
	    if (s.charAt(i)=='(') {
		kli--;
		i--;
		continue;
	    }
	    // Sonst weitergehen
	    i--;
	}
	// Nicht gefunden im ganzen String, dann liegt offenbar am Anfang
    	if( i<0 ) return 0;	
	// Fehlerfall: gebe allerdings wenigstens irgendwie eine Position zurueck
	return i;
    }


    // liefert die Endposition des rechten Operanden
    private static int Lendpos(String s){	
	// The mirror of Rendpos: walks right, and at depth 0 an operator, a ',' or an unmatched ')'
	// marks the end index (exclusive). If none is found, the whole length is returned.
	int kli=0;
	int i=0;
	while (i<s.length()){
	    if (s.charAt(i)=='(') {
		kli++;
		i++;
		continue;
	    }
	    if ((s.charAt(i)=='+')&&(kli==0)) return i;
	    if ((s.charAt(i)=='-')&&(kli==0)) return i;
	    if ((s.charAt(i)=='*')&&(kli==0)) return i;
	    if ((s.charAt(i)=='/')&&(kli==0)) return i;
	    if ((s.charAt(i)==',')&&(kli==0)) return i;
	    if ((s.charAt(i)==')')&&(kli==0)) return i;
	    if (s.charAt(i)==')') {
		kli--;
		i++;
		continue;
	    }
	    // Sonst weitergehen
	    i++;
	}
	// Nicht gefunden im ganzen String, dann liegt offenbar am Ende
	return i;
    }


 
    /**
     * Prints the elimPower result for each command-line argument.
     */
    public static void main(String[] args){
	for (int i=0;i<args.length;i++){
	    System.out.println("powerElim("+args[i]+") = "+elimPower(args[i]));
	}
    }

    /**
     * Collects the leading ASCII digits, so "12ab" gives "12". Signs and decimal points stop the
     * scan, and a non-digit first character gives "".
     */
    public static String startingNumber(String s){
	String h="";
	for (int i=0;i<s.length();i++){
	    if ((s.charAt(i)<'0')||(s.charAt(i)>'9')) return h;
	    h=h+s.charAt(i);
	}
	return h;
    }


    
    
    /**
     * Returns the last operand of term. After a closing parenthesis it copies characters leftward
     * while tracking depth, until it meets an operator at depth 0; otherwise it stops at the first
     * operator or parenthesis. For example, "a+f(x)" gives "f(x)" and "a*bc" gives "bc".
     */
    public static String rightObject(String term){
	if (term.length()==0) return term;
	String result="";
	if (term.charAt(term.length()-1)==')'){
	    System.out.println("  Klammerfall");
	    int kli=1;    
	    int i=term.length()-2;
	    // Zuruecklaufen, bis 0 Klammern erlaubt sind
	    result=")";
	    while (i>=0){
		if ((kli==0)&&( (term.charAt(i)=='+')||(term.charAt(i)=='-')||(term.charAt(i)=='^')||(term.charAt(i)=='*')||(term.charAt(i)=='/'))) break;
		if( term.charAt(i)=='(') kli=kli-1;
		if (term.charAt(i)==')') kli=kli+1;
		result=""+term.charAt(i)+result;
		i=i-1;
	    }
	}else{
	    // Einfach zurueck bist zum ersten Operator, Klammer oder Anfang
	    System.out.println("  Kein-Klammerfall");
	    int i=term.length()-1;
	    while (i>=0){
		if ((term.charAt(i)==')')||(term.charAt(i)=='(')||(term.charAt(i)=='+')||(term.charAt(i)=='-')||(term.charAt(i)=='^')||(term.charAt(i)=='*')||(term.charAt(i)=='/')){
		    break;
		}
		// OK, gehoert noch zum Argument
		result=""+term.charAt(i)+result;
		i=i-1;
	    }
	}
	return result;
    }
    
    /**
     * Cross product of (x,y,z) and (a,b,c), e.g. (1,0,0) and (0,1,0) give (0,0,1).
     */
    public static double[] crossProduct(double x, double y, double z, double a, double b, double c){
	double[] ret=new double[3];
	ret[0]=y*c-z*b;
	ret[1]=-x*c+z*a;
	ret[2]=x*b-y*a;
	return ret;
    }



    // printt ein Array
    static void printArray(Object[] a){
	String result="[";
	for (int i=0;i<a.length;i++){
	    result=result+a[i];
	    if (i!=a.length-1) result=result+", ";
	}
	result=result+"]";
	System.out.println(result);
    }

    static void printArray(Vector<JSTerm> a){
	String result="[";
	for (int i=0;i<a.size();i++){
	    result=result+a.get(i);
	    if (i!=a.size()-1) result=result+", ";
	}
	result=result+"]";
	System.out.println(result);
    }


    // printt ein Array gemischt
    static void printArray2(String[] a,String joi,double[] d){
	// A length mismatch only prints a message. If d is shorter, the loop then throws
	// ArrayIndexOutOfBoundsException; if d is longer, its extra entries are ignored.
	if (a.length!=d.length){
	    System.out.println("Inkonsisteente Dimnesionen "+a.length+","+d.length);
	}
	String result="[";
	for (int i=0;i<a.length;i++){
	    result=result+a[i]+joi+d[i];
	    if (i!=a.length-1) result=result+", ";
	}
	result=result+"]";
	System.out.println(result);
    }
    

    static String strArray(String[] a){
	String ret="[";
	for (int i=0;i<a.length;i++){
	    ret=ret+a[i];
	    if (i!=a.length-1) ret=ret+", ";
	}
	ret=ret+"]";
	return ret;
    }

    static String strArray(double[] a){
	String ret="[";
	for (int i=0;i<a.length;i++){
	    ret=ret+a[i];
	    if (i!=a.length-1) ret=ret+", ";
	}
	ret=ret+"]";
	return ret;
    }

    // Liefert einen String-Array ohne die beidenn Strings stam und ynam
    static String[] ohne(String[] array, String stam,String ynam){
	// Keeps the original order and drops every element equal to either name, duplicates included.
	// Elements must be non-null because equals is called on them.
	Vector<String> vect=new Vector<String>();
	for (int i=0;i<array.length;i++){
	  
	    if (array[i].equals(stam)) continue;
	    if (array[i].equals(ynam)) continue;
	    vect.add(array[i]);
	}
	String[] ret=new String[vect.size()];
	for (int i=0;i<ret.length;i++) ret[i]=vect.get(i);
	return ret;
    }


    /**
     * Replaces vo with nv only where vo stands as a whole name; an ASCII letter, digit or
     * underscore directly before or after a match makes it part of a longer identifier. For
     * example, replacing "x" by "y" in "x+xx*ax" gives "y+xx*ax".
     */
    static String varReplace(String term,String vo,String nv){
	int start=0;
	while (true){
	    int i=term.indexOf(vo,start);
	    // start is set before the -1 test, so after a skipped match the search resumes one
	    // character later.
	    start=i+1;
	    if (i==-1) break;
	    
	    // Wenn [a-z]A-Z_]+vo[a-z]A-Z_] gefunden wird, ignorieren
	    if (i>0){
		char c=term.charAt(i-1);
		if ((c=='_')||((c>='a')&&(c<='z'))||((c>='A')&&(c<='Z')||((c>='0')&&(c<='9')))) continue;
	    }
	    // Hier geht's jetzt richtig los
	    // Falls danach Sonderzeichen -> gueltig
	    // Falls kein Problem, Ersetzen
	    if (i+vo.length()<term.length()){
		char d=term.charAt(i+vo.length());
		if ((d=='_')||((d>='a')&&(d<='z'))||((d>='A')&&(d<='Z')||(d>='0')&&(d<='9'))) continue;
	    }
	    // Hierher komme ich, wenn ich lezlich nicht überspringen will
	    term=term.substring(0,i)+nv+term.substring(i+vo.length(),term.length());
	    // Weitersuchen erst hinter dem eingesetzten Text
	    start=i+nv.length();
	}
	return term;
    }

    // Testet, ob die Variable vo drin vorkommt
    static boolean hasVar(String term,String vo){
	// Uses the same whole-name test as varReplace and returns at the first standalone match.
	int start=0;
	  while (true){	  
	    int i=term.indexOf(vo,start);
	    start=i+1;
	    if (i==-1) break;
	    // Wenn [a-z]A-Z_]+vo[a-z]A-Z_] gefunden wird, ignorieren
	    if (i>0){
		char c=term.charAt(i-1);
		if ((c=='_')||((c>='a')&&(c<='z'))||((c>='A')&&(c<='Z')||((c>='0')&&(c<='9')))) continue;
	    }
	    // Falls danach Sonderzeichen -> gueltig
	    if (i+vo.length()<term.length()){
		char d=term.charAt(i+vo.length());
		if ((d=='_')||((d>='a')&&(d<='z'))||((d>='A')&&(d<='Z')||(d>='0')&&(d<='9'))) continue;
	    }
	    // Variable als eigenstaendiger Name gefunden
	    return true;
	}
	// Nicht gefunden
	return false;
    }



    private static boolean isAZ(char c) {
	if ((c>='a')&&(c<='z')) return true;
	if ((c>='A')&&(c<='Z')) return true;
	if (c=='_') return true;
	return false;
    }

    private static boolean isNum(char c) {
	if ((c>='0')&&(c<='9')) return true;
	return false;
    }

    /**
     * Allows ASCII letters or underscores at first; once a digit appears after the first
     * character, only digits may follow. So "ab12" and "_a" pass, while "a1b", "1a", null and ""
     * fail.
     */
    public static boolean isValidName(String s){
	if (s==null) return false;
	if (!s.equals(s.trim())) return false;
	if (s.equals("")) return false;

	boolean firstc=true;
	for (int i=0;i<s.length();i++){
	    char c=s.charAt(i);
	    if (firstc  &&  isAZ(c)) continue;
	    if (i>0  && firstc  &&  isNum(c)) {
		firstc=false;
		continue;
	    }
	    if (!firstc  && isNum(c)) continue;
	    return false;
	}
	return true;
    }
    

    // selektiere die nicht-konstanten Zeichenketten . Mist, man muss so durch. (NumberFormatException ist einfach zu unsportlich)
    public static String[] selectNonConst(String[] s){
	// Keeps the entries that do not parse as numbers after trimming and removing one leading
	// minus, one pair of enclosing parentheses and another minus. So "-(-2.5)" counts as constant
	// and "2*x" is kept. ph records the kept indices in order, and num counts them.
	int[] ph=new int[s.length];
	int num=0;
	for (int i=0;i<s.length;i++){

	    // Nun versuche ich alles stillzustellen und probiere erst jetzt
	    String g=s[i].trim();
	    // Haenge am Anfang ein Minus ab, muss ja nicht in der forschleife stehen
	    if (g.startsWith("-")) g=g.substring(1,g.length());
	    // Umschliessende Klammern entfernen
	    if ((g.startsWith("(")&&(g.endsWith(")")))) g=g.substring(1,g.length()-1);	
	    // Noch ein Minus am Anfang
	    if (g.startsWith("-")) g=g.substring(1,g.length());
	    try{
		Double.parseDouble(g);
		// dann dürfte nichts ausgelöst werden, also aussieben
	    }catch (NumberFormatException e){
		// Falls eine ausgelöst wird, dann merken und bei der Summe zaehlen
		ph[num]=i;
		num=num+1;
	    }
	}
	// num enthält die Anzahl der Nichtkonstanten. Diese sind in ph[eintrag].
	String[] n=new  String[num];
	for (int i=0;i<num;i++){
	    n[i]=s[ph[i]];
	}
	return n;
    }
    
    /**
     * Keeps, in order, the terms whose getVars() is non-empty.
     */
    public static Vector<JSTerm> selectNonConst(Vector<JSTerm> terms){
	Vector<JSTerm> ret=new Vector<JSTerm>();
	for (int i=0;i<terms.size();i++){
	    JSTerm term=terms.get(i);
	    if (term.getVars().size()>0) ret.add(terms.get(i));
	}
	return ret;
    }

    private static boolean useJavaatan=true;
    /**
     * Takes x first, while Math.atan2 takes y first, so while useJavaatan is set myarctan2(0,1)
     * gives π/2, in the range (-π, π].
     */
    public static double myarctan2(double x, double y){
	// Methode um atan(y/x) zu machen mit Tracken der Vorzeichen 
	if (useJavaatan) return Math.atan2(y,x);
	// x und y >0
	if (x >= 0.0 && y >= 0.0)  {
    
	    if (Math.abs(x) > Math.abs(y)){
		  return Math.atan(y/x);
	    } else return 0.5*Math.PI - Math.atan(x/y);
	}
	// x und y <0
	if (x <= 0.0 && y <= 0.0)  {
    
	    if (Math.abs(x) > Math.abs(y)){
		  return Math.PI + Math.atan(y/x);
	    } else return 1.5*Math.PI  - Math.atan(x/y);
	}
	// x<0 und y>0
	if (x <= 0.0 && y > 0.0)  {
    
	    if (Math.abs(x) > Math.abs(y)){
		  return Math.PI + Math.atan(y/x);
	    } else return 0.5 * Math.PI - Math.atan(x/y);
	}
	// x>0 und y<0
	if (Math.abs(x) > Math.abs(y)){
	    return 2. * Math.PI + Math.atan(y/x);
	} else return 1.5*Math.PI  - Math.atan(x/y);
    }

    /** 
     *  Testet, ob das Generic die Variable Var mit ihrem Namen beinhaltet
     */
    public static boolean hasVar(Generic g, String var){
	// Matching is by each variable's printed name from toString.
	Variable[] vars=g.variables();
	for (int i=0;i<vars.length;i++){
	    if (vars[i].toString().equals(var)) return true;
	}
	return false;
    }

    public static boolean hasVar(Vector<JSTerm> terms, String var){
	for (int i=0;i<terms.size();i++) if (terms.get(i).hasVar(var)) return true;	
	return false;
    }

    public  static boolean hasVar(JSTerm term, String var){
	return term.hasVar(var);
    }
    
    /**
     * Accepts r if it equals its rounded long exactly, or lies within a relative distance of 1e-10
     * of it. For example, 3.0000000001 passes and 3.001 fails. The exact test settles r = 0 before
     * the division by |r|, and NaN fails both tests.
     */
    public static boolean isNearlyInt(double r){
	long i=Math.round(r);
	double f1=Math.abs((i-r));
	if (f1==0)  return true;
	double f2=Math.abs(i-r)/Math.abs(r);
	if (f2<1.E-10) return true;	

	return false;
    }
}
