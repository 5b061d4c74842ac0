/*
 * An ordered list of named numeric bindings. Entries may share a name; lookup by name scans in
 * order, so the earliest entry with that name wins.
 */
import java.util.Vector;

public class NumBindList {
    public Vector<NumBind> storage = new Vector<NumBind>();

    public NumBindList() {

    }

    public void add(NumBind nb) {
        storage.add(nb);
    }

    public void addAll(Vector<NumBind> nbl) {

        for (int i = 0; i < nbl.size(); i++)
            storage.add(nbl.get(i));
    }

    public int size() {
        return storage.size();
    }


    public NumBind get(int i) {
        return storage.get(i);
    }

    /**
     * Returns null when no binding has this name.
     */
    public NumBind get(String id) {
        for (int i = 0; i < storage.size(); i++)
            if (storage.get(i).name.equals(id)) {
                return storage.get(i);
            }
        return null;
    }

    public String toString() {
        String s = "[";

        for (int i = 0; i < storage.size(); i++) {
            s += storage.get(i);
            if (i < storage.size() - 1)
                s+= ", ";
        }
        s += "]";
        return s;

    }


}
