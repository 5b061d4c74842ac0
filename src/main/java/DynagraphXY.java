/*
 * Builds a window in which the user types an equation in x and y, and a DGSCanvas shows the
 * solution point and its track. Typing Enter in the equation field runs calc, which installs a new
 * Equation on the canvas and recomputes the curve. Typing Enter in the x or y field runs coInput,
 * which moves the canvas point. The checkboxes switch the point and track drawing, and six buttons
 * zoom and pan the canvas. Accepted texts are kept, so a faulty entry can be restored on request.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DynagraphXY extends JFrame implements ActionListener, ItemListener {

    /**
     * Points at this frame; assigned in the constructor.
     */
    JFrame fr;

    DGSCanvas canvas; // Kontrollflaeche
    JTextField eingabe, ausgabeX, ausgabeY;
    JPanel panel, inputPanel, outputPanel, buttonPanel;
    JCheckBox zeigeSpur, zeigeP;
    JButton buZI, buZO, buLi, buRe, buOb, buUn;
    /**
     * Last accepted texts of the equation, x and y fields, written back when the user confirms a
     * restore.
     */
    String alteEingabe, alteEingabeX, alteEingabeY;
    public static boolean debugMe = false;

    /**
     * The canvas is created after ausgabeX and ausgabeY because it receives them. calc runs last
     * because it reads both the canvas and the equation field.
     */
    public DynagraphXY() {
        setSize(500, 640);
        setTitle("DynagraphXY");
        fr = this;
        setTitle();
        // Closing the window ends the JVM through ende.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ende();
                dispose();
            }
        });
        setLayout(new BorderLayout());
        panel = new JPanel();
        inputPanel = new JPanel();
        outputPanel = new JPanel();
        buttonPanel = new JPanel();
        // Three rows, in this order: equation input, x/y fields, controls.
        panel.setLayout(new GridLayout(3, 1));
        panel.add(inputPanel);
        panel.add(outputPanel);
        panel.add(buttonPanel);

        // zuerst unteres Panel erzeugen: Feld fuer "zeige Spur?" und "zeige Punkt?"
        buttonPanel.add(zeigeP = new JCheckBox("Zeige Punkt", false));
        zeigeP.addItemListener(this);
        buttonPanel.add(zeigeSpur = new JCheckBox("Zeige Spur", false));
        zeigeSpur.addItemListener(this);
        // Button hinzufuegen, um Canvas zu bewegen und zu zoomen
        buttonPanel.add(buZI = new JButton(createImageIcon("zi.gif")));
        buZI.addActionListener(this);
        buZI.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.add(buZO = new JButton(createImageIcon("zo.gif")));
        buZO.addActionListener(this);
        buZO.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.add(buLi = new JButton(createImageIcon("li.gif")));
        buLi.addActionListener(this);
        buLi.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.add(buOb = new JButton(createImageIcon("ob.gif")));
        buOb.addActionListener(this);
        buOb.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.add(buUn = new JButton(createImageIcon("un.gif")));
        buUn.addActionListener(this);
        buUn.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.add(buRe = new JButton(createImageIcon("re.gif")));
        buRe.addActionListener(this);
        buRe.setBorder(BorderFactory.createEtchedBorder());

        // jetzt oberes Panel: Feld fuer Gleichungseingabe erzeugen
        alteEingabe = "x+y=5";
        // The default equation also serves as the first value to restore.
        eingabe = new JTextField(alteEingabe, 16);
        eingabe.addActionListener(this);
        inputPanel.add(new JLabel("Gleichung:"));
        inputPanel.add(eingabe);

        // jetzt mittleres Panel: Ausgabefelder fuer x und y
        alteEingabeX = "0";
        alteEingabeY = "0";
        // Show "??" until calc fills them with the canvas point.
        ausgabeX = new JTextField("??", 9);
        ausgabeY = new JTextField("??", 9);
        // Enter in either field reaches coInput through actionPerformed.
        ausgabeX.addActionListener(this);
        ausgabeY.addActionListener(this);
        outputPanel.add(new JLabel("x="));
        outputPanel.add(ausgabeX);
        outputPanel.add(new JLabel("y="));
        outputPanel.add(ausgabeY);

        // jetzt alles zusammenkleistern
        add(panel, BorderLayout.NORTH);
        canvas = new DGSCanvas(ausgabeX, ausgabeY);
        add(canvas, BorderLayout.CENTER);
        doLayout();
        setVisible(true);
        calc(); // erste Berechnung mit der voreingestellten Gleichung
    }

    /**
     * Returns an ImageIcon, or null if the path was invalid.
     */
    protected static ImageIcon createImageIcon(String path) {
        java.net.URL imgURL = DynagraphXY.class.getResource("img/" + path);
        if (imgURL != null)
            return new ImageIcon(imgURL);
        else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }

    public void init() {
    }

    /**
     * This no-argument overload has an empty body, so the title set just before it stays.
     */
    public void setTitle() {
    }

    private void ende() {
        System.exit(0);
    }

    /**
     * The track is computed only when it is switched on; switching it off just clears the flag
     * before the repaint.
     */
    public void itemStateChanged(ItemEvent e) {
        JCheckBox quelle = (JCheckBox) e.getSource();
        if (quelle == zeigeP)
            canvas.drawPoint = quelle.isSelected();
        if (quelle == zeigeSpur) {
            canvas.drawCurve = quelle.isSelected();
            if (canvas.drawCurve)
                canvas.calcCurve();
        }
        canvas.repaint(); // wichtig: erzwingt komplette Kurzuzeichnung!
    }

    /**
     * Each source is tested in turn. Panning passes 0.25 to moveCV, as the first argument for
     * left/right and as the second for up/down.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == eingabe)
            calc();
        if (e.getSource() == ausgabeY)
            coInput("y", ausgabeY.getText());
        if (e.getSource() == ausgabeX)
            coInput("x", ausgabeX.getText());
        // Button-Auswertungen
        if (e.getSource() == buZO)
            canvas.zoomOut();
        if (e.getSource() == buZI)
            canvas.zoomIn();
        if (e.getSource() == buLi)
            canvas.moveCV(-0.25, 0);
        if (e.getSource() == buRe)
            canvas.moveCV(0.25, 0);
        if (e.getSource() == buOb)
            canvas.moveCV(0, 0.25);
        if (e.getSource() == buUn)
            canvas.moveCV(0, -0.25);
    }

    /**
     * A decimal comma is accepted, e.g. "2,5" gives 2.5. On a parse error the method returns
     * without moving the canvas, whether or not the old text is restored. On success the raw text
     * is stored, the canvas is moved, and both fields are refreshed.
     */
    private void coInput(String coName, String newValueText) {
        double value = 0.0;
        try {
            value = Double.parseDouble(newValueText.replace(",", "."));
        } catch (NumberFormatException e) {
            if (JOptionPane.showConfirmDialog(this, "Eingabe fehlerhaft! - Alte Eingabe wieder herstellen?", "Fehler", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                if (coName.equals("x"))
                    ausgabeX.setText(alteEingabeX);
                if (coName.equals("y"))
                    ausgabeY.setText(alteEingabeY);
            }
            return;
        }
        if (coName.equals("x")) {
            alteEingabeX = newValueText;
            canvas.moveX(value);
            updateView();
        }
        if (coName.equals("y")) {
            alteEingabeY = newValueText;
            canvas.moveY(value);
            updateView();
        }
    }

    private void updateView() {
        // Uses canvas.format, whereas calc writes the raw double values.
        ausgabeX.setText(canvas.format(canvas.XP.x));
        ausgabeY.setText(canvas.format(canvas.YP.y));
    }

    public void calc() {
        // canvas.eq is replaced before isok is checked, so if the user answers No, the rejected
        // equation stays on the canvas.
        canvas.eq = new Equation(eingabe.getText().replace(",", "."));
        if (canvas.eq.isok) {
            alteEingabe = eingabe.getText();
            // gewonnenen x,y Wert anzeigen
            ausgabeX.setText("" + canvas.XP.x);
            ausgabeY.setText("" + canvas.YP.y);
            ausgabeX.repaint();
            ausgabeY.repaint();
            // nun auch Kurve/Spur neu berechnen
            canvas.calcCurve();
            canvas.relax();
        } else {
            // On Yes, the previous text is parsed again and the same display and curve steps are
            // repeated.
            if (JOptionPane.showConfirmDialog(this, "Eingabe fehlerhaft! \n" + canvas.eq.lastError + "\n- alte Gleichung wieder herstellen?", "Fehler", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                eingabe.setText(alteEingabe);
                canvas.eq = new Equation(eingabe.getText().replace(",", "."));
                alteEingabe = eingabe.getText();
                // gewonnenen x,y Wert anzeigen
                ausgabeX.setText("" + canvas.XP.x);
                ausgabeY.setText("" + canvas.YP.y);
                ausgabeX.repaint();
                ausgabeY.repaint();
                // nun auch Kurve/Spur neu berechnen
                canvas.calcCurve();
                canvas.relax();
            }
        }
    }

    public static void main(String[] args) {
        new DynagraphXY();
    }

}
