/*
 * Draws the solutions of an equation in x and y on a Swing component and lets the user move a
 * solution point along them. Two handles hold the current solution: XP sits on the x-axis and
 * carries x, YP sits on the y-axis and carries y. Moving one handle (by drag, moveX or moveY)
 * calls movemini, which asks the Equation for the matching other coordinate, checks the residual,
 * then falls back to relax() and finally to a confirm dialog. Right-clicks search for a local
 * solution near the cursor with mini2. Accepted solutions go to the two text fields, and paint()
 * draws grid, axes, handles, trace and marker from this shared state.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Formatter;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DGSCanvas extends JComponent{
    Viewport vp;
    double oldx, oldy;
    int lastclickX, lastclickY;
    int lastMoveX, lastMoveY;
    int modus;
    int status;
    /**
     * XP.x and YP.y together form the current solution; movemini resets XP.y and YP.x to 0, so
     * each handle stays on its axis.
     */
    GeoPoint XP, YP;
    GeoPoint dragObject;
    DGSCanvasOptions copt;
    DGSCanvas thiscanvas;
    Equation eq;
    public boolean drawPoint, drawCurve;
    /**
     * Stays null until calcCurve runs with drawCurve set; after that, solutions from dragging,
     * moveX/moveY and right-clicks are appended to its end.
     */
    LinkedList<P2> curve;
    static int verboseLevel=0;
    JTextField outX, outY;

    /**
     * outX and outY mirror XP.x and YP.y. vp is built here, so relax() works before the first
     * paint; paint() gives it the real pixel size on its first call.
     */
    public DGSCanvas(JTextField _outX, JTextField _outY){
        outX = _outX;
        outY = _outY;

        eq = null;
        curve = null;
        drawPoint = false;
        drawCurve = false;
        
        // The start guess (4,3) is shown as " 4.000" and " 3.000" before any equation exists.
        double startX = 4;
        double startY = 3;
        XP = new GeoPoint("x", startX, 0.0);
        YP = new GeoPoint("y",0.0, startY);

        outY.setText(format(startY));
        outX.setText(format(startX));
        outX.repaint();
        outY.repaint();
        
        YP.setColor( Color.blue );
        
        modus = 0;
        
        copt = new DGSCanvasOptions();
        init();
        
        addComponentListener( new ComponentAdapter(){
                public void componentResized(ComponentEvent e){
                    repaint();
                }
            }
        );
        addMouseListener( new MouseAdapter(){
                public void mousePressed(MouseEvent ev) {
                    // Speicherwerte für Click und Praeparation für Motion
                    lastclickX = ev.getX();
                    lastclickY = ev.getY();
                    lastMoveX = -1;
                    lastMoveY = -1;

                    double x, y;
                    // The press is converted to world coordinates before the button is checked,
                    // because the right button uses them as the start guess for mini2.
                    x = vp.xS2W(ev.getX());
                    y = vp.yS2W(ev.getY());
                    GeoPoint p=getObjectHit(ev.getX(), ev.getY(), vp);

                    // rechter oder linker Button?
                    if (ev.getButton() == MouseEvent.BUTTON3) {
                        // Rechter Button: Suche nach lokaler Lösung mit mini2()
                        double[] xy = eq.mini2(x,y);
                        // A failed search (NaN) or a result outside the visible window is dropped,
                        // and the previous solution stays as it was.
                        if ( Double.isNaN(xy[0]) || Double.isNaN(xy[1]) || !vp.in(xy)){
                            return;
                        }
                        XP.x = xy[0];
                        YP.y = xy[1];
                        XP.exists = true;
                        YP.exists = true;
                        if( curve!=null ){
                            curve.add(new P2(XP.x,YP.y));
                        }
                        outX.setText(format(XP.x));
                        outY.setText(format(YP.y));
                        repaint();
                        return;
                    }

                    // A left press only records which handle was hit; mouseDragged then moves that
                    // handle.
                    if ( modus == 0 ){
                        // Objekt evt. angeklickt?
                        dragObject = p;
                        // dragObject is null when the press hit neither point.
                        status = 1;
                        return;
                    }

                }

                public void mouseReleased(MouseEvent ev){
                    lastMoveX = -1;
                    lastMoveY = -1;
                    repaint();
                }

            }
        );
        addMouseMotionListener( new MouseMotionAdapter() {
                public void mouseMoved(MouseEvent ev) {
                    // The crosshair shows that the pointer is over a handle; XP is tested before
                    // YP.
                    if( getObjectHit(ev.getX(),ev.getY(),vp)!= null){
                        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                    }else{
                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                }

                public void mouseDragged(MouseEvent ev) {
                    double x, y;
                    // movemini keeps the coordinate along the dragged handle's axis fixed and uses
                    // the other one as the start guess.
                    x = vp.xS2W(ev.getX());
                    y = vp.yS2W(ev.getY());
                    // With dragObject null, neither branch of movemini runs, but its residual
                    // check, trace append and repaint still do.
                    movemini(dragObject, x, y);
                }

            }
        );
    }

    // Sucht per lokaler Minimierung im Ausschnitt eine Loesung
    // und setzt XP und YP auf deren Koordinaten.
    public void relax(){
        double x,y;
        // The current solution is the start guess for mini2, whose search is bounded by the
        // visible window.
        x = XP.x;
        y = YP.y;
        // A NaN coordinate is replaced by the window span divided by 2.1, e.g. 20/2.1 ≈ 9.52 for
        // the default -10..10 window.
        if( Double.isNaN(x) )
            x = (vp.xmax-vp.xmin)/2.1;
        if( Double.isNaN(y) )
            y = (vp.ymax-vp.ymin)/2.1;
        double[] xy = eq.mini2(vp.xmin,vp.xmax,vp.ymin,vp.ymax,x,y);
        // On failure, XP, YP and the text fields keep their previous values; only a repaint
        // happens.
        if ( Double.isNaN(xy[0]) || Double.isNaN(xy[1])){
            System.out.println("relax: mini2 failed x="+xy[0]+", y="+xy[1]);
            repaint();
            return;
        }
        XP.x = xy[0];
        YP.y = xy[1];
        XP.exists = true;
        YP.exists = true;
        outX.setText(format(XP.x));
        outY.setText(format(YP.y));
        repaint();
    }
    
    // Wird nach Veraenderung der Gleichung oder des Ausschnitts aufgerufen
    public void calcCurve(){
        // With the trace off, any earlier list is kept and nothing is resampled.
        if( !drawCurve)
            return;

        curve = new LinkedList<P2>();
        // eq.fillCurve gets a fresh empty list and the window bounds; the two passes below reorder
        // its points so that paint() can join consecutive entries.
        eq.fillCurve(curve,vp.xmin,vp.xmax,vp.ymin,vp.ymax);

        // Sortiere P-Liste nach nächster-Nachbar-Methode
        LinkedList<P2> curve2 = new LinkedList<P2>();

        // Each point popped from the head goes in front of the entry in curve2 with the smallest
        // np.dist: if that is the entry at index 1, np takes index 1 and that entry moves to index
        // 2.
        while( curve.size() > 0 ){
            P2 np = curve.pop();
                if( curve2.size() == 0 ){
                    curve2.add(np);
                }else{
                    int bestIndex = -1;
                    double bestDistance = 10000000000.;
                    for( int i=0; i<curve2.size(); i++){
                        if( np.dist(curve2.get(i)) < bestDistance){
                            bestDistance = np.dist(curve2.get(i));
                            bestIndex = i;
                        }
                    }
                    // bestIndex stays -1 only when no distance is below 1e10, including when all
                    // are NaN; the point then goes to the end.
                    if( bestIndex == -1){
                        curve2.add(np);
                    }else{
                        curve2.add(bestIndex,np);
                    }
                }
        }
        curve = curve2;

        // Nun kommt nocheinmal der nearest-neighbour.

        LinkedList<P2> curve3 = new LinkedList<P2>();

        // The same insertion runs a second time, now fed in the order the first pass produced.
        while( curve.size() > 0 ){
            P2 np = curve.pop();
                if( curve3.size() == 0 ){
                    curve3.add(np);
                }else{
                    int bestIndex = -1;
                    double bestDistance = 10000000000.;
                    for( int i=0; i<curve3.size(); i++){
                        if( np.dist(curve3.get(i)) < bestDistance){
                            bestDistance = np.dist(curve3.get(i));
                            bestIndex = i;
                        }
                    }
                    if( bestIndex == -1){
                        curve3.add(np);
                    }else{
                        curve3.add(bestIndex,np);
                    }
                }
        }
        curve = curve3;
    }

    /**
     * Holds x at value and solves for y, starting from the current y.
     */
    public void moveX(double value){
        movemini(XP, value, YP.y);
    }
    /**
     * Holds y at value and solves for x, starting from the current x.
     */
    public void moveY(double value){
        movemini(YP, XP.x, value);
    }
    
    private void movemini(GeoPoint p, double x, double y){
        // x und y sind Koordinaten im Weltkoordinatensystem
        
        // Zwei Faelle: P-Moved: Abszisse
        if( p == XP ){
            if( Double.isNaN(x) )
                x = (vp.xmax-vp.xmin)/2.1;
            if( Double.isNaN(y) )
                y = (vp.ymax-vp.ymin)/2.1;
        
            // For XP, miniForY gets the window's vertical range, the old y as a start and the
            // fixed x.
            double xb = vp.ymin;
            double xe = vp.ymax;

            double py = eq.miniForY(xb,xe,y,x);
            
            // Ist Annahme OK ?
            if( Double.isNaN(py) ){
                System.out.println("Mini-Fehler");
                p.exists = false;
                repaint();
                return;
            }
            YP.y = py;

            p.x = x;
            p.y = 0;
            XP.exists = true;
            YP.exists = true;
            outX.setText( format(x));
            outY.setText( format(py));
        }

        // P-Moved: Ordinate
        if( p == YP){
            if( Double.isNaN(y) )
                y = (vp.ymax-vp.ymin)/2.1;
            if( Double.isNaN(x) )
                x = (vp.xmax-vp.xmin)/2.1;
            
            // The mirror case for YP: miniForX searches the window's horizontal range with y
            // fixed.
            double xb = vp.xmin;
            double xe = vp.xmax;

            double px = eq.miniForX(xb,xe,x,y);

            // Ist Annahme OK ?
            if( Double.isNaN(px) ){
                System.out.println("Mini-Fehler");
                p.exists = false;
                repaint();
                return;
            }
            XP.x = px;

            p.x = 0;
            p.y = y;
            XP.exists = true;
            YP.exists = true;
            outY.setText( format(y));
            outX.setText( format(px));
        }

        // Ungenauigkeiten?
        if( abs(eq.evaluate(XP.x,YP.y)) > 1e-4 ){
            relax();
        }
        // Because of &&, the dialog appears only if the residual is still above 1e-2 after
        // relax(). Declining marks both handles absent and shows NaN, while XP.x and YP.y keep
        // their numbers.
        if( abs(eq.evaluate(XP.x,YP.y)) > 1e-2 &&
            JOptionPane.showConfirmDialog(this,
                                          "x,y konnten nicht bestimmt werden.\n  Trotzdem zeigen?",
                                          "Fehler",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION ){
            XP.exists = false;
            YP.exists = false;
            outX.setText("NaN");
            outY.setText("NaN");
        }

        // The point is appended whichever answer the dialog got.
        if( curve!=null ){
            curve.add(new P2(XP.x,YP.y));
        }
        repaint();
        outX.repaint();
        outY.repaint();
    }

    /**
     * Because XP is tested first, overlapping handles resolve to XP; null means neither was hit.
     */
    public GeoPoint getObjectHit(int x, int y, Viewport vp){
        if( XP.hit(x,y, vp)) return XP;
        if( YP.hit(x,y, vp)) return YP;
        return null;
    }

    /**
     * World window -10..10 on both axes. The constructor runs it before the canvas has a size;
     * paint() sets the pixel size only once, so later resizes keep the first pixel size.
     */
    public void init() {
        vp = new Viewport(this.getWidth(),this.getHeight(), -10,10,-10,10);
    }
    
    public void paint(Graphics g) {
        if( g==null ) return;
        if( vp.width==0 ){
            vp.width = getWidth();
            vp.height = getHeight();
        }
        g.setColor(copt.bgcolor);
        g.fillRect(0, 0, vp.width, vp.height);
        // Gitter
        if (vp != null) {
            g.setColor(copt.gridcolor);
            int i;
            // Draws one vertical line per integer world x from floor(xmin) to floor(xmax); the
            // -10..10 window gives 21 lines.
            for (i = (int)Math.floor(vp.xmin); i <= (int)Math.floor(vp.xmax); i++)
                g.drawLine(vp.xW2S(i), 0,
                           vp.xW2S(i), vp.height);
            // Horizontal lines run one integer further, up to floor(ymax)+1.
            for (i = (int)Math.floor(vp.ymin); i <= (int)Math.floor(vp.ymax)+1; i++)
                g.drawLine(0, vp.yW2S(i),
                           vp.width, vp.yW2S(i));
            // Achsen
            g.setColor(copt.axescolor);
            g.drawLine(vp.xW2S(0), 0, vp.xW2S(0), vp.height);
            g.drawLine(0, vp.yW2S(0), vp.width, vp.yW2S(0));
        }

        XP.paint( g, vp );
        YP.paint( g, vp );

        if( drawCurve && curve != null ){
            int x=0, y=0, ps=2,i;
            for ( i=0; i<curve.size(); i++){
                P2 p = curve.get(i);
                int lxo, lyo;
                lxo = x;
                lyo = y;
                x = vp.xW2S( p.x );
                y = vp.yW2S( p.y );

                g.setColor(new Color(30,255,30));
                g.fillOval(x-ps, y-ps, 2*ps, 2*ps);
                g.setColor(new Color(140,235,140));
                // Consecutive trace points are joined only when their squared pixel distance is
                // below 1000 (about 31.6 pixels); points farther apart stay unjoined. The first
                // point is never joined because i must be above 0.
                if( i>0 && (lxo - x)*(lxo - x) + (lyo - y)*(lyo - y)<(1000) )
                    g.drawLine(lxo, lyo, x, y);
            }
        }
        
        // Sollte Punkt gezeigt werden + Existenzcheck

        if(true){
            // The marker is the last drawing step, so each early return skips only the marker. It
            // is drawn only when enabled, with both coordinates numeric and the point inside the
            // window.
            if( !drawPoint)
                return;
            if( Double.isNaN(XP.x) ||
                Double.isNaN(YP.y)
                )
                return;
            if( XP.x > vp.xmax )
                return;
            if( YP.y > vp.ymax )
                return;
            if( XP.x < vp.xmin )
                return;
            if( YP.y < vp.ymin )
                return;
            // Punkt
            g.setColor(Color.black);
            int x = vp.xW2S(XP.x);
            int y = vp.yW2S(YP.y);
            int ps = 5;
            g.fillOval(x-ps,y-ps,2*ps,2*ps);
            
            // Achsen
            int xO=vp.xW2S(0.);
            int yO=vp.yW2S(0.);

            g.setColor(new Color(50,50,50));
            // Lines from the marker straight to the y-axis and to the x-axis.
            g.drawLine(xO,y,x,y);
            g.drawLine(x,yO,x,y);
            // format pads to width 6, so trim drops the leading spaces: 3.5 becomes "3.50".
            g.drawString("("+ format(XP.x,2).trim() + ","+
                         format(YP.y,2).trim()+")",x+7,y+7);
        }
        
    }

    public void zoomIn(){
        vp.zoom(1/2.);
        // Resamples the trace for the new window (only while drawCurve is on) before repainting.
        calcCurve();
        repaint();
    }
    
    public void zoomOut(){
        vp.zoom(2.);
        calcCurve();
        repaint();
    }


    // Verschiebt den Ausschnitt um Bruchteile seiner Breite bzw. Hoehe
    public void moveCV(double dx, double dy){
        // Fractions become world units: in the -10..10 window, dx = 1/4 shifts both x bounds by 5.
        dx *= (vp.xmax - vp.xmin ); 
        dy *= (vp.ymax  - vp.ymin ); 

        vp.xmax += dx;
        vp.xmin += dx;
        vp.ymax += dy;
        vp.ymin += dy;
        calcCurve();
        repaint();
    }
    
    public String format(double d){
        // Width 6 with three decimals in the default locale, so 4 gives " 4.000"; a locale with a
        // decimal comma gives a comma, which the applet's parsing turns back into a point.
        return (new Formatter()).format("%6.3f", d).toString();
    }
    public String format(double d, int digits){
        // NaN is shown as "Fehler" instead of "NaN".
        if( Double.isNaN(d) )
            return "Fehler";
        return (new Formatter()).format("%6."+digits+"f", d).toString();
    }
    
    private double abs(double d){
        if( d<0) d = - d;
        return d;
    }
}
