/*
 * Acts as a one-shot timer that sends message 1 to a handler after 30 seconds unless it is
 * cancelled first.
 */
package ice.eparkspace.view.th;

import android.os.Handler;

public class CheckDialogThread extends Thread {
	private Handler checkHandler;
	/**
	 * 1000 * 30 milliseconds, which is 30 seconds.
	 */
	private final int timeOut=1000*30;
	private boolean skip=false;
	public CheckDialogThread(Handler handler){
		checkHandler=handler;
	}
	
	@Override
	public void run(){
		waitT(timeOut);
		// After the wait ends, skip is checked. A killTh() call sets it and wakes the thread
		// early, so nothing is sent.
		if(!skip)checkHandler.sendEmptyMessage(1);
	}

	private void waitT(long t){
		// wait() and notify() need this object's monitor, so both sides synchronize on it.
		synchronized(this){
			try {
				wait(t);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void killTh(){
		synchronized(this){
			skip=true;
			notify();
		}
	}
}
