/**
 * Ein Punkt der Ebene in Weltkoordinaten.
 */
public class P2 {
    public double x, y;

    public P2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double dist(P2 p) {
        return Math.sqrt((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y));
    }
}
