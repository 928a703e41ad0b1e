/*
 * Background service that polls the server for new messages every 30 seconds while a user is
 * logged in and raises a notification when a batch brings something new. A worker thread loops
 * calling MsgService with the time of the last seen message, then waits on its own thread object;
 * onStart and onDestroy notify that object to wake it early or end the loop. Replies come back on
 * the handler as what 0 with a message list in obj; new ones are appended to EPS.newMsgList and
 * the first becomes lastMsg. clear resets both for the next user.
 */
package ice.eparkspace.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import ice.eparkspace.app.EPS;
import ice.eparkspace.service.MsgService;
import ice.eparkspace.utils.TimeFactory;
import ice.eparkspace.view.IceNotificationManager;
import ice.eparkspace.view.NotifiMsgVo;
import ice.eparkspace.vo.MessageVo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageService extends Service{

	private Thread getMsgThread;
	private Handler handler;
	/**
	 * Newest message already shown; its mtime is sent as the lower bound with each poll, and null
	 * means polling with an empty time.
	 */
	private static MessageVo lastMsg;
	public static void clear(){
		lastMsg = null;
		EPS.newMsgList = new ArrayList<MessageVo>();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	private final String TICKER_TEXT_MODEL = "{0}您有{1}条新消息.";
	private final String CONTENT_TITLE_MODEL = "您有{0}条新消息";
	private boolean skip = false;
	/**
	 * Poll interval in milliseconds: 30*1000 is 30 seconds; a value of 0 or less would make waitT
	 * wait until notified.
	 */
	private long waitTime = 30*1000;
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		super.onCreate();
		EPS.pl("MessageService create");
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					List<MessageVo> msgList = (List<MessageVo>)msg.obj;
					// A poll sent before the last batch was handled brings it again: only messages newer than lastMsg are new.
					if(lastMsg!=null)
						for (Iterator<MessageVo> it = msgList.iterator(); it.hasNext();)
							if(it.next().getMtime().compareTo(lastMsg.getMtime())<=0)
								it.remove();
					if(msgList.isEmpty())
						break;
					EPS.newMsgList.addAll(msgList);
					// The first remaining message becomes lastMsg, so the next poll and the filter
					// above start from its mtime.
					lastMsg = msgList.get(0);
					// The count covers all unread messages, not just this batch: 2 earlier plus 3
					// new gives 5.
					String tickerText = MessageFormat.format(TICKER_TEXT_MODEL,EPS.user.getUname(),EPS.newMsgList.size());
					NotifiMsgVo vo = new NotifiMsgVo();
					vo.setTickerText(tickerText);
					vo.setContentTitle(MessageFormat.format(CONTENT_TITLE_MODEL,EPS.newMsgList.size()));
					vo.setContentMsg(lastMsg.getMcontent()+"...");
					vo.setContentTime(TimeFactory.instance().getCurTime(TimeFactory.HHMM));			
					new IceNotificationManager().showMsgNotification(getApplicationContext(), vo);   
					break;
				}
			}			
		};
		getMsgThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(!skip){
					if(EPS.isLogin()){
						MsgService.instance().getMsg(handler, 0, lastMsg==null?"":lastMsg.getMtime(),0);
					}
					waitT(waitTime);
				}
			}
			private void waitT(long time){
				try {
					// 在线程对象上等待，onStart/onDestroy 通过 notify 唤醒
					synchronized (getMsgThread) {
						if(time>0)
						getMsgThread.wait(time);
						else getMsgThread.wait();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		getMsgThread.start();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		// Resets the interval and wakes the waiting thread so a poll runs at once when the service
		// is started again.
		synchronized (getMsgThread) {
			waitTime = 30*1000;
			getMsgThread.notify();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized (getMsgThread) {
			// Set under the lock before notify, so the woken loop ends instead of waiting out the
			// rest of the interval.
			skip = true;
			getMsgThread.notify();
		}
	}
}
