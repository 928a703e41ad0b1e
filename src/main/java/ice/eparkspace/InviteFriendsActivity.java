/*
 * Shows an invite-friends screen whose radio-button group switches between a QR code with invite
 * buttons and a tree list of invited friends. The chosen button's id is kept in type, which
 * sendSMS and share later pass to InviteFriendsService. Ids -1 and 0 each pick a QR image, and any
 * other id hides the QR panel and shows the tree. The first tree selection posts
 * QUERY_INVITE_FRIENDS to the handler, which asks the service for data and gets
 * QUERY_INVITE_FRIENDS_RESULT back; that reply builds and attaches the tree adapter. showSMS and
 * showShare toggle two panels so that at most one is open.
 */
package ice.eparkspace;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ice.eparkspace.adapter.SimpleTreeAdapter;
import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.mylistenter.IceRadioButtonChangedListener;
import ice.eparkspace.myview.IceRadioButtons;
import ice.eparkspace.service.InviteFriendsService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.MyInviteFriend;
import ice.eparkspace.vo.SimpleTypeVo;

import java.util.List;

import king.tree.bean.Node;
import king.tree.bean.TreeHelper;
import king.tree.bean.TreeListViewAdapter;

/**
 * 邀请好友
 * 
 */
public class InviteFriendsActivity extends Activity {

	private InviteFriendsService inviteFriendsService = InviteFriendsService.instance();

	private LayoutInflater inflater;
	private IceLoadingDialog dialog;

	// 短信分享父控件
	private LinearLayout llSMS;

	// 分享父控件
	private LinearLayout llShare;

	// 邀请按钮父控件
	private LinearLayout llInviteBtns;

	private TreeListViewAdapter<MyInviteFriend> mAdapter;

	private List<MyInviteFriend> mDatas;

	private ListView mTree;

	private IceRadioButtons irbInviteFriends;

	private ImageView ivQC;

	private RelativeLayout rlQcEpark;

	/**
	 * Id of the selected invite type; stays -1 until the listener fires and is passed unchanged to
	 * the SMS and share calls.
	 */
	private int type = -1;

	/** 消息处理 */
	private IceHandler handler;
	
	// 空白样式
	private View footView;
	
	/**
	 * Set once the tree query has been posted, whether or not it later succeeds, so later tree
	 * selections never query again.
	 */
	private boolean loadTreed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_invite_friends, R.string.invite_friends);
		inflater = LayoutInflater.from(this);

		llSMS = (LinearLayout) this.findViewById(R.id.ll_SMS);

		llShare = (LinearLayout) this.findViewById(R.id.ll_share);

		ivQC = (ImageView) this.findViewById(R.id.iv_qc);

		rlQcEpark = (RelativeLayout) this.findViewById(R.id.rl_qc_epark);

		llInviteBtns = (LinearLayout) this.findViewById(R.id.ll_invite_btns);

		mTree = (ListView) this.findViewById(R.id.lv_invite_tree);

		// 邀请好友按钮组
		irbInviteFriends = (IceRadioButtons) this.findViewById(R.id.irb_invite_friends_type);
		
		// Logged-in users get the INVITE_FRIENDS_TYPE set and others the NOLOGIN set; the second
		// argument -1 is passed as it stands.
		if(EPS.isLogin()){
			irbInviteFriends.setButtons(GlobalTypes.INVITE_FRIENDS_TYPE, -1);
		}else{
			irbInviteFriends.setButtons(GlobalTypes.INVITE_FRIENDS_TYPE_NOLOGIN, -1);
		}
		
		// 监听事件
		irbInviteFriends.setOnRadioButtonChangedListener(new IceRadioButtonChangedListener() {
			@Override
			public void onCheckChanged(SimpleTypeVo typeVo) {
				type = typeVo.getId();
				if (type == -1) {
					mTree.setVisibility(View.GONE);
					rlQcEpark.setVisibility(View.VISIBLE); // 显示二维码
					llInviteBtns.setVisibility(View.VISIBLE); // 显示邀请按钮
					ivQC.setImageResource(R.drawable.eparkspace_qrcode);
					
				} else if (type == 0) {
					mTree.setVisibility(View.GONE);
					rlQcEpark.setVisibility(View.VISIBLE); // 显示二维码
					llInviteBtns.setVisibility(View.VISIBLE); // 显示邀请按钮
					ivQC.setImageResource(R.drawable.easycw_tecent);
					
				} else { // 显示树结构
					
					rlQcEpark.setVisibility(View.GONE); // 隐藏二维码
					llInviteBtns.setVisibility(View.GONE); // 隐藏邀请按钮
					mTree.setVisibility(View.VISIBLE); // 显示树结构

					// loadTreed is set right after posting, so a second tree selection made before
					// the reply arrives does not post another query.
					if(!loadTreed){
						EPS.pl("加载数结构....");
						handler.sendEmptyMessage(GHF.InviteFriends.QUERY_INVITE_FRIENDS.v);
						loadTreed = true;
					}
					

				}
			}
		});

		// 对话框
		dialog = new IceLoadingDialog(this);
		
		// 消息处理
		handler = new IceHandler(this, dialog) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (GHF.InviteFriends.valueOf(msg.what)) {
				case QUERY_INVITE_FRIENDS: // 查询后台邀请好友数据
					// Passes this handler and the RESULT code, so the service's reply lands in the
					// QUERY_INVITE_FRIENDS_RESULT case below.
					InviteFriendsService.instance().queryMyIInviteFriends("获取数据中,请稍候...", handler, GHF.InviteFriends.QUERY_INVITE_FRIENDS_RESULT.v); // 查询邀请的好友
					break;
				case QUERY_INVITE_FRIENDS_RESULT: // 接收查询后台数据
					/**
					 * arg1:结果 //1正常,其他错误 obj:List<MyInviteFriend>
					 */
					if (msg.arg1 == 1) {
						// Only the first successful result is stored; later results are dropped
						// while mDatas is non-null.
						if(mDatas == null){
							mDatas = (List<MyInviteFriend>) msg.obj;
						}
					} else {
						// On failure the empty-row footer is added, and the adapter below is still
						// built with mDatas as it stands.
						mTree.addFooterView(footView);
					}
					try {
						TreeHelper.setIconDrawable(R.drawable.tree_ex, R.drawable.tree_ec);

						// If this constructor throws IllegalAccessException, it is caught below
						// and the list keeps any earlier adapter, but the dialog is still
						// dismissed.
						mAdapter = new SimpleTreeAdapter<MyInviteFriend>(mTree, InviteFriendsActivity.this, mDatas, 10);

						// 树形结构需要用
						mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

							// Node clicks are deliberately ignored.
							@Override
							public void onClick(Node node, int position) {
							}
						});
						mTree.setAdapter(mAdapter);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					// Reached on success, on failure and after a caught exception, so the loading
					// dialog closes in every case.
					dialog.dismiss();
					break;
				default:
					break;
				}
			}

		};
		
		// Inflated hidden; the failure branch adds it as a footer without changing this
		// visibility.
		footView = inflater.inflate(R.layout.layout_list_empty_item, null);
		footView.setVisibility(View.GONE);

	}

	/**
	 * 邀请短信
	 * 
	 * @param view
	 */
	public void showSMS(View view) {
		// Closing the share panel first keeps the two panels exclusive; a second tap on SMS closes
		// its panel again.
		llShare.setVisibility(View.GONE);
		if (llSMS.getVisibility() == View.VISIBLE) {
			llSMS.setVisibility(View.GONE);
		} else {
			llSMS.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 分享信息
	 * 
	 * @param view
	 */
	public void showShare(View view) {
		// Mirrors showSMS: the SMS panel closes and the share panel toggles.
		llSMS.setVisibility(View.GONE);
		if (llShare.getVisibility() == View.VISIBLE) {
			llShare.setVisibility(View.GONE);
		} else {
			llShare.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 短信方式邀请好友
	 * 
	 * @param view
	 */
	public void sendSMS(View view) {
		// The result is only logged; if no type was chosen yet, type is still -1.
		boolean b = inviteFriendsService.sendSMS(this, type); // 调用系统短信
		if (b) {
			EPS.pl("邀请好友时调用系统短信界面成功！");
		} else {
			EPS.pl("邀请好友时调用系统短信界面失败！");
		}
	
	}

	/**
	 * 分享朋友圈
	 * 
	 * @param view
	 */
	public void share(View view) {

		// Dispatch is by the tapped view's id; WeChat passes 1 and WeChat friend passes 0 as the
		// last argument, and any other view does nothing.
		if (view.getId() == R.id.ll_share_wechat) {
			inviteFriendsService.shareToWXAPIF(this, type, 1);
		} else if (view.getId() == R.id.ll_share_wechat_friend) {
			inviteFriendsService.shareToWXAPIF(this, type, 0);
		} else if (view.getId() == R.id.ll_share_qq_qzone) {
			inviteFriendsService.shareToQQ(this, type);
		}
	}

}
