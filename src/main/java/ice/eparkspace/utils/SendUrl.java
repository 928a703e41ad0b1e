package ice.eparkspace.utils;

import ice.eparkspace.app.EPS;

public class SendUrl extends IceSendUrlBasic  {
    /**
     * Logs the URL through EPS.pl, then sends it with the utf-8 charset.
     */
    public String sendUrl(String url){
        String ret = "";
        EPS.pl(url);
        ret = super.sendurl(url,"utf-8");
        return ret;
    }
}
