/*
 * Client calls for the parking-space server. Each public method except getPark builds a parameter
 * map, encodes its values with StringFormatUtils, sends it with SendUrl to a GlobalUrl request
 * code on a new thread, and reports to the IceHandler. A response is logged and then passed to
 * ReConnetService.checkKey. When the key check fails and the handler allows a resend, the sent
 * count is set to 1 and the same method is called again with the same arguments. The payload is
 * read from the z field and delivered as a message with the caller's what code.
 */
package ice.eparkspace.service;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GlobalUrl;
import ice.eparkspace.utils.SendUrl;
import ice.eparkspace.utils.StringFormatUtils;
import ice.eparkspace.utils.TimeFactory;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.CurLocation;
import ice.eparkspace.vo.ParkVo;
import ice.eparkspace.vo.RentLongTimeVo;

import java.util.HashMap;
import java.util.List;

public class ParkService {

	/**
	 * Created by the first call to instance() and reused by every later call.
	 */
	private static ParkService ins;

	public static ParkService instance() {
		if (ins == null) {
			ins = new ParkService();
		}
		return ins;
	}

	/**
	 * 空余车位查询
	 * 
	 * @param handler
	 * @param what
	 * @param curLocation
	 * @param range
	 *            单位为米
	 * @param type
	 *            车位类型（可多选）1：图森破车位；2：智能车位；3：共享车位；4:个人车位；-1:所有车位
	 */
	public void getFreeParks(final IceHandler handler, final int what,
			final CurLocation curLocation, final int range, final String type) {
		// The network call runs on a new worker thread, so results reach the caller only as
		// handler messages.
		new Thread(new Runnable() {
			public void run() {
				StringFormatUtils util = StringFormatUtils.instance();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("rlng", util.encode((float) curLocation.getLng()));
				param.put("rlat", util.encode((float) curLocation.getLat()));
				param.put("radii", util.encode(range));
				// 如果用户已经登录，并且未选定个人车位，则返回个人车位，否则不返回个人车位
				if (EPS.isLogin()
						&& ("-1".equals(type) || type.indexOf("4") == -1))
					param.put("userid", util.encode(EPS.user.getUserid()));
				else
					param.put("userid", "-1");
				// ptypes carries the raw type string. With a logged-in user, a type of "-1" or "2"
				// sends the encoded user id above. Any string containing the character 4 sends the
				// literal -1 as userid, and that literal is not passed through encode.
				param.put("ptypes", util.encode(type));
				String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("021",
						param));
				if (res != null) {
					EPS.pl(res);
					// When v is false, checkKey has already refreshed the key and messaged the
					// handler. If no resend is allowed, the method stops here without sending -1.
					if (!ReConnetService.instance().checkKey(handler, res)) {
						if (handler.hasReSend()){
							handler.setSentNum(1);
							// The retry is called on this worker thread and starts another worker
							// thread of its own.
							getFreeParks(handler, what, curLocation, range, type);
						}
						return;
					}
					JSONObject jo = JSON.parseObject(res);
					String z = jo.getString("z");
					if (z != null) {
						List<ParkVo> parks = JSON.parseArray(z, ParkVo.class);
						// A list that parses to null falls through to -1. A z of "[]" is delivered
						// as an empty list.
						if (parks != null) {
							Message msg = handler.obtainMessage(what);
							msg.obj = parks;
							handler.sendMessage(msg);
							return;
						}
					}
				}
				handler.sendEmptyMessage(-1);
			}
		}).start();
	}

	/**
	 * 添加个人车位
	 * 
	 * @param handler
	 * @param what
	 * @param curLocation
	 * @param communityName
	 * @param cost
	 *            车位收费
	 * @param costDay
	 *            优惠系数
	 * @param costWeek
	 *            优惠系数
	 * @param costMonth
	 *            优惠系数
	 * @param rentTime
	 *            00：00~23:59
	 */
	public void addPersonPark(final IceHandler handler, final int what,
			final CurLocation curLocation, final String communityName,
			final int cost, final float costDay, final float costWeek,
			final float costMonth, final String rentTime) {
		new Thread(new Runnable() {
			public void run() {
				StringFormatUtils util = StringFormatUtils.instance();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("puid", util.encode(EPS.user.getUserid()));
				// Here the coordinates are encoded without the float cast used in getFreeParks.
				param.put("plng", util.encode(curLocation.getLng()));
				param.put("plat", util.encode(curLocation.getLat()));
				param.put("paddress", util.encode(curLocation.getAddr()));
				param.put("rentTime", util.encode(rentTime));
				param.put("costHour", util.encode(cost));
				param.put("costDayRebate", util.encode(costDay));
				param.put("costWeekRebate", util.encode(costWeek));
				param.put("costMonthRebate", util.encode(costMonth));
				// The start date is the device's current date in the YYYY_MM_DD form, and unlike
				// the other values it is not passed through encode.
				param.put("onTimeStart", TimeFactory.instance().getCurTime(
						TimeFactory.YYYY_MM_DD));
				param.put("abbreviation", util.encode(communityName));
				String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("011",
						param));
				if (res != null) {
					EPS.pl(res);
					if (!ReConnetService.instance().checkKey(handler, res)) {
						if (handler.hasReSend()){
							handler.setSentNum(1);
							addPersonPark(handler, what, curLocation, communityName, cost, costDay, costWeek, costMonth, rentTime);
						}
						return;
					}
					JSONObject jo = JSON.parseObject(res);
					String z = jo.getString("z");
					if (z != null) {
						Message msg = handler.obtainMessage(what);
						// arg1 reduces z to a flag: a z of "0" gives 0, and any other value, for
						// example "1" or "-3", gives 1.
						if (!"0".equals(z))
							msg.arg1 = 1;
						else
							msg.arg1 = 0;
						handler.sendMessage(msg);
						return;
					}
				}
				handler.sendEmptyMessage(-1);
			}
		}).start();
	}

	/**
	 * 添加共享车位
	 * 
	 * @param handler
	 * @param what
	 * @param location
	 * @param communityName
	 * @param cost
	 *            车位收费
	 */
	public void addSharePark(final IceHandler handler, final int what,
			final CurLocation location, final String communityName,
			final int cost) {
		new Thread(new Runnable() {
			public void run() {
				StringFormatUtils util = StringFormatUtils.instance();
				HashMap<String, String> param = new HashMap<String, String>();
				// EPS.user is read without a check, so this request assumes a user is logged in.
				param.put("puid", util.encode(EPS.user.getUserid()));
				param.put("plng", util.encode(location.getLng()));
				param.put("plat", util.encode(location.getLat()));
				param.put("paddress", util.encode(location.getAddr()));
				// The price goes under "cost" here, whereas the personal and intelligent requests
				// use "costHour".
				param.put("cost", util.encode(cost));
				param.put("abbreviation", util.encode(communityName));
				String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("013",
						param));
				if (res != null) {
					EPS.pl(res);
					if (!ReConnetService.instance().checkKey(handler, res)) {
						if (handler.hasReSend()){
							handler.setSentNum(1);
							addSharePark(handler, what, location, communityName, cost);
						}
						return;
					}
					JSONObject jo = JSON.parseObject(res);
					String z = jo.getString("z");
					if (z != null) {
						Message msg = handler.obtainMessage(what);
						if (!"0".equals(z))
							msg.arg1 = 1;
						else
							msg.arg1 = 0;
						handler.sendMessage(msg);
						return;
					}
				}
				handler.sendEmptyMessage(-1);
			}

		}).start();
	}

	/**
	 * Registers num intelligent spaces at one location with an hourly cost. It follows the same
	 * request and reply pattern as addSharePark, using request code 012, and arg1 is 0 only when z
	 * is "0".
	 */
	public void addIntelligentPark(final IceHandler handler, final int what,
			final CurLocation location, final String communityName,
			final int cost, final int num) {
		new Thread(new Runnable() {
			public void run() {
				StringFormatUtils util = StringFormatUtils.instance();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("puid", util.encode(EPS.user.getUserid()));
				param.put("plng", util.encode(location.getLng()));
				param.put("plat", util.encode(location.getLat()));
				param.put("paddress", util.encode(location.getAddr()));
				param.put("costHour", util.encode(cost));
				param.put("num", util.encode(num));
				param.put("abbreviation", util.encode(communityName));
				String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("012",
						param));
				if (res != null) {
					EPS.pl(res);
					if (!ReConnetService.instance().checkKey(handler, res)) {
						if (handler.hasReSend()){
							handler.setSentNum(1);
							addIntelligentPark(handler, what, location, communityName, cost, num);
						}
						return;
					}
					JSONObject jo = JSON.parseObject(res);
					String z = jo.getString("z");
					if (z != null) {
						Message msg = handler.obtainMessage(what);
						if (!"0".equals(z))
							msg.arg1 = 1;
						else
							msg.arg1 = 0;
						handler.sendMessage(msg);
						return;
					}
				}
				handler.sendEmptyMessage(-1);
			}

		}).start();
	}

	/**
	 * Reserves a space automatically from a list the caller has already loaded. arg1 carries z as
	 * an integer, or -2 when nothing could be requested or no response came back.
	 */
	public void autoSelectPark(final IceHandler handler,
			final int what, final List<ParkVo> parks) {
		new Thread(new Runnable() {
			public void run() {
				ParkVo pvo = null;
				// Picks the first park whose owner is not the current user. An empty list, or a
				// list holding only the user's own parks, leaves pvo null and gives arg1 -2.
				for (ParkVo vo:parks){
					if (vo.getPuid()!=EPS.user.getUserid()){
						pvo = vo;
						break;
					}
				}
				// The message is obtained before any request, so each branch below only sets arg1.
				// When z is missing, arg1 keeps its default value.
				Message msg = handler.obtainMessage(what);
				if (pvo!=null){
					String url = null;
					StringFormatUtils util = StringFormatUtils.instance();
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("pid", util.encode(pvo.getPid()));
					param.put("puid", util.encode(EPS.user.getUserid()));
					param.put("carid", util.encode(EPS.user.getCarid()));
					// Only types 2 and 3 get a URL. Type 1 and any unlisted type leave url null,
					// so the reply is -2 without any request being made.
					switch (pvo.getPtype()){
					case 1:
						url=null;
						break;
					case 2:
						// 智能车位预定
						url = GlobalUrl.encodeUrl("024", param);
						break;
					case 3:
						// 共享车位预定
						url = GlobalUrl.encodeUrl("025", param);
						break;
					}
					if (url!=null){
						String res = new SendUrl().sendUrl(url);
						if (res != null) {
							EPS.pl(res);
							if (!ReConnetService.instance().checkKey(handler, res)) {
								if (handler.hasReSend()){
									handler.setSentNum(1);
									// The retry repeats the owner filter on the same list, so it
									// may pick the same park again.
									autoSelectPark(handler, what, parks);
								}
								return;
							}
							JSONObject jo = JSON.parseObject(res);
							String z = jo.getString("z");
							if (z != null) {
								msg.arg1 = Integer.parseInt(z);
							}
						}else
							msg.arg1 = -2;
					}else
						msg.arg1 = -2;
				}else
					msg.arg1 =-2;
				handler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * Reserves the given park. arg1 carries the server's z as an integer, or -2 when the park type
	 * has no URL or there is no response.
	 */
	public void rentPark(final String loadText, final IceHandler handler,
			final int what, final ParkVo pvo) {
		// The loading indicator is shown on the calling thread before the worker starts.
		handler.showLoading(loadText);
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage(what);
				String url = null;
				StringFormatUtils util = StringFormatUtils.instance();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("pid", util.encode(pvo.getPid()));
				param.put("puid", util.encode(EPS.user.getUserid()));
				param.put("carid", util.encode(EPS.user.getCarid()));
				// Type 1 adds rentType and rentTimeLong. Type 2 sends the same rent duration under
				// the key timeLong. Type 3 sends only the three base fields.
				switch (pvo.getPtype()) {
				case 1:
					param.put("rentType", util.encode(pvo.getRentType()));
					param.put("rentTimeLong", util.encode(pvo
							.getRentLongTime()));
					// 图森破车位预定
					url = GlobalUrl.encodeUrl("023", param);
					break;
				case 2:
					param.put("timeLong", util.encode(pvo.getRentLongTime()));
					// 智能车位预定
					url = GlobalUrl.encodeUrl("024", param);
					break;
				case 3:
					// 共享车位预定
					url = GlobalUrl.encodeUrl("025", param);
					break;
				}
				if (url != null) {
					String res = new SendUrl().sendUrl(url);
					if (res != null) {
						EPS.pl(res);
						if (ReConnetService.instance().checkKey(handler, res)) {
							JSONObject jo = JSON.parseObject(res);
							String z = jo.getString("z");
							if (z != null) {
								msg.arg1 = Integer.parseInt(z);
							}
						}else if (handler.hasReSend()){
							handler.setSentNum(1);
							// The nested call runs handler.showLoading, so it is posted to the
							// handler's thread.
							handler.post(new Runnable() {
								public void run() {
									rentPark(loadText, handler, what, pvo);
								}
							});
							return;
						}
					} else
						msg.arg1 = -2;
				} else
					msg.arg1 = -2;
				// This line is also reached when the key check fails and no resend is allowed; in
				// that case arg1 is left unset rather than set to -2.
				handler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * Blocking lookup of one park by id, run on the calling thread. It returns null when there is
	 * no response, the key flag is false, z is missing, or the park fails to parse. Because
	 * checkKey is called without a handler, a reconnect here sends no message.
	 */
	public ParkVo getPark(long ipid) {
		StringFormatUtils util = StringFormatUtils.instance();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("pid", util.encode(ipid));
		String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("016", param));
		if (res != null) {
			EPS.pl(res);
			if (ReConnetService.instance().checkKey(res)) {
				JSONObject jo = JSON.parseObject(res);
				String z = jo.getString("z");
				if (z != null) {
					ParkVo vo = JSON.parseObject(z, ParkVo.class);
					if (vo != null)
						return vo;
				}
			}
		}
		return null;
	}

	/**
	 * 获取个人的车位出租情况
	 * 
	 * @param loadText
	 * @param handler
	 * @param what
	 */
	public void getMyParks(final String loadText, final IceHandler handler,
			final int what) {
		// Loads the current user's own parks and delivers them as a list in obj. Any failure other
		// than a key retry gives -1.
		handler.showLoading(loadText);
		new Thread(new Runnable() {
			public void run() {
				StringFormatUtils util = StringFormatUtils.instance();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", util.encode(EPS.user.getUserid()));
				String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("015",
						param));
				if (res != null) {
					EPS.pl(res);
					if (!ReConnetService.instance().checkKey(handler, res)) {
						if (handler.hasReSend()){
							handler.setSentNum(1);
							// Same reason as in rentPark: the nested call shows the loading
							// indicator on the handler's thread.
							handler.post(new Runnable() {
								public void run() {
									getMyParks(loadText, handler, what);
								}
							});
						}
						return;
					}
					JSONObject jo = JSON.parseObject(res);
					String z = jo.getString("z");
					if (z != null) {
						// The parsed list goes straight into obj without a null check, unlike in
						// getFreeParks.
						List<ParkVo> parks = JSON.parseArray(z, ParkVo.class);
						Message msg = handler.obtainMessage(what);
						msg.obj = parks;
						handler.sendMessage(msg);
						return;
					}
				}
				handler.sendEmptyMessage(-1);
			}

		}).start();
	}

	/*
	 * 智能车位在闲置中不可查询预定时间，如果智能车位在忙，查询预定时间
	 */
	public void queryRentLongTime(final IceHandler handler, final int what,
			final long pid) {
		new Thread(new Runnable() {
			public void run() {
				StringFormatUtils util = StringFormatUtils.instance();
				HashMap<String, String> param = new HashMap<String, String>();
				// Request code 022 takes only the park id.
				param.put("pid", util.encode(pid));
				String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("022",
						param));
				if (res != null) {
					EPS.pl(res);
					if (!ReConnetService.instance().checkKey(handler, res)) {
						if (handler.hasReSend()){
							handler.setSentNum(1);
							queryRentLongTime(handler, what, pid);
						}
						return;
					}
					JSONObject jo = JSON.parseObject(res);
					String z = jo.getString("z");
					if (z != null) {
						// z is parsed into a RentLongTimeVo carried in obj. A null result falls
						// through to -1.
						RentLongTimeVo vo = JSON.parseObject(z,
								RentLongTimeVo.class);
						if (vo != null) {
							Message msg = handler.obtainMessage(what);
							msg.obj = vo;
							handler.sendMessage(msg);
							return;
						}
					}
				}
				handler.sendEmptyMessage(-1);
			}

		}).start();

	}

	/**
	 * 改变车位状态
	 * 
	 * @param loadText
	 * @param handler
	 * @param what
	 * @param pid
	 * @param isstart
	 */
	public void changeParkState(final String loadText,
			final IceHandler handler, final int what, final long pid,
			final int isstart) {
		handler.showLoading(loadText);
		new Thread(new Runnable() {
			public void run() {
				StringFormatUtils util = StringFormatUtils.instance();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("pid", util.encode(pid));
				// isstart is sent to the server as the isusing flag.
				param.put("isusing", util.encode(isstart));
				String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("014",
						param));
				// -1 is sent when the response is null, "z" is missing, or the key fails and no
				// resend is allowed.
				if (res != null) {
					EPS.pl(res);
					if (ReConnetService.instance().checkKey(handler,res)) {
						JSONObject jo = JSON.parseObject(res);
						String z = jo.getString("z");
						if (z != null) {
							Message msg = handler.obtainMessage(what);
							// arg1 is the server's z read as an integer.
							msg.arg1 = Integer.parseInt(z);
							handler.sendMessage(msg);
							return;
						}
					}else if (handler.hasReSend()){
						handler.setSentNum(1);
						// Posted for the same reason as in rentPark, because the nested call
						// shows the loading indicator on the handler's thread.
						handler.post(new Runnable() {
							public void run() {
								changeParkState(loadText, handler, what, pid, isstart);
							}
						});
						return;
					}
				}
				handler.sendEmptyMessage(-1);
			}
		}).start();
	}

	/**
	 * 删除车位
	 * 
	 * @param loadText
	 * @param handler
	 * @param what
	 * @param pid
	 */
	public void delPark(final String loadText, final IceHandler handler,
			final int what, final long pid, final int position) {
		handler.showLoading(loadText);
		new Thread(new Runnable() {
			public void run() {
				StringFormatUtils util = StringFormatUtils.instance();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("pid", util.encode(pid));
				String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("017",
						param));
				if (res != null) {
					EPS.pl(res);
					if (ReConnetService.instance().checkKey(handler,res)) {
						JSONObject jo = JSON.parseObject(res);
						String z = jo.getString("z");
						if (z != null) {
							Message msg = handler.obtainMessage(what);
							msg.arg1 = Integer.parseInt(z);
							// position is returned in arg2 so the receiver knows which list entry
							// was deleted. It is never sent to the server.
							msg.arg2 = position;
							handler.sendMessage(msg);
							return;
						}
					}else if (handler.hasReSend()){
						handler.setSentNum(1);
						handler.post(new Runnable() {
							public void run() {
								delPark(loadText, handler, what, pid, position);
							}
						});
						return;
					}
				}
				handler.sendEmptyMessage(-1);
			}

		}).start();
	}

}
