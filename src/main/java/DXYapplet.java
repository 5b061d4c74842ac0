/*
 * Builds the applet's interface: an equation field, x and y fields, two checkboxes and six view
 * buttons above a DGSCanvas, with all events routed through actionPerformed and itemStateChanged.
 * calc() parses the equation into canvas.eq and, on success, remembers the text and lets the
 * canvas find a solution; coInput() does the same for a typed coordinate. The alteEingabe fields
 * hold the last accepted texts, which the error dialogs offer to restore.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DXYapplet extends JApplet implements ActionListener, ItemListener{
    JApplet applet;
    DGSCanvas canvas;
    JTextField eingabe;
    JTextField ausgabeX, ausgabeY;
    JPanel panel,inputPanel,outputPanel,buttonPanel;
    JCheckBox zeigeSpur;
    JCheckBox zeigeP;
    JButton buZI, buZO, buRe, buLi, buOb, buUn;
    String alteEingabe;
    String alteEingabeX,alteEingabeY;
    
    public static boolean debugMe = false;
    

    public void init() {

        setSize(500,640);

        applet = this;
        
                
        setTitle();
        
        setLayout(new BorderLayout());
        
        panel = new JPanel();
        inputPanel=new JPanel();
        outputPanel=new JPanel();
        buttonPanel=new JPanel();
        panel.setLayout(new GridLayout(3,1));
        panel.add(inputPanel);
        panel.add(outputPanel);
        panel.add(buttonPanel);

        buttonPanel.add(zeigeP=new JCheckBox("Zeige Punkt",false));
        zeigeP.addItemListener(this);
        buttonPanel.add(zeigeSpur=new JCheckBox("Zeige Spur",false));
        zeigeSpur.addItemListener(this);
        
        // actionPerformed maps zi and zo to zooming, and li, re, ob and un to panning.
        buttonPanel.add(buZI=new JButton("zi"));
        buZI.addActionListener(this);
        buZI.setBorder( BorderFactory.createEtchedBorder() );
        buttonPanel.add(buZO=new JButton("zo"));
        buZO.addActionListener(this);
        buZO.setBorder( BorderFactory.createEtchedBorder() );
        buttonPanel.add(buLi=new JButton("li"));
        buLi.addActionListener(this);
        buLi.setBorder( BorderFactory.createEtchedBorder() );
        buttonPanel.add(buOb=new JButton("ob"));
        buOb.addActionListener(this);
        buOb.setBorder( BorderFactory.createEtchedBorder() );
        buttonPanel.add(buUn=new JButton("un"));
        buUn.addActionListener(this);
        buUn.setBorder( BorderFactory.createEtchedBorder() );
        buttonPanel.add(buRe=new JButton("re"));
        buRe.addActionListener(this);
        buRe.setBorder( BorderFactory.createEtchedBorder() );

        add(panel,BorderLayout.NORTH);
                
        alteEingabe = "x+y=5";
        // Pressing Enter in this field calls calc().
        eingabe=new JTextField(alteEingabe, 16);
        
        eingabe.addActionListener(this);
        inputPanel.add(new JLabel("Gleichung:"));
        inputPanel.add(eingabe);
        
        alteEingabeX = "0";
        alteEingabeY = "0";
        // The "??" text is replaced at once, because the DGSCanvas constructor writes its start
        // values into both fields.
        ausgabeX=new JTextField("??",9);
        ausgabeY=new JTextField("??",9);
        ausgabeX.addActionListener(this);
        ausgabeY.addActionListener(this);
        outputPanel.add(new JLabel("x="));
        outputPanel.add(ausgabeX);
        outputPanel.add(new JLabel("y="));
        outputPanel.add(ausgabeY);
        
        
        // The canvas must be created after ausgabeX and ausgabeY exist, since its constructor
        // writes into them.
        canvas = new DGSCanvas(ausgabeX, ausgabeY);
        
        add(canvas, BorderLayout.CENTER);
        
        doLayout();        
        setVisible(true);

        // canvas.eq is null until calc() runs, and the mouse handlers and move methods call it, so
        // calc() has to come last here.
        calc();
    }
    
    public void setTitle(){
    }
    
    
    private void ende(){
        System.exit(0);
    }

    public void itemStateChanged(ItemEvent ie){
        JCheckBox obj = (JCheckBox)ie.getSource();
        if( obj==zeigeP )
            canvas.drawPoint = obj.isSelected();
        if( obj==zeigeSpur ){
            // drawCurve must be set before calcCurve, which returns at once while it is false;
            // switching the trace off keeps the old list, but paint() stops drawing it.
            canvas.drawCurve = obj.isSelected();
            if (canvas.drawCurve) canvas.calcCurve();
        }
        
        canvas.repaint();
    }
    
    public void actionPerformed(ActionEvent ae){
        // Each check compares the event source with one component, so only the matching branch
        // acts.
        if ( ae.getSource() == eingabe)
            calc();
        if( ae.getSource() == ausgabeY)
            coInput("y", ausgabeY.getText() );
        if( ae.getSource() == ausgabeX)
            coInput("x", ausgabeX.getText() );
        if( ae.getSource() == buZO ){
            canvas.zoomOut();
        }
        if( ae.getSource() == buZI ){
            canvas.zoomIn();
        }
        if( ae.getSource() == buLi ){
            // Each pan shifts the window by a quarter of its width or height; ob adds a quarter of
            // the height to both y bounds and un subtracts it.
            canvas.moveCV(-1./4., 0.  );
        }
        if( ae.getSource() == buRe ){
            canvas.moveCV( 1./4., 0.  );
        }
        if( ae.getSource() == buOb ){
            canvas.moveCV( 0.,  1./4. );
        }
        if( ae.getSource() == buUn ){
            canvas.moveCV( 0., -1./4. );
        }
    }
    
    private void coInput(String to, String s){
        double d = 0;

        try{
            // A comma is accepted as the decimal separator: "2,5" parses as 2.5.
            d = Double.parseDouble(s.replace(",","."));
        }catch(NumberFormatException nfe){
            
            // On a parse error, Yes restores the last accepted text for that field; with either
            // answer the canvas is left unchanged.
            if( JOptionPane.showConfirmDialog(this,
                                              "Eingabe fehlerhaft! - Alte Eingabe wieder herstellen?",
                                              "Fehler",
                                              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
                if (to.equals("x")) ausgabeX.setText(alteEingabeX);
                if (to.equals("y")) ausgabeY.setText(alteEingabeY);
                return;
            }else
                return;
        }
        if( to.equals("x")){
            // The raw text is kept for restoring, not the parsed number.
            alteEingabeX = s;
            // moveX holds x at d and lets the canvas solve for y.
            canvas.moveX(d);
            updateView();
        }
        if( to.equals("y")){
            alteEingabeY = s;
            canvas.moveY(d);
            updateView();
        }
    }
    
    private void updateView(){
        // Both fields are rewritten from XP.x and YP.y in the canvas's three-decimal format.
        ausgabeX.setText( canvas.format(canvas.XP.x) );
        ausgabeY.setText( canvas.format(canvas.YP.y) );
    }
    
    public void calc(){
        // Decimal commas in the equation are turned into points before parsing; isok and lastError
        // report the outcome.
        canvas.eq = new Equation(eingabe.getText().replace(",","."));
        if( canvas.eq.isok ){
            alteEingabe = eingabe.getText();
            // These raw values are overwritten with formatted ones by relax(). calcCurve runs
            // first, so the trace matches the new equation.
            ausgabeX.setText(""+canvas.XP.x);
            ausgabeY.setText(""+canvas.YP.y);
            ausgabeX.repaint();
            ausgabeY.repaint();

            canvas.calcCurve();
            canvas.relax();

        }else{
            if( JOptionPane.showConfirmDialog(this,
                                              "Eingabe fehlerhaft! \n"+canvas.eq.lastError+"\n- alte Gleichung wieder herstellen?",
                                              "Fehler",
                                              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
                eingabe.setText(alteEingabe);
                // The last accepted equation is parsed again, and the same update steps follow as
                // for a valid entry.
                canvas.eq  = new Equation(eingabe.getText().replace(",","."));
                alteEingabe = eingabe.getText();
                ausgabeX.setText(""+canvas.XP.x);
                ausgabeY.setText(""+canvas.YP.y);
                ausgabeX.repaint();
                ausgabeY.repaint();

                canvas.calcCurve();
                canvas.relax();
            }
       }
    }    
}
