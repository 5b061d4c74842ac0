import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * This is a JPanel that allows its child components to be repainted
 * when it is moved.
 */
class MyPanel extends JPanel implements AncestorListener {

	/**
	 * Creates a new panel.
	 */
	public MyPanel() {
		// The panel does not register itself as an AncestorListener, so ancestorMoved fires only
		// once some caller adds it.
		super();
	}

	/**
	 * Called when this object's topmost ancestor JComponent is moved or
	 * resized.  Causes the panel's components to be repainted.
	 */
	public void ancestorMoved(AncestorEvent ev) {
		repaint();
	}

	/**
	 * Causes all components in this panel to be repainted.
	 */
	public void repaint() {
		super.repaint();
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).repaint();
		}
	}

	/**
	 * Does nothing.
	 */
	public void ancestorAdded(AncestorEvent ev) {
	}

	/**
	 * Does nothing.
	 */
	public void ancestorRemoved(AncestorEvent ev) {
	}
}
