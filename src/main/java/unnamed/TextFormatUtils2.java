/*
 * Formats numbers held as strings or floats for display. It covers fixed one- or two-decimal
 * strings, trimmed zeros, half-step and half-up rounding, money and location text, clock-style
 * durations and length-limited text. Most string helpers cut extra decimals instead of rounding
 * and look only at the first "." in the input. get2DecimalValueForSkillList and getRemoveValueZero
 * take a price written as "a-b" or as one to three values separated by ";". They turn it into a
 * single value or a low-to-high range, formatting each part with get2DecimalValue or removeZero
 * respectively.
 */
package unnamed;

import android.content.Context;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.SetMealEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * Function: 格式化处理工具类
 */
public class TextFormatUtils2 {
    /**
     * 格式化double类型的为如：0.0
     */
    public static String get1DecimalValue(String rating)
    {
        // Cuts instead of rounding: "3" becomes "3.0", "3." becomes "3.0", and both "3.14" and
        // "3.19" become "3.1". rating must not be null.
        int index = rating.indexOf(".");
        if (index == -1)
        {
            rating = rating + ".0";
        }
        else
        {
            String temp = rating.substring(index + 1);
            if (temp.length() == 0)
            {
                rating += "0";
            }
            else if (temp.length() != 1)
            {
                rating = rating.substring(0, index + 2);
            }
        }
        return rating;
    }

    /**
     * 格式化double类型的为如：0.00
     */
    public static String get2DecimalValue(String rating)
    {
        // Same rule with two places: "5" becomes "5.00", "5." becomes "5.00", "5.5" becomes "5.50"
        // and "5.678" becomes "5.67".
        int index = rating.indexOf(".");
        if (index == -1)
        {
            rating = rating + ".00";
        }
        else
        {
            if (index == rating.length() - 1)
            {
                rating += "00";
            }
            else
            {
                String temp = rating.substring(index + 1);
                if (temp.length() == 1)
                {
                    rating += "0";
                }
                else
                {
                    rating = rating.substring(0, index + 3);
                }
            }
        }
        return rating;
    }

    /**
     * 保留1位小数的四舍五入
     */
    public static float getRoundHalfUp1Value(float value)
    {
        // Passing through the float's string keeps its short decimal form. 0.35f widened directly
        // to double is about 0.34999999 and would round to 0.3, while "0.35" rounds half up to
        // 0.4.
        BigDecimal b = BigDecimal.valueOf(Double.valueOf(value + ""));
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 去掉点后面的多余的0，如果全是0，则包括点都去掉。
     */
    public static String subZeroAndDot(String s) {
        // Only strings with a "." after the first character are touched, so "100" keeps its zeros.
        // "1.500" loses its trailing zeros to become "1.5", and "2.000" becomes "2." and then "2".
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 小数部分不小于0.5时取整数部分加0.5，否则取整数部分，如 14.01、14.67变为14.0、14.5
     */
    public static float getFormattedValue(float value)
    {
        float floatValue = 0;
        int intValue = (int) value;
        BigDecimal bigIntValue = new BigDecimal(String.valueOf(intValue));
        // Building both BigDecimals from strings makes the subtraction exact. For negatives, -1.3
        // gives integer part -1 and fraction -0.3, which is below 0.5, so the result is -1.0.
        BigDecimal bigFloatValue = new BigDecimal(String.valueOf(value));
        bigFloatValue = bigFloatValue.subtract(bigIntValue);
        double outVal = bigFloatValue.floatValue();
        if (outVal < 0.5)
            floatValue = intValue;
        else
            floatValue = intValue + 0.5f;

        return floatValue;
    }

    /**
     * 格式化字符串金额显示
     */
    public static String getFormatMoney(Context context, String rating)
    {
        // A null value shows "0.00". Any other value goes through get2DecimalValue before it is
        // placed in format_money.
        if (rating == null)
            return context.getString(R.string.format_money, "0.00");
        return context.getString(R.string.format_money, get2DecimalValue(rating));
    }

    /**
     * 格式化地址显示，国内显示城市和区，如：北京 海淀区，国外显示国家和城市，如：美国 纽约
     */
    public static String getFormatLocation(Context context, String country, String city, String c, String area)
    {
        // An empty country or the literal for China selects the domestic form built from c and
        // area. Any other country yields country and city. An empty area or city still leaves the
        // separating space, so the result is c followed by one space.
        if (StringUtils.isEmpty(country) || "中国".equals(country))
        {
            if (StringUtils.isEmpty(c))
                return context.getString(R.string.location_empty_text);
            else
            {
                return c + " " + (StringUtils.isEmpty(area) ? "" : area);
            }
        }

        return country + " " + (StringUtils.isEmpty(city) ? "" : city);
    }

    public static String getLimitLengthContent(String content, int maxLength)
    {
        String temp = content;
        // Chinese characters count as two and all others as one. The loop keeps every character up
        // to and including the one that reaches or passes maxLength. With maxLength 5, "ab" plus
        // two Chinese characters plus "c" counts 1, 2, 4, 6 and stops, keeping four characters
        // that weigh 6.
        if (TextFormatUtils.getFormatedLength(content) > maxLength)
        {
            char[] contents = content.toCharArray();
            int length = 0;
            int index = 0;
            for (int i = 0; i < contents.length; i++)
            {
                boolean ischinese = TextFormatUtils.isChinese(Character.toString(contents[i]));
                if (ischinese)
                {
                    length += 2;
                }
                else
                    length++;

                index++;

                if (length >= maxLength)
                    break;
            }

            temp = content.substring(0, index);
        }

        return temp;
    }

    public static String getLiveTime(int second)
    {
        // 3725 seconds gives s 5, minutes 62, m 2 and h 1, so "01:02:05". Hours are not wrapped,
        // so 360000 seconds gives "100:00:00".
        int s = second % 60;
        int minutes = second / 60;
        int m = minutes % 60;
        int h = minutes / 60;
        StringBuffer sb = new StringBuffer();
        if (h < 10)
        {
            sb.append("0");
        }
        sb.append(h).append(":");

        if (m < 10)
        {
            sb.append("0");
        }
        sb.append(m).append(":");

        if (s < 10)
        {
            sb.append("0");
        }
        sb.append(s);
        return sb.toString();
    }

    /**
     * 去掉价格末尾的.0或.00，其余保留最多2位小数
     */
    public static String getVoucherValue(String price)
    {
        if (StringUtils.isEmpty(price))
            return "";
        int index = price.indexOf(".");
        if (index != -1)
        {
            // "12.0" becomes "12", "12.5" is unchanged, "12.00" becomes "12", "12.50" is
            // unchanged, and "12.345" is cut to "12.34".
            if (index == price.length() - 2)// 小数点后有一位
            {
                if (price.endsWith(".0"))
                    price = price.substring(0, index);
            }
            else
            {
                if (index == price.length() - 3)// 小数点后有2位
                {
                    if (price.endsWith(".00"))
                        price = price.substring(0, index);
                }
                else
                {
                    price = price.substring(0, index + 3);
                }
            }
        }
        return price;
    }

    /**
     * 例如：60转换为01:00
     */
    public static String convert2Duration(int duration) {
        String temp = "00:00";
        // Zero or negative durations stay "00:00". Hours appear only when there is at least one:
        // 60 gives "01:00", and 3725 gives 62 minutes and 1 hour, the minutes wrap to 2, so
        // "01:02:05".
        if (duration > 0) {
            int sec = duration % 60;
            int m = duration / 60;

            int h = m / 60;
            StringBuilder s = new StringBuilder();
            if (h > 0) {
                m = m % 60;
                if (h < 10) {
                    s.append("0");
                }
                s.append(h).append(":");
            }

            if (m < 10) {
                s.append("0");
            }
            s.append(m).append(":");

            if (sec < 10) {
                s.append("0");
            }
            s.append(sec);
            temp = s.toString();
        }
        return temp;


    }

    /**
     * 保留最多2位小数，并去掉末尾的0
     */
    public  static String variableLengthDecimal(float value){
        // String.valueOf(float) supplies the digits, for example "2.5" or "3.0".
        String[] parts = String.valueOf(value).split("\\.");

        String result = "";

        if(parts.length == 1){
            result = parts[0];
        }else{
            String decimals = "";

            // The decimals are padded or cut to two digits: "3.0" gives "00" and then "3", "2.5"
            // gives "50" and "2.5", "1.05" gives "05" and "1.05", and "1.257" gives "25" and
            // "1.25".
            if(parts[1].length() == 1){
                decimals = parts[1] + "0";
            }else{
                decimals = parts[1].substring(0, 2);
            }

            if(decimals.charAt(1) != '0') {
                result = parts[0] + "." + decimals;
            }else if(decimals.charAt(0) == '0'){
                result = parts[0];
            }else{
                result = parts[0] + "." + decimals.substring(0, 1);
            }
        }

        return result;
    }

    public static String get2DecimalValueForSkillList(String str){
        String stringArray1[];
        String stringArray2[];
        float priceF1 = 0;
        float priceF2 = 0;
        float priceF3 = 0;
        String price = "";
        // With "-", each part is formatted on its own and rejoined without spaces, so "10-20.5"
        // becomes "10.00-20.50".
        if (str.contains("-")) {
            stringArray1 = str.split("-");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < stringArray1.length; i++) {
                sb.append(TextFormatUtils2.get2DecimalValue(stringArray1[i]));
                if(i< stringArray1.length-1){
                    sb.append("-");
                }
            }
            price = sb.toString();
        } else {
            stringArray2 = str.split(";");
            if (stringArray2.length == 1) {
                price = TextFormatUtils2.get2DecimalValue(stringArray2[0]);

            } else if(stringArray2.length == 2){
                // Two values are parsed as floats and shown low to high with " - ", so "30;10"
                // becomes "10.00 - 30.00". Equal values are shown once.
                priceF1 = Float.parseFloat(stringArray2[0]);
                priceF2 = Float.parseFloat(stringArray2[1]);
                if (priceF1 < priceF2) {
                    price = TextFormatUtils2.get2DecimalValue(String.valueOf(priceF1)) + " - " +  TextFormatUtils2.get2DecimalValue(String.valueOf(priceF2));
                }else if (priceF1 > priceF2) {
                    price = TextFormatUtils2.get2DecimalValue(String.valueOf(priceF2)) + " - " + TextFormatUtils2.get2DecimalValue(String.valueOf(priceF1));
                }else {
                    price = TextFormatUtils2.get2DecimalValue(String.valueOf(priceF1));
                }
            }else{
                priceF1 = Float.parseFloat(stringArray2[0]);
                priceF2 = Float.parseFloat(stringArray2[1]);
                priceF3 = Float.parseFloat(stringArray2[2]);

                // Only the first three values are used. The swaps leave the maximum in priceF1 and
                // the minimum in priceF3. For "30;10;20", priceF1 stays 30, priceF2 is 10 and
                // priceF3 becomes 10, giving "10.00 - 30.00".
                if(!(priceF1 > priceF2)){
                    float temp = priceF2;
                    priceF2 = priceF1;
                    priceF1 = temp;
                }

                if(priceF1 < priceF3){
                    priceF1 = priceF3;
                }

                if(!(priceF2 > priceF3)){
                    priceF3 = priceF2;
                }

                if (priceF3 == priceF1) {
                    price = TextFormatUtils2.get2DecimalValue(String.valueOf(priceF3));
                }else {
                    price = TextFormatUtils2.get2DecimalValue(String.valueOf(priceF3)) + " - " +  TextFormatUtils2.get2DecimalValue(String.valueOf(priceF1));
                }
            }
        }

        return price;
    }

    public static String getRemoveValueZero(String str)
    {
        if (StringUtils.isEmpty(str))
            return "";
        String price = "";
        String stringArray1[];
        String stringArray2[];
        float priceF1 = 0;
        float priceF2 = 0;
        float priceF3 = 0;

        if (str.contains("-")) {
            // Same parsing as get2DecimalValueForSkillList, with removeZero on each part, so
            // "10.50-20.00" becomes "10.5-20".
            stringArray1 = str.split("-");

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < stringArray1.length; i++) {
                sb.append(removeZero(stringArray1[i]));
                if(i< stringArray1.length-1){
                    sb.append("-");
                }
            }
            price = sb.toString();
        } else {
            stringArray2 = str.split(";");
            if (stringArray2.length == 1) {
                price = removeZero(stringArray2[0]);

            } else if(stringArray2.length == 2) {
                // The floats pass through String.valueOf first, so "10;20" becomes "10.0" and
                // "20.0" and then "10 - 20".
                priceF1 = Float.parseFloat(stringArray2[0]);
                priceF2 = Float.parseFloat(stringArray2[1]);
                if (priceF1 < priceF2) {
                    price = removeZero(String.valueOf(priceF1)) + " - " + removeZero(String.valueOf(priceF2));
                } else if (priceF1 > priceF2) {
                    price = removeZero(String.valueOf(priceF2)) + " - " + removeZero(String.valueOf(priceF1));
                } else {
                    price = removeZero(String.valueOf(priceF1));
                }
            }else{
                priceF1 = Float.parseFloat(stringArray2[0]);
                priceF2 = Float.parseFloat(stringArray2[1]);
                priceF3 = Float.parseFloat(stringArray2[2]);

                if(!(priceF1 > priceF2)){
                    float temp = priceF2;
                    priceF2 = priceF1;
                    priceF1 = temp;
                }

                if(priceF1 < priceF3){
                    priceF1 = priceF3;
                }

                if(!(priceF2 > priceF3)){
                    priceF3 = priceF2;
                }

                if (priceF3 == priceF1) {
                    price = removeZero(String.valueOf(priceF3));
                }else{
                    price = removeZero(String.valueOf(priceF3)) + " - " + removeZero(String.valueOf(priceF1));
                }
            }

        }

        return price;
    }

    public static String removeZero(String str)
    {
        if (StringUtils.isEmpty(str))
            return "";

        int index = str.indexOf(".");
        if (index != -1) {
            try {
                // More than two decimals are first cut to one, so "12.345" becomes "12.3". A
                // trailing ".00", ".0" or "." then drops the decimal part, so "12.00" becomes
                // "12". A trailing 0 after one digit is dropped, so "12.50" becomes "12.5".
                // "12.05" stays as it is.
                if(index < str.length() - 3){
                    str = str.substring(0, index +2);
                }
                if (str.trim().endsWith(".00") || str.trim().endsWith(".0") || str.trim().endsWith(".")) {

                    str = str.substring(0, str.indexOf("."));
                }else if(str.trim().endsWith("0")){
                    str = str.substring(0, str.indexOf(".")+2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return str;
    }

    public static String getServicePrice(List<SetMealEntity> list){
        SetMealEntity setMeal = null;
        StringBuffer sb = null;
        // The list must hold at least one entry, since list.get(0) is read in either branch. A
        // single entry goes through removeZero as it is, so "0" stays "0". With several entries
        // that all equal 0 the result is "".
        if (list.size() == 1){
            setMeal = list.get(0);
            sb = new StringBuffer(removeZero(setMeal.price));

        }else{
            // Prices are parsed as floats, and the minimum and maximum are shown as "min-max"
            // without spaces. For "9.9", "19.90" and "9.90" the result is "9.9-19.9".
            float maxPrice = Float.parseFloat(list.get(0).price);
            float minPrice = Float.parseFloat(list.get(0).price);
            for (SetMealEntity mSetMealEntity : list) {
                if(Float.parseFloat(mSetMealEntity.price) < minPrice){
                    minPrice = Float.parseFloat(mSetMealEntity.price);
                }
                if(Float.parseFloat(mSetMealEntity.price) > maxPrice){
                    maxPrice = Float.parseFloat(mSetMealEntity.price);
                }
            }
            if (minPrice == maxPrice) {
                if (minPrice == 0) {
                    sb = new StringBuffer("");
                }else{
                    sb = new StringBuffer(removeZero(String.valueOf(minPrice)));
                }
            } else {
                sb = new StringBuffer(removeZero(String.valueOf(minPrice)) + "-" + removeZero(String.valueOf(maxPrice)));
            }
        }
        return sb.toString();
    }
    
    public static int getEvenNum(int num){
    	// Odd numbers go down by one, toward negative infinity: 7 gives 6, and -3 gives -4 because
    	// -3 % 2 is -1. Even numbers come back unchanged.
    	return num%2 == 0?num:num-1;
    }
}
