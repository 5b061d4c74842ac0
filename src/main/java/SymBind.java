/**
 * Bindet einen Variablennamen an einen Term in Textform.
 */
public class SymBind {
    public String name;
    public String value;

    public SymBind(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
