/*
 * Wraps a non-cancelable AlertDialog that closes itself after a timeout. Each show() replaces any
 * visible dialog and restarts a CheckDialogThread. The thread posts code 1 to checkHandler when it
 * expires, and checkHandler calls dismiss(). Calling dismiss() early stops the thread, so no late
 * message arrives.
 */
package ice.eparkspace.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import ice.eparkspace.view.th.CheckDialogThread;

@SuppressLint("HandlerLeak")
public class IceLoadingDialog{
    private AlertDialog.Builder builder;//调用创造器就虽然可以创造dialog窗口，但是不会显示
    public IceLoadingDialog(Context context){
        // Dialogs built from this builder cannot be closed with the back key or an outside tap.
        builder=new AlertDialog.Builder(context);
        if(builder!=null)
            builder.setCancelable(false);
    }
    private  AlertDialog dialog;

    /**
     * Sets the text on the builder, so it takes effect only at the next show().
     */
    public void setMessage(CharSequence text){
        if(builder!=null){
            builder.setMessage(text);
        }
    }

    public void show(){
        if(builder!=null){
            if(dialog!=null){
                dialog.dismiss();
                dialog=null;
            }
            // builder.show() creates and displays a new dialog each time. The previous one is
            // dismissed first so only one is on screen.
            dialog = builder.show();
        }
        if(dialog!=null){
            dialog.show();
            // Kills the running timer before starting a new one, so only the most recent show()
            // can trigger the timeout.
            if(cdTh!=null){
                cdTh.killTh();
                cdTh=null;
            }
            cdTh=new CheckDialogThread(checkHandler);
            cdTh.start();
        }
    }
    private CheckDialogThread cdTh;
    /**
     * This Handler binds to the looper of the thread that constructs the object, so dismiss() runs
     * there.
     */
    private Handler checkHandler= new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The dialog reference is kept after dismissing. A later show() dismisses it again before
     * replacing it.
     */
    public void dismiss(){
        if(dialog!=null){
            dialog.dismiss();
            if(cdTh!=null){
                cdTh.killTh();
                cdTh=null;
            }
        }
    }

}
