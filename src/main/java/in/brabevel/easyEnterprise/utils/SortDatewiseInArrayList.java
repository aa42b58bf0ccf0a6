package in.brabevel.easyEnterprise.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Orders HashMap rows by their "date" string, newest first; rows where either date is missing
 * or does not parse compare as equal.
 */
public class SortDatewiseInArrayList implements Comparator {
    @Override
    public int compare(Object firstObjToCompare, Object secondObjToCompare) {

        int returnVal = 0;
        String firstDateText=(String) ((HashMap)firstObjToCompare).get("date");
        String secondDateText=(String) ((HashMap)secondObjToCompare).get("date");
        if (secondDateText!=null && firstDateText!=null) {

            // Dates must match this exact pattern, e.g. "2021-03-05 14:30:00", or parsing fails.
            SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date firstDate = null, secondDate = null;
            try {
                firstDate = dtf.parse(firstDateText);
                secondDate = dtf.parse(secondDateText);
            } catch (ParseException e) {
                // A date that does not parse compares as equal, as a missing one does.
                e.printStackTrace();
                return returnVal;
            }
            // newest date first
            if (firstDate.after(secondDate))
                returnVal = -1;

            else if (firstDate.before(secondDate))
                returnVal = 1;
        }
        return returnVal;
    }
}
