/*
 * Loads display texts from a key=value file into one static map, and get looks them up by key.
 * Until init succeeds, get returns a placeholder that names the key.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Ist eine Hilfsklasse, die alle Strings innerhalb dieses Programms
 * verwaltet. Sinnvollerweise muss dieser String eingelesen sein,
 * um alle ausgaben in der gewünschten Sprache zu sehen.
 */
public final class Msg {
    private static TreeMap<String, String> texte;
    /**
     * @param Texte String: Dateiname
     * @return boolean
     */
    public static boolean init(String Texte) {
        // The old table is cleared first, so a file that fails to open leaves get in placeholder
        // mode.
        texte = null;
        BufferedReader r;
        try {
            r = new BufferedReader(new FileReader(new File(Texte)));
        }
        catch (IOException ex) {
            System.out.println("Msg:" + ex.getMessage());
            texte = null;
            return false;
        }
        texte = new TreeMap<>();
        String key, value;
        while (true) {
            try {
                String s = r.readLine();
                if (s == null) {
                    break;
                }
                if (s == "" || s.startsWith("//"))
                    continue;
                // The line is split at the first "=", so "a=b=c" gives key a and value b=c. Lines
                // with no "=" are skipped, and a key that appears again replaces its earlier
                // value.
                int k = s.indexOf("=");
                if (k == -1) {
                    continue;
                }
                key = s.substring(0, k);
                value = s.substring(k + 1);
                texte.put(key, value);
            }
            catch (IOException ex2) {
                // A read error ends loading, and init still returns true with the entries read so
                // far.
                break;
            }
        }
        try {
            r.close();
        }
        catch (IOException ex3) {
        }
        return true;
    }

    /**
     * The two placeholders tell apart "no table loaded" (Msg0) and "key missing".
     */
    public static String get(String id) {
        if (texte == null) {
            return "[Msg0:code=" + id + "]";
        }
        if (texte.containsKey(id))
            return texte.get(id);
        return "[Msg:code=" + id + "]";
    }
}
