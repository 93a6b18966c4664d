import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/*
 * This class encapsulates the RMS store.
 * It adds the needed methods to fit into the application
 */

public class HiScores
{

    public static final byte ORDER_ASC = 1;
    public static final byte ORDER_DESC = 2;
    /**
     * Opened and closed around each load or write, never held open between calls.
     */
    private static RecordStore store;
    private static int maxEntries;
    private static String storeName;
    private static byte recordVersion;

    static byte getSortOrder()
    {
        return sortOrder;
    }
    private static byte sortOrder;
    /**
     * Entries are "name=score" strings in ranking order. The list is null until open() runs, so
     * every other method needs open() first.
     */
    private static Vector entries;

    // comparator used when enumerating the records
    static RecordComparator comparator = new ScoreComparator();

    /**
     * Représente les entrées sous forme de texte.
     * @return Les entrées en format de liste
     */
    public static String formatEntries()
    {
        // Example: the entry "bob=120" in first place becomes "1. bob ... 120".
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < entries.size(); i++)
        {// boucle pour chaque entrée
            String item = (String) entries.elementAt(i);
            buf.append((i + 1) + ". ");// numéro de la liste
            buf.append(item.substring(0, item.indexOf('=')));// nom
            buf.append(" ... ");
            buf.append(item.substring( // score
                    item.indexOf('=') + 1, item.length()));
            buf.append("\n"); // appel a la ligne [LF]
        }
        System.gc();
        return buf.toString();// retourne les scores
    }

    /**
     * Ouvre et prépare des entrées.
     * @param store spécifie le magasin
     * @param max le nombre maximum d'éléments
     * @param order l'ordre
     */
    public static void open(String store, int max, byte order)
    {
        // sauve les paramètres
        storeName = store;
        maxEntries = max;
        sortOrder = order;

        // cree une liste / vecteur(s) d'entrée temporaire
        entries = new Vector(max);

        // Lit les données de la mémoire.
        load();
    }

    /**
     * Récupère si le score peut entrer dans la liste.
     * @param score le score
     * @return vrai si supérieur / inférieur.
     */
    public static boolean qualifies(int score)
    {
        int i;
        // While the list is not full, any score qualifies.
        if(entries.size() < maxEntries)
        {// la valeur limite n'a pas été atteinte.
            return true;
        }
        for(i = 0; i < entries.size(); ++i)
        {// cherche la position correcte.
            String oldItem = (String) entries.elementAt(i);
            String oldscore = oldItem.substring(
                    oldItem.indexOf('=') + 1, oldItem.length());
            // A stored score that does not parse counts as 0.
            int intOldScore = 0;
            try
            {
                intOldScore = Integer.parseInt(oldscore);
            }
            catch(NumberFormatException nfex)
            {
            }
            if(sortOrder == ORDER_ASC)
            {// cas triant ascendant
                if(score <= intOldScore)
                {
                    // break si trouvé
                    break;
                }
            }
            else
            {// cas triant descending
                // Ties qualify: in descending order, 100 enters a full list whose lowest score is
                // 100.
                if(score >= intOldScore)
                {
                    // break si trouvé
                    break;
                }
            }
        }
        // i stays below size only when the loop broke on a matching entry.
        if(i < entries.size())
        {// break if found.
            return true;
        }
        else
        {// ne peut pas être ajouté.
            return false;
        }
    }

    private static void load()
    {
        try
        {
            // Creates the store if it is missing. Any failure is swallowed, leaving entries empty
            // or partly filled.
            store = RecordStore.openRecordStore(storeName, true);
            // Records come back sorted by comparator, and that sort becomes the in-memory order.
            RecordEnumeration enumeration = store.enumerateRecords(
                    null, comparator, false);
            while(enumeration.hasNextElement())
            {
                entries.addElement(new String(enumeration.nextRecord()));
            }
            store.closeRecordStore();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Ajoute un score à la liste et enregistre le magasin tout ensemble.
     * @param name
     * @param score
     */
    public static void addScore(String name, int score)
    {
        try
        {
            int i;
            // A null name is stored as "player".
            String newItem = (name == null? "player" : name) + "=" + score;
            if(entries.size() != 0)
            {
                for(i = 0; i < entries.size(); i++)
                {// cherche la position correcte.
                    String oldItem = (String) entries.elementAt(i);
                    String oldscore = oldItem.substring(
                            oldItem.indexOf('=') + 1, oldItem.length());
                    int intOldScore = 0;
                    try
                    {
                        intOldScore = Integer.parseInt(oldscore);
                    }
                    catch(NumberFormatException nfex)
                    {
                    }
                    // The new score goes before the first entry it ties or beats, so it ranks
                    // ahead of older equal scores.
                    if(sortOrder == ORDER_ASC)
                    {// cas triant ascendant
                        if(score <= intOldScore)
                        {
                            entries.insertElementAt(newItem, i);
                            break;
                        }
                    }
                    else
                    {// cas triant descending
                        if(score >= intOldScore)
                        {
                            entries.insertElementAt(newItem, i);
                            break;
                        }
                    }
                }
                // i equals size only if nothing was inserted; after an insert the list has grown
                // past i.
                if(i == entries.size())
                {// ajoute à la fin
                    entries.addElement(newItem);
                }
            }
            else
            {// ajoute au vecteur(s)
                entries.addElement(newItem);
            }

            // Réécriture du magasin de données.
            store = RecordStore.openRecordStore(storeName, true);
            // supprime la dernière entrée si nécessaire
            if(entries.size() > maxEntries)
            {
                // The in-memory list drops its last entry, then the first stored record with the
                // same text is deleted. With duplicates, only one record goes.
                String tail =
                        (String) entries.elementAt(entries.size() - 1);
                entries.removeElementAt(entries.size() - 1);

                RecordEnumeration enumeration = store.enumerateRecords(
                        null, comparator, false);
                while(enumeration.hasNextElement())
                {
                    int id = enumeration.nextRecordId();
                    String entry = new String(store.getRecord(id));
                    if(entry.equals(tail))
                    {
                        store.deleteRecord(id);
                        break;
                    }
                }
            }
            // ajoute la nouvelle entrée
            byte[] record = newItem.getBytes();
            // Written after the trim. An exception skips the rest of the write while the in-memory
            // list keeps the change.
            store.addRecord(record, 0, record.length);
            store.closeRecordStore();
        }
        catch(Exception e)
        {
        }
    }
}
