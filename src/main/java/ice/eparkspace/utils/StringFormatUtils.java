/*
 * Formats numbers to a fixed count of decimal places and URL-encodes values as UTF-8, reached
 * through a lazily created shared instance.
 */
package ice.eparkspace.utils;

import java.net.URLEncoder;
import java.text.DecimalFormat;

public class StringFormatUtils {
    private static StringFormatUtils ins;
    public StringFormatUtils(){}
    /**
     * The instance is created on first call. The constructor is public, so separate instances can
     * still exist.
     */
    public static StringFormatUtils instance(){
        if(ins==null){
            ins=new StringFormatUtils();
        }
        return ins;
    }

    public String format(Object obj){
        return format(obj,1);
    }
    /**
     * Builds the pattern from pnum. For example, 2 gives "###0.00", so 3.14159 becomes "3.14". A
     * pnum of 0 or less gives "###0" with no decimal point. If DecimalFormat rejects obj, such as
     * a non-number, the result is "e:" plus obj.
     */
    public String format(Object obj,int pnum){
        try{
            StringBuffer sb = new StringBuffer("###0");
            if(pnum>0)sb.append(".");
            for (int i=0;i<pnum;i++){
                sb.append("0");
            }
            DecimalFormat df = new DecimalFormat(sb.toString());
            return df.format(obj);
        }catch(Exception e){

        }
        return "e:"+obj;
    }
    private final String CharsetName = "UTF-8";
    public String encode(Object obj){
        try{
           // String.valueOf turns null into the text "null" before encoding. Any failure returns
           // an empty string.
           return URLEncoder.encode(String.valueOf(obj), CharsetName);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
