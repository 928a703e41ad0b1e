/*
 * Holds app-wide constants: invitation and share texts, and fixed arrays of SimpleTypeVo (id,
 * label) pairs of the shape that IceRadioButtons.setButtons and IceRadioGroup.setRadios take. In
 * most lists the id is a plain code, but some lists carry a real quantity as the id, such as an
 * amount or a distance. The non-final static ints ending in _WHICH are shared global state that
 * records which entry of a list is currently chosen; nothing here updates them, so whoever shows
 * those lists must keep them in step.
 */
package ice.eparkspace.global;

import ice.eparkspace.vo.SimpleTypeVo;

public class GlobalTypes {
	
	/**
	 * Appended to the end of INVITE_QRCODE_SMS_CONTENT; the NOLOGIN variant and the WeChat
	 * invitation text do not include it.
	 */
	public static final String APP_DOWNLOAD = "http://a.app.qq.com/o/simple.jsp?pkgname=ice.eparkspace";
	/** 邀请朋友短信二维码邀请 */
	public static final String INVITE_QRCODE_SMS_CONTENT = "下载“有车位”,停车不发愁！自己的车位能赚钱！现在下载赚全年免费停车积分！" + APP_DOWNLOAD;
	/** 邀请朋友短信二维码邀请,未登录时的短信 */
	public static final String INVITE_QRCODE_SMS_CONTENT_NOLOGIN = "自己的车位能赚钱！现在下载赚全年免费停车积分！";
	/** 邀请朋友短信腾讯一对一邀请 */
	public static final String INVITE_TECENT_SMS_CONTENT = "下载“有车位”,停车不发愁！自己的车位能赚钱！现在下载赚全年免费停车积分！" +
			"打开微信，右上角点击“+”，添加朋友，输入“有车位”，即可关注！";
	/** 邀请朋友二维码分享内容 */
	public static final String SHARE_QRCODE_CONTENT = "有车位有钱赚";
	/** 分享内容中邀请码前的文字 */
	public static final String SHARE_QRCODE_CONTENT_INVITE_BEFORE = "填写";
	/** 分享内容中邀请码后的文字 */
	public static final String SHARE_QRCODE_CONTENT_INVITE_AFTER = "推荐电话,畅享免费停车！";
	
	/**
	 * 当前选中的取消订单编号
	 */
	public static int CANCEL_ORDER_TYPE_WHICH=0;
	/** 取消订单类型 */
	public static final SimpleTypeVo[] CANCEL_ORDER_TYPES = {
				new SimpleTypeVo(0,"点错了"), new SimpleTypeVo(1,"没找到位置")
				,new SimpleTypeVo(2,"位置无车位"), new SimpleTypeVo(3,"不想去了")
				,new SimpleTypeVo(4,"其他")};
	
	/**
	 * 当前选中的支付类型
	 */
	public static int PAY_TYPE_WHICH=0;
	/** 支付类型 */
	public static final SimpleTypeVo[] PAY_TYPES = {
				new SimpleTypeVo(0,"支付宝支付")
				};
	
	/**
	 * 当前选中的充值类型
	 */
	public static int RECHARGE_TYPE_WHICH=0;
	/** 充值类型 */
	public static final SimpleTypeVo[] RECHARGE_TYPES = {
				new SimpleTypeVo(10,"10元"), new SimpleTypeVo(30,"30元"), new SimpleTypeVo(50,"50元")
				,new SimpleTypeVo(100,"100元")
				, new SimpleTypeVo(300,"300元"), new SimpleTypeVo(500,"500元"), new SimpleTypeVo(1000,"1000元")
				, new SimpleTypeVo(3000,"3000元"), new SimpleTypeVo(5000,"5000元")
				};
	
	/**
	 * Menu entries for one of the user's own parking spaces; the ids 0 and 1 are the codes a
	 * handler would switch on.
	 */
	public static final SimpleTypeVo[] MY_PARK_MENUS = {
				new SimpleTypeVo(0,"租用记录"), new SimpleTypeVo(1,"删除车位") 
				};
	/**
	 * Search radii where the id is the distance in metres and the label shows the same number, so
	 * the chosen id can be used directly as a range value.
	 */
	public static final SimpleTypeVo[] SEARCH_RANGE_TYPES = {
				new SimpleTypeVo(250,"250m"), new SimpleTypeVo(500,"500m")
				, new SimpleTypeVo(1000,"1000m"), new SimpleTypeVo(5000,"5000m")
			};
	
	/**
	 * 消息类型
	 */
	public static final SimpleTypeVo[] MESSAGE_TYPE = {
		new SimpleTypeVo(-1,"全部")
		,new SimpleTypeVo(0,"未读"),new SimpleTypeVo(1,"已读")};
	
	/**
	 * 历史订单类型
	 */
	public static final SimpleTypeVo[] HISTORY_ORDER_TYPE = {
		new SimpleTypeVo(-1,"我租别人的")
		,new SimpleTypeVo(0,"别人租我的")};
	
	/**
	 * Parking space kinds; unlike the other lists its ids start at 1, so a selection index and an
	 * id differ by one here.
	 */
	public static final SimpleTypeVo[] PARY_TYPES = {
		new SimpleTypeVo(1,"个人车位")
		,new SimpleTypeVo(2,"智能停车场"),new SimpleTypeVo(3,"分享车位")
		};
	
	/**
	 * 当前订单类型
	 */
	public static final SimpleTypeVo[] CUR_ORDER_TYPE = {
		new SimpleTypeVo(-1,"我租别人的")
		,new SimpleTypeVo(0,"别人租我的")
		};
	
	/**
	 * 邀请朋友类型
	 */
	public static final SimpleTypeVo[] INVITE_FRIENDS_TYPE = {
		new SimpleTypeVo(-1,"App下载")
		,new SimpleTypeVo(0,"关注微信公众账号")
		,new SimpleTypeVo(1,"为我赚取的积分")
		};
	/**
	 * 邀请朋友类型,未登录时
	 */
	public static final SimpleTypeVo[] INVITE_FRIENDS_TYPE_NOLOGIN = {
		new SimpleTypeVo(-1,"App下载")
		,new SimpleTypeVo(0,"关注微信公众账号")
		};
	
}
