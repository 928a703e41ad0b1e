package ice.eparkspace.service;

import android.os.Message;

import com.alibaba.fastjson.JSON;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GlobalUrl;
import ice.eparkspace.utils.SendUrl;
import ice.eparkspace.utils.StringFormatUtils;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.HistoryOrderVo;
import ice.eparkspace.vo.OrderInfoVo;
import ice.eparkspace.vo.ParkOrderVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order requests, in the pattern of the other services: each runs on its own thread and reports
 * through the handler on the caller's what; -1 when there is no response; a failed key check
 * resends once.
 */
public class OrderInfoService {

	private static OrderInfoService ins;
	public static final int PAGE_SIZE = 15;

	public static OrderInfoService instance() {
		if (ins == null) {
			ins = new OrderInfoService();
		}
		return ins;
	}

	/** Turns the reply's z (null when absent) into the message's arg1 and obj. */
	private interface Reply {
		void fill(Message msg, String z);
	}

	/** arg1 1 with the list in obj, 0 for none (z absent or an empty list). */
	private static <T> Reply list(final Class<T> cls) {
		return new Reply() {
			public void fill(Message msg, String z) {
				List<T> list = z == null ? null : JSON.parseArray(z, cls);
				msg.arg1 = list != null && list.size() > 0 ? 1 : 0;
				msg.obj = list;
			}
		};
	}

	/** arg1 is z read as an integer. */
	private static final Reply CODE = new Reply() {
		public void fill(Message msg, String z) {
			msg.arg1 = z == null ? 0 : Integer.parseInt(z);
		}
	};

	private void send(final String loadText, final IceHandler handler, final int what,
			final String y, final Map<String, String> param, final Reply reply) {
		if (loadText != null)
			handler.showLoading(loadText);
		new Thread(new Runnable() {
			public void run() {
				String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl(y, param));
				if (res != null) {
					EPS.pl(res);
					if (ReConnetService.instance().checkKey(handler, res)) {
						Message msg = handler.obtainMessage(what);
						reply.fill(msg, JSON.parseObject(res).getString("z"));
						handler.sendMessage(msg);
					} else if (handler.hasReSend()) {
						handler.setSentNum(1);
						// The resend shows its loading text, so it runs on the handler's thread.
						handler.post(new Runnable() {
							public void run() {
								send(loadText, handler, what, y, param, reply);
							}
						});
					}
					return;
				}
				handler.sendEmptyMessage(-1);
			}
		}).start();
	}

	private static Map<String, String> param(Object... kv) {
		Map<String, String> param = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			param.put((String) kv[i], StringFormatUtils.instance().encode(kv[i + 1]));
		return param;
	}

	/**
	 * 当前订单: arg1 1 with the OrderInfoVo in obj, 0 when the user has none.
	 */
	public void getCurOrder(final IceHandler handler, final int what) {
		send(null, handler, what, "031", param("userid", EPS.user.getUserid()), new Reply() {
			public void fill(Message msg, String z) {
				OrderInfoVo vo = z == null ? null : JSON.parseObject(z, OrderInfoVo.class);
				msg.arg1 = vo == null ? 0 : 1;
				msg.obj = vo;
			}
		});
	}

	/** 别人租我的: the current orders on the user's spaces, as ParkOrderVo. */
	public void getCurParkOrders(String loadText, IceHandler handler, int what) {
		send(loadText, handler, what, "032", param("userid", EPS.user.getUserid()), list(ParkOrderVo.class));
	}

	/** 取消订单: arg1 1 cancelled, 0 not. */
	public void cancelOrder(String loadText, IceHandler handler, int what, long iid, String imark) {
		send(loadText, handler, what, "033", param("iid", iid, "imark", imark), CODE);
	}

	/** 余额付款: arg1 1 paid, -1 balance too low, 0 not. */
	public void payOrder(String loadText, IceHandler handler, int what, long iid) {
		send(loadText, handler, what, "034", param("iid", iid), CODE);
	}

	/** 完成订单: arg1 1 finished, 0 not. */
	public void finishOrder(String loadText, IceHandler handler, int what, long iid) {
		send(loadText, handler, what, "035", param("iid", iid), CODE);
	}

	/**
	 * 历史订单, PAGE_SIZE at a time: type -1 the orders the user made, 0 the orders on his spaces.
	 * A null endTime asks for the first page; later pages pass the last row's start time.
	 */
	public void queryHistoryOrders(String loadText, IceHandler handler, int what, int type, String endTime) {
		Map<String, String> param = param("userid", EPS.user.getUserid(), "type", type, "num", PAGE_SIZE);
		if (endTime != null)
			param.put("endTime", StringFormatUtils.instance().encode(endTime));
		send(loadText, handler, what, "036", param, list(HistoryOrderVo.class));
	}

	/** 租用记录: the orders of one space, as ParkOrderVo. */
	public void getParkOrders(String loadText, IceHandler handler, int what, long pid) {
		send(loadText, handler, what, "037", param("pid", pid), list(ParkOrderVo.class));
	}
}
