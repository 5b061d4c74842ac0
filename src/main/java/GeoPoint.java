/*
 * A named point in world coordinates, drawn as a filled circle with a label through a Viewport's
 * world-to-screen mapping. hit tests whether a screen position lies within the circle.
 */
import java.awt.Color;
import java.awt.Graphics;

public class GeoPoint {

  int size = 6;
  double x, y;
  boolean exists;
  final static double eps=1.e-10;
  Color col;
  String name;

  //Constructors
  public GeoPoint(String name,double x,double y)
  {
    this.name=name;
    this.x=x;
    this.y=y;
    col=Color.red;
    exists=true;
  }
  //other methods
  public double getX(){return x;};
  public double getY(){return y;};

  public void
    setColor(Color c)
 {
    col=c;
  }

  public boolean
	hit(int x, int y, Viewport vp)/*coordinates are in screen coordinates*/
	{
	    int xx,yy;
	    xx=vp.xW2S(this.x);
	    yy=vp.yW2S(this.y);
	    // The parameters x and y shadow the fields, so the projected point is compared with the
	    // click position. A distance of exactly size pixels still counts as a hit.
	    return (xx-x)*(xx-x)+(yy-y)*(yy-y)<=size*size; //quasi Abstandsquadrat
	}

  public void
	paint(Graphics g,Viewport vp)
   {
	   int xx,yy;
	   // Points with a NaN coordinate, or marked as not existing, are not drawn.
	   if(Double.isNaN(this.x)||Double.isNaN(this.y))return;
	   if(!this.exists)return;
	   g.setColor(col);
	   xx=vp.xW2S(this.x);yy=vp.yW2S(this.y);
	   // A circle of diameter 2·size centred on the point, with the name drawn to its right.
	   g.fillOval(xx-size,yy-size,2*size,2*size);
	   g.drawString(name,xx+2*size,yy);
	}

  public String
	   toString()
	   {
      String s="Point "+name+" ["+x+"|"+y+"]";
      return s;

	   }
 }
