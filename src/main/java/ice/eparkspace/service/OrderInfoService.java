package ice.eparkspace.service;

import android.os.Message;

import com.alibaba.fastjson.JSON;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GlobalUrl;
import ice.eparkspace.utils.SendUrl;
import ice.eparkspace.utils.StringFormatUtils;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.OrderInfoVo;

import java.util.HashMap;

/**
 * Order requests, in the pattern of the other services: each runs on its own thread and reports
 * through the handler; -1 when there is no response; a failed key check resends once.
 */
public class OrderInfoService {

	private static OrderInfoService ins;

	public static OrderInfoService instance() {
		if (ins == null) {
			ins = new OrderInfoService();
		}
		return ins;
	}

	/**
	 * 当前订单: arg1 1 with the OrderInfoVo in obj, 0 when the user has none.
	 */
	public void getCurOrder(final IceHandler handler, final int what) {
		new Thread(new Runnable() {
			public void run() {
				StringFormatUtils util = StringFormatUtils.instance();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", util.encode(EPS.user.getUserid()));
				String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("031", param));
				if (res != null) {
					EPS.pl(res);
					if (ReConnetService.instance().checkKey(handler, res)) {
						Message msg = handler.obtainMessage(what);
						String z = JSON.parseObject(res).getString("z");
						OrderInfoVo vo = z == null ? null : JSON.parseObject(z, OrderInfoVo.class);
						msg.arg1 = vo == null ? 0 : 1;
						msg.obj = vo;
						handler.sendMessage(msg);
					} else if (handler.hasReSend()) {
						handler.setSentNum(1);
						getCurOrder(handler, what);
					}
					return;
				}
				handler.sendEmptyMessage(-1);
			}
		}).start();
	}
}
