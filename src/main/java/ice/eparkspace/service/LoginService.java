/*
 * Runs the account requests for the app: logging in with a phone code, loading and editing the
 * current user, changing the balance and paging through balance and score history. Each
 * handler-based method shows loading text, then on a new thread builds a parameter map, turns it
 * into a URL with GlobalUrl.encodeUrl and a request code, fetches it with SendUrl and reports back
 * through an IceHandler message. The payload is the JSON field "z". ReConnetService.checkKey
 * decides whether a response can be used; when it cannot and the handler still allows a resend,
 * setSentNum(1) is called and the request runs again. Successful user lookups replace the shared
 * EPS.user, whose id and key later requests read.
 */
package ice.eparkspace.service;

import android.os.Message;

import com.alibaba.fastjson.JSON;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GlobalUrl;
import ice.eparkspace.utils.SendUrl;
import ice.eparkspace.utils.StringFormatUtils;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.BalanceChangeVo;
import ice.eparkspace.vo.IntegralChangeVo;
import ice.eparkspace.vo.LoginResultVo;
import ice.eparkspace.vo.UserVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginService {
    /**
     * Created on the first instance() call and handed out on every later call.
     */
    private static LoginService ins;
    /**
     * Records asked for per page by queryChangeBalance and queryScores.
     */
    public static final int PAGE_SIZE = 15;

    public static LoginService instance(){
        if(ins==null)
            ins = new LoginService();
        return ins;
    }

    /**
     * Asks for a code for MobilePhone and, once z is 1, drives a countdown through the handler. -1
     * is sent when the response is null; no message is sent when z is anything else.
     */
    public void queryCode(String loadText, final IceHandler handler, final int what,
                          final String MobilePhone){
        // Called on the caller's thread, before the worker starts, so the loading text appears at
        // once.
        handler.showLoading(loadText);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> param = new HashMap<String, String>();
                param.put("MobilePhone",MobilePhone);
                String url = GlobalUrl.encodeUrl("001",param);
                String res = new SendUrl().sendUrl(url);
                if(res!=null){
                    EPS.pl(res);
                    if(ReConnetService.instance().checkKey(handler,res)){
                        String z = JSON.parseObject(res).getString("z");
                        // z arrives as text and is parsed, so "1" starts the countdown.
                        if(z!=null && Integer.parseInt(z)==1){
                            int time = 120;
                            // Counts from 120 down to 0 inclusive, so 121 messages go out: arg1 is
                            // 120 about one second after success and 0 about 121 seconds after.
                            for (int i = time; i >=0 ; i--) {
                                try {
                                    // Sleeping before each send keeps the whole countdown on this
                                    // worker thread; an interrupt is only printed and the loop
                                    // carries on.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Message msg = handler.obtainMessage(what);
                                msg.arg1 = i;
                                handler.sendMessage(msg);
                            }
                            // Ends the worker once the countdown reaches 0.
                            return;
                        }
                    }else if(handler.hasReSend()){
                        handler.setSentNum(1);
                        // The retry shows its loading text, so it runs on the handler's thread
                        // and this worker thread ends.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                queryCode(loadText,handler,what,MobilePhone);
                            }
                        });
                    }
                }else{
                    // Only a null response reports -1; a failed key check with no resend left
                    // sends nothing.
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

    public void login(String loadText, final IceHandler handler, final int what,
                      final String MobilePhone, final String vCode){
        // Same request pattern as queryCode, but a parsed LoginResultVo is the result.
        handler.showLoading(loadText);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> param = new HashMap<>();
                param.put("MobilePhone",MobilePhone);
                param.put("vCode",vCode);
                String url = GlobalUrl.encodeUrl("002",param);
                String res = new SendUrl().sendUrl(url);
                if(res!=null){
                    EPS.pl(res);
                    if(ReConnetService.instance().checkKey(handler,res)){
                        String z = JSON.parseObject(res).getString("z");
                        if(z!=null){
                            // The "z" field holds a nested JSON object that maps onto
                            // LoginResultVo.
                            LoginResultVo vo = JSON.parseObject(z, LoginResultVo.class);
                            if(vo!=null){
                                Message msg = handler.obtainMessage(what);
                                // The handler receives the login result as msg.obj.
                                msg.obj = vo;
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                    }else{
                        if(handler.hasReSend()){
                            handler.setSentNum(1);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    login(loadText,handler,what,MobilePhone,vCode);
                                }
                            });
                        }
                        // Returning here skips the -1 below, so a failed key check never reports
                        // -1, whether or not a retry was posted.
                        return;
                    }
                }
                // Reached on a null response, a null z, or a z that parses to null.
                handler.sendEmptyMessage(-1);
            }
        }).start();
    }


    /**
     * Reloads the current user. The success message carries no data; the receiver reads the
     * refreshed EPS.user.
     */
    public void getUser(String loadText, final IceHandler handler, final int what){
        handler.showLoading(loadText);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringFormatUtils util = StringFormatUtils.instance();
                Map<String,String> param = new HashMap<>();
                // Needs EPS.user to be set already, since its key identifies the user to the
                // server.
                param.put("userKey",util.encode(EPS.user.getUserKey()));
                String url = GlobalUrl.encodeUrl("003",param);
                String res = new SendUrl().sendUrl(url);
                if(res!=null){
                    EPS.pl(res);
                    if(ReConnetService.instance().checkKey(handler,res)){
                        String z = JSON.parseObject(res).getString("z");
                        if(z!=null){
                            UserVo user = JSON.parseObject(z, UserVo.class);
                            if(user!=null){
                                // The new object replaces EPS.user, so the key from the user being
                                // replaced is copied in, and the object is marked as queried.
                                user.setQueryed(true);
                                user.setUserKey(EPS.user.getUserKey());
                                EPS.user = user;
                                handler.sendEmptyMessage(what);
                                return;
                            }
                        }
                    }else{
                        if(handler.hasReSend()){
                            handler.setSentNum(1);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getUser(loadText,handler,what);
                                }
                            });
                        }
                        return;
                    }
                }
                // Reached on a null response or when z or the parsed user is null.
                handler.sendEmptyMessage(-1);
            }
        }).start();
    }



    /**
     * Fetches another user by id on the caller's own thread, blocking until the response arrives.
     * Any failure gives null.
     */
    public UserVo getUser(long userid){
        StringFormatUtils util = StringFormatUtils.instance();
        Map<String,String> param = new HashMap<>();
        param.put("userid",util.encode(userid));
        String url = GlobalUrl.encodeUrl("005",param);
        String res = new SendUrl().sendUrl(url);
        if(res!=null){
            EPS.pl(res);
            // This checkKey variant takes no handler, so there is no resend path here.
            if(ReConnetService.instance().checkKey(res)){
                String z = JSON.parseObject(res).getString("z");
                if(z!=null){
                    UserVo user = JSON.parseObject(z, UserVo.class);
                    if(user!=null){
                        return user;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows no loading text. arg1 of the result message is 1 when the server answers "1" and 0
     * otherwise.
     */
    public void updateUser(final IceHandler handler, final int what, final UserVo uv){
        new Thread(new Runnable() {//userid,uname,usex
            @Override
            public void run() {
                StringFormatUtils util = StringFormatUtils.instance();
                Map<String,String> param = new HashMap<>();
                // Only the id, name and sex are sent.
                param.put("userid",util.encode(uv.getUserid()));
                param.put("uname",util.encode(uv.getUname()));
                param.put("usex",util.encode(uv.getUsex()));
                String url = GlobalUrl.encodeUrl("004",param);
                String res = new SendUrl().sendUrl(url);
                if(res!=null){
                    if(ReConnetService.instance().checkKey(handler,res)){
                        String z = JSON.parseObject(res).getString("z");
                        Message msg = handler.obtainMessage(what);
                        // Comparing against the literal also sends 0 when z is null.
                        if ("1".equals(z)) {
                            // Only the name is copied into EPS.user; the sex sent with it is left
                            // unchanged locally.
                            EPS.user.setUname(uv.getUname());
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 0;
                        }
                        handler.sendMessage(msg);
                    }else if(handler.hasReSend()){
                        handler.setSentNum(1);
                        // This retry runs straight on the worker thread, unlike the other
                        // methods here, which post theirs to the handler.
                        updateUser(handler,what,uv);
                    }

                }else{
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }


    /**
     * Sends a balance change of money with the note mark for the current user. The parsed z
     * becomes arg1 of the result message.
     */
    public void changeBalance(String loadText, final IceHandler handler, final int what, final float money, final String mark){
        handler.showLoading(loadText);
        new Thread(new Runnable() {//userid,bmoney,bmark
            @Override
            public void run() {
                StringFormatUtils util = StringFormatUtils.instance();
                Map<String,String> param = new HashMap<>();
                // Reads the user id from EPS.user, which must already be set.
                param.put("userid",util.encode(EPS.user.getUserid()));
                param.put("bmoney",util.encode(money));
                param.put("bmark",util.encode(mark));
                String url = GlobalUrl.encodeUrl("006",param);
                String res = new SendUrl().sendUrl(url);
                if(res!=null){
                    EPS.pl(res);
                    if(ReConnetService.instance().checkKey(handler,res)){
                        String z = JSON.parseObject(res).getString("z");
                        if(z!=null){
                            Message msg = handler.obtainMessage(what);
                            // The server's numeric code goes to the receiver unchanged as arg1.
                            msg.arg1 = Integer.parseInt(z);
                            handler.sendMessage(msg);
                            return;
                        }
                    }else{
                        if(handler.hasReSend()){
                            handler.setSentNum(1);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    changeBalance(loadText,handler,what,money,mark);
                                }
                            });
                        }
                        // A failed key check ends here without the -1 below.
                        return;
                    }
                }
                handler.sendEmptyMessage(-1);
            }
        }).start();
    }


    /**
     * Loads one page of at most PAGE_SIZE balance changes. endTime is the paging cursor.
     */
    public void queryChangeBalance(String loadText, final IceHandler handler, final int what,
                                   final String endTime){
        handler.showLoading(loadText);
        new Thread(new Runnable() {//userid,endTime,num
            @Override
            public void run() {
                StringFormatUtils util = StringFormatUtils.instance();
                Map<String,String> param = new HashMap<>();
                param.put("userid",util.encode(EPS.user.getUserid()));
                param.put("num",util.encode(PAGE_SIZE));
                // With a null endTime the parameter is left out, which asks for the first page.
                if(endTime!=null)
                    param.put("endTime",util.encode(endTime));
                String url = GlobalUrl.encodeUrl("007",param);
                String res = new SendUrl().sendUrl(url);
                if(res!=null){
                    EPS.pl(res);
                    if(ReConnetService.instance().checkKey(handler,res)){
                        Message msg = handler.obtainMessage(what);
                        // Once the key check passes, a message always goes out: arg1 is 1 with the
                        // list in obj, or 0 when z is missing or the list is empty.
                        msg.arg1 = 0;
                        String z = JSON.parseObject(res).getString("z");
                        if(z!=null){
                            List<BalanceChangeVo> list = JSON.parseArray(z,BalanceChangeVo.class);
                            if(list!=null && list.size()>0){
                                msg.obj = list;
                                msg.arg1 = 1;
                            }
                        }
                        handler.sendMessage(msg);
                    }else if(handler.hasReSend()){
                        handler.setSentNum(1);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                queryChangeBalance(loadText,handler,what,endTime);
                            }
                        });
                    }
                }else{
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

    /**
     * Same paging flow as queryChangeBalance, using request "009" and IntegralChangeVo records.
     */
    public void queryScores(String loadText, final IceHandler handler, final int what,
                               final String endTime){
        handler.showLoading(loadText);
        new Thread(new Runnable() {//userid,endTime,num
            @Override
            public void run() {
                StringFormatUtils util = StringFormatUtils.instance();
                Map<String,String> param = new HashMap<>();
                param.put("userid",util.encode(EPS.user.getUserid()));
                param.put("num",util.encode(PAGE_SIZE));
                if(endTime!=null)
                    param.put("endTime",util.encode(endTime));
                String url = GlobalUrl.encodeUrl("009",param);
                String res = new SendUrl().sendUrl(url);
                if(res!=null){
                    EPS.pl(res);
                    if(ReConnetService.instance().checkKey(handler,res)){
                        Message msg = handler.obtainMessage(what);
                        // arg1 stays 0 unless a non-empty list comes back, as in
                        // queryChangeBalance.
                        msg.arg1 = 0;
                        String z = JSON.parseObject(res).getString("z");
                        if(z!=null){
                            List<IntegralChangeVo> list = JSON.parseArray(z,IntegralChangeVo.class);
                            if(list!=null && list.size()>0){
                                msg.obj = list;
                                msg.arg1 = 1;
                            }
                        }
                        handler.sendMessage(msg);
                    }else if(handler.hasReSend()){
                        handler.setSentNum(1);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                queryScores(loadText,handler,what,endTime);
                            }
                        });
                    }
                }else{
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }



}
