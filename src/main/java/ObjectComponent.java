/*
 * A Swing component whose only state is a description string.
 */
import javax.swing.JComponent;

public class ObjectComponent extends JComponent{
	String description;
	ObjectComponent(String description)
	{
		this.description=description;
	}
}
