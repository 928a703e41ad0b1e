/*
 * Handles UI messages from background work on the thread that owns this Handler. The message code
 * selects whether to close, retitle and show the optional loading dialog, or show a
 * reconnect-result toast first. The sendNum counter and EPS.hasKey together decide whether a
 * request may be retried.
 */
package ice.eparkspace.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;

public class IceHandler extends Handler{

    private Context activity;
    private IceLoadingDialog dialog;
    /**
     * Set by callers through setSentNum and read by hasReSend.
     */
    private int sendNum = 0;

    public IceHandler(Context activity){
        this.activity=activity;
    }

    public IceHandler(Context activity,IceLoadingDialog dialog){
        this.dialog=dialog;
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The int code is mapped to the enum through GHF.BaseHandlerEnum.valueOf.
        switch(GHF.BaseHandlerEnum.valueOf(msg.what)){
            case CLOSE_DIALOG:
                if(dialog!=null)
                    dialog.dismiss();
                break;
            case RECON_OK:
                IceMsg.showMsg(activity, "重连服务器成功!");
                if(dialog!=null)
                    dialog.dismiss();
                break;
            case RECON_FAULT:
                IceMsg.showMsg(activity, "网络连接失败!");
                if(dialog!=null)
                    dialog.dismiss();
                break;
            case SHOW_LOADTEXT:
                if(dialog!=null){
                    // msg.obj must be non-null here, or toString throws.
                    dialog.setMessage(msg.obj.toString());
                    dialog.show();
                }
                break;
            default:break;
        }
    }

    public void setSentNum(int num){
        sendNum = num;
    }

    /**
     * Returns true only when no send has been counted yet and EPS.hasKey() is true.
     */
    public boolean hasReSend(){
        return (sendNum==0) && EPS.hasKey();
    }

    public void showLoading(String loadText){
        if(dialog != null){
            Message msg = this.obtainMessage(GHF.BaseHandlerEnum.SHOW_LOADTEXT.v);
            msg.obj=loadText;
            // Handles the message directly instead of queuing it, so the dialog is shown on the
            // calling thread before this method returns.
            this.handleMessage(msg);
        }
    }
}
