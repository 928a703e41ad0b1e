/*
 * Logs the URL through EPS.pl, then passes it to the inherited sendurl with the "utf-8" charset
 * name.
 */
package ice.eparkspace.utils;

import ice.eparkspace.app.EPS;

public class SendUrl extends IceSendUrlBasic  {
    public String sendUrl(String url){
        EPS.pl(url);
        return sendurl(url,"utf-8");
    }
}
