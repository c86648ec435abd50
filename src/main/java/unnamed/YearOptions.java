/*
 * Builds year lists for pickers running from 1900 through the current calendar year, as strings;
 * the end-year list adds the localized "now" string after the last year.
 */
package unnamed;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearOptions {
    public static String[] getStartYears(){
        List<String> years = new ArrayList<>();
        Calendar calendar = Calendar.getInstance() ;
        int curYear = calendar.get(Calendar.YEAR);
        // Both ends are inclusive, giving curYear - 1899 entries.
        for(int year =1900; year<=curYear; year++) {
            years.add(Integer.toString(year));
        }
        return years.toArray(new String[years.size()]);
    }

    public static String[] getEndYears(){
        List<String> years = new ArrayList<>();
        Calendar calendar = Calendar.getInstance() ;
        int curYear = calendar.get(Calendar.YEAR);
        for(int year =1900; year<=curYear; year++) {
            years.add(Integer.toString(year));
        }
        // The last entry is text rather than a year, so callers that parse end years must handle
        // the final index separately.
        years.add(YYApplication.getInstance().getString(R.string.now));
        return years.toArray(new String[years.size()]);
    }
}
