import javax.microedition.rms.RecordComparator;

/*
 * Orders the "name=score" records of the hiscore store by score,
 * in the order HiScores sorts its entries.
 */
public class ScoreComparator implements RecordComparator
{
    /**
     * Equal scores are equivalent. In ascending order the lower score comes first; otherwise the
     * higher one does.
     */
    public int compare(byte[] rec1, byte[] rec2)
    {
        int score1 = scoreOf(rec1);
        int score2 = scoreOf(rec2);
        if (score1 == score2)
        {
            return EQUIVALENT;
        }
        if (HiScores.getSortOrder() == HiScores.ORDER_ASC)
        {
            return score1 < score2 ? PRECEDES : FOLLOWS;
        }
        return score1 > score2 ? PRECEDES : FOLLOWS;
    }

    private static int scoreOf(byte[] record)
    {
        String item = new String(record);
        try
        {
            // The score is the text after the first '='. A record without '=' is parsed whole, and
            // text that is not a number counts as 0.
            return Integer.parseInt(item.substring(item.indexOf('=') + 1));
        }
        catch (NumberFormatException nfex)
        {
            return 0;
        }
    }
}
