/**
 * Bildet den Weltausschnitt [xmin,xmax]x[ymin,ymax] auf width x height Pixel ab; y waechst auf dem
 * Bildschirm nach oben.
 */
public class Viewport {
    int width, height;
    double xmin, xmax, ymin, ymax;

    public Viewport(int width, int height, double xmin, double xmax, double ymin, double ymax) {
        this.width = width;
        this.height = height;
        this.xmin = xmin;
        this.xmax = xmax;
        this.ymin = ymin;
        this.ymax = ymax;
    }

    public int xW2S(double x) {
        return (int) Math.round((x - xmin) / (xmax - xmin) * width);
    }

    public int yW2S(double y) {
        return (int) Math.round((ymax - y) / (ymax - ymin) * height);
    }

    public double xS2W(int x) {
        return xmin + x * (xmax - xmin) / width;
    }

    public double yS2W(int y) {
        return ymax - y * (ymax - ymin) / height;
    }

    public boolean in(double[] xy) {
        return xy[0] >= xmin && xy[0] <= xmax && xy[1] >= ymin && xy[1] <= ymax;
    }

    // Skaliert den Ausschnitt um seinen Mittelpunkt mit dem Faktor f
    public void zoom(double f) {
        double xm = (xmin + xmax) / 2, ym = (ymin + ymax) / 2;
        xmin = xm + (xmin - xm) * f;
        xmax = xm + (xmax - xm) * f;
        ymin = ym + (ymin - ym) * f;
        ymax = ym + (ymax - ym) * f;
    }
}
