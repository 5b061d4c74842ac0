/*
 * A modal, undecorated dialog listing strings. Picking an entry stores its index and closes the
 * dialog, and the cancel button stores -1. The caller shows the dialog and then reads getResult.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class StringPicker extends Dialog implements ActionListener, ItemListener {
    int n; // Anzahl der Eintraege
    List t;
    Button noButton;
    int sel = 0;
    int result = -1;

    // x,y ist die Position der Dialogbox im Fenster

    public StringPicker(Frame parent, String title, int x, int y,
    		String[] liste) {
        // The dialog is modal, so showing it blocks the caller until an item is picked or the
        // dialog is cancelled.
        super(parent, title, true);
        n = liste.length;

        this.setSize(120, 200);
        this.setResizable(false);
        this.setUndecorated(true);
        Point parentPos = parent.getLocation();
        // x and y are offsets from the parent frame's position, not screen coordinates.
        this.setLocation(parentPos.x + x, parentPos.y + y);

        t = new List(n, false);
        t.addItemListener(this);

        for (int i = 0; i < n; i++)
            t.add(liste[i]);
        // The first entry starts selected. Only a selection change made afterwards fires
        // itemStateChanged.
        t.select(sel);
        this.add(BorderLayout.CENTER, t);
        noButton = new Button("Abbruch");
        noButton.addActionListener(this);
        this.add(BorderLayout.SOUTH, noButton);
    }


    public void itemStateChanged(ItemEvent evt) {
        // For an AWT List the item of the event is the Integer index of the entry, which becomes
        // the result.
        result = (sel = ((Integer) evt.getItem()).intValue());
        this.setVisible(false);
        this.dispose();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == noButton) {
            result = -1;
            this.setVisible(false);
            this.dispose();
        }
    }

    public int getResult() {
        return result;
    }

    public static void main(String args[]) {

        Frame frame = new Frame("Hallo");
        StringPicker picker = new StringPicker(frame, "Test", 20, 20, args);
        picker.show();
        // Prints the chosen index, or -1 after cancel.
        System.out.println(picker.getResult());
        java.lang.System.exit(0);
    }

}
