/*
 * Reads and updates the current user's messages with the same request pattern as the login
 * service: a parameter map is encoded into a URL by GlobalUrl.encodeUrl, fetched by SendUrl on a
 * new thread, and the JSON field "z" is read after a ReConnetService key check. getMsg works with
 * a plain Handler and counts its own single retry, while readMsg and queryMsg use an IceHandler
 * for loading text and resends. Each call reads the user id from the shared EPS.user.
 */
package ice.eparkspace.service;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GlobalUrl;
import ice.eparkspace.utils.SendUrl;
import ice.eparkspace.utils.StringFormatUtils;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.MessageVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    /**
     * Created on the first instance() call and reused afterwards.
     */
    private static MsgService ins;
    public static final int PAGE_SIZE = 15;

    public static MsgService instance(){
        if(ins==null)
            ins = new MsgService();
        return ins;
    }

    /**
     * Fetches messages after endTime without loading text. A message goes out only when the list
     * is non-empty; a null response, an empty list or a failed retry sends nothing. Callers pass
     * reSendNum 0.
     */
    public void getMsg(final Handler handler, final int what,
                       final String endTime, final int reSendNum){
        new Thread(new Runnable() {//userid,endTime
            @Override
            public void run() {
                StringFormatUtils util = StringFormatUtils.instance();
                Map<String,String> param = new HashMap<>();
                param.put("userid",util.encode(EPS.user.getUserid()));
                // endTime is always encoded here, with no null check as in queryMsg.
                param.put("endTime",util.encode(endTime));
                EPS.pl("lastTime is "+endTime);
                String url = GlobalUrl.encodeUrl("053",param);
                String res = new SendUrl().sendUrl(url);
                if(res!=null){
                    EPS.pl(res);
                    // This checkKey variant takes no handler; the retry count travels in reSendNum
                    // instead.
                    if(ReConnetService.instance().checkKey(res)){
                        String z = JSON.parseObject(res).getString("z");
                        if(z!=null){
                            List<MessageVo> msgList = JSON.parseArray(z,MessageVo.class);
                            if(msgList!=null && msgList.size()>0){
                                Message msg = handler.obtainMessage(what);
                                msg.obj = msgList;
                                handler.sendMessage(msg);
                            }
                        }
                    }else if(reSendNum==0){
                        // Starts one more attempt on its own new thread, passing 1 so a second
                        // failure stops there.
                        getMsg(handler,what,endTime,1);
                    }
                }
            }
        }).start();
    }


    /**
     * Sets message mid to state 1. The parsed z goes in arg1 and the view v rides along in obj, so
     * the receiver knows which view to update.
     */
    public void readMsg(String loadText, final IceHandler handler, final int what,
                        final long mid, final View v){
        handler.showLoading(loadText);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringFormatUtils util = StringFormatUtils.instance();
                Map<String,String> param = new HashMap<>();
                param.put("mid", util.encode(mid));
                param.put("mstate",util.encode(1));
                String url = GlobalUrl.encodeUrl("052",param);
                String res = new SendUrl().sendUrl(url);
                if(res!=null){
                    EPS.pl(res);
                    if(ReConnetService.instance().checkKey(handler,res)){
                        String z = JSON.parseObject(res).getString("z");
                        if(z!=null){
                            Message msg = handler.obtainMessage(what);
                            msg.arg1 = Integer.parseInt(z);
                            msg.obj = v;
                            handler.sendMessage(msg);
                            return;
                        }
                    }else{
                        if(handler.hasReSend()){
                            handler.setSentNum(1);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    readMsg(loadText,handler,what,mid,v);
                                }
                            });
                        }
                        // A failed key check returns here, skipping the -1 below.
                        return;
                    }
                }
                // Reached on a null response or a null z.
                handler.sendEmptyMessage(-1);
            }
        }).start();
    }




    /**
     * Loads one page of at most PAGE_SIZE messages whose state matches type; a null endTime asks
     * for the first page.
     */
    public void queryMsg(String loadText, final IceHandler handler, final int what,
                         final int type, final String endTime){
        handler.showLoading(loadText);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringFormatUtils util = StringFormatUtils.instance();
                Map<String,String> param = new HashMap<>();
                param.put("userid", util.encode(EPS.user.getUserid()));
                param.put("mstate",util.encode(type));
                param.put("num", util.encode(PAGE_SIZE));
                if(endTime!=null)
                    param.put("endTime",util.encode(endTime));
                String url = GlobalUrl.encodeUrl("051",param);
                String res = new SendUrl().sendUrl(url);
                if(res!=null){
                    EPS.pl(res);
                    if(ReConnetService.instance().checkKey(handler,res)){
                        String z = JSON.parseObject(res).getString("z");
                        Message msg = handler.obtainMessage(what);
                        // After the key check passes, a message always goes out: arg1 is 1 with
                        // the list in obj, or 0 when nothing came back.
                        msg.arg1 = 0;
                        if(z!=null){
                            List<MessageVo> list = JSON.parseArray(z,MessageVo.class);
                            if(list!=null && list.size()>0){
                                msg.arg1 = 1;
                                msg.obj = list;
                            }
                        }
                        handler.sendMessage(msg);
                    }else if(handler.hasReSend()){
                        handler.setSentNum(1);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                queryMsg(loadText,handler,what,type,endTime);
                            }
                        });
                    }
                }else{
                    // A null response reports -1; a failed key check with no resend left sends
                    // nothing.
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

}
