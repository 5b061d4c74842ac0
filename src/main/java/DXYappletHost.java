import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * Stand-in for an applet host (JDK 17 has no appletviewer): a frame holds a new DXYapplet sized as
 * an applet tag would size it (500x640), calls its init() and start() and shows it.
 */
public class DXYappletHost {

    public static void main(String[] args) {
        JFrame fr = new JFrame("DXYapplet");
        fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        DXYapplet applet = new DXYapplet();
        applet.setPreferredSize(new Dimension(500, 640));
        fr.add(applet);
        applet.init();
        applet.start();
        fr.pack();
        fr.setVisible(true);
    }
}
