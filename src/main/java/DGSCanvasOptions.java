/*
 * Holds the canvas colours and the quickPointGen flag, and converts them to and from a bracketed
 * list text. toMuPAD writes three RGB triples followed by TRUE or FALSE, and fromMuPAD reads that
 * layout back. On reading, a colour whose entry parses to null falls back to its default.
 */
import java.awt.Color;

/*
  DGSCanvas options 
*/

public class DGSCanvasOptions{
    public Color bgcolor, gridcolor, axescolor;
    public boolean quickPointGen;

    DGSCanvasOptions(){
        bgcolor = new Color( 238,238,238 );
        gridcolor = new Color ( 200,200,200 );
        axescolor = new Color(50,50,50);
    	quickPointGen = false;
    }

    public String toMuPAD(){
        String out="[";
        out += "["+bgcolor.getRed()+","+bgcolor.getGreen()+","+bgcolor.getBlue()+"],";
        out += "["+gridcolor.getRed()+","+gridcolor.getGreen()+","+gridcolor.getBlue()+"],";
        out += "["+axescolor.getRed()+","+axescolor.getGreen()+","+axescolor.getBlue()+"],";
        // With the defaults the result is "[[238,238,238],[200,200,200],[50,50,50],FALSE]".
        out += (quickPointGen ? "TRUE" : "FALSE")+"]";
        return out;
    }
    
    public void fromMuPAD(String in){
        in = Utils.dropCont( in );
        // An empty remainder leaves every option unchanged.
        if( in.equals(""))
            return;
        in = "["+in;
        String out="";
        char old=in.charAt(0);
        out += old;
        // Only a comma right after ']' becomes ';', so "[1,2,3],[4,5,6],TRUE" splits into three
        // entries and the commas inside the triples stay.
        for( int i=1; i<in.length(); i++){
            // Komma direkt nach ']' trennt die Eintraege
            if( in.charAt(i) == ',' &&
                old == ']' ){
                out += ";";
            }else
                out+= in.charAt(i);
            old = in.charAt(i);
        }
        in = out;
        String[] outputz = in.split(";");
        // split always returns at least one element. A missing later entry keeps the current
        // value, and a null from parseColor restores the default.
        if ( outputz.length > 0 ){
            bgcolor = Utils.parseColor(outputz[0]);
        }
        if( bgcolor==null ){
            bgcolor = new Color(238,238,238);
        }
        if ( outputz.length > 1 ){
            gridcolor = Utils.parseColor(outputz[1]);
        }
        if( gridcolor==null ){
            gridcolor = new Color(200,200,200);
        }
        if ( outputz.length > 2 ){
            axescolor = Utils.parseColor(outputz[2]);
        }
        if( axescolor==null ){
            axescolor = new Color(50,50,50);
        }
        if ( outputz.length > 3 ){
            // Any text other than exactly TRUE after Utils.dropSpace clears the flag.
            quickPointGen = Utils.dropSpace(outputz[3]).equals("TRUE");
        }
    }
}
