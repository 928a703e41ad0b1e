/*
 * Shows the logged-in user's account and manages their cars. On start it queries the car list and,
 * if the user has a current car id, that car's details; all answers come back through one handler
 * keyed by UserEnum. Renaming, adding a car and choosing the current car each send a request and
 * refresh the view from the answer, setting EPS.userUpdate or EPS.curCarUpdate as flags. Logging
 * out clears EPS and the stored key, then closes. EPS.user must be set when the screen opens.
 */
package ice.eparkspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.service.CarInfoService;
import ice.eparkspace.service.LoginService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.CarInfoVo;
import ice.eparkspace.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帐户: 昵称,手机号,车辆管理,退出登录
 * 
 */
public class UserActivity extends Activity {

	private LayoutInflater inflater;
	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	private TextView tvName, tvCurCar;

	private List<CarInfoVo> cars = new ArrayList<CarInfoVo>();

	private CarsAdapter carsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_user, R.string.myaccount);
		inflater = LayoutInflater.from(this);

		tvName = (TextView) this.findViewById(R.id.user_name);
		tvName.setText(EPS.user.getUname());
		((TextView) this.findViewById(R.id.user_tel)).setText(EPS.user.getMobilePhone());
		tvCurCar = (TextView) this.findViewById(R.id.user_cur_car);

		carsAdapter = new CarsAdapter();
		((ListView) this.findViewById(R.id.lv_cars)).setAdapter(carsAdapter);

		dialog = new IceLoadingDialog(this);

		handler = new IceHandler(this, dialog) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 退出登录后EPS.user为空,不再处理
				if (isFinishing())
					return;
				switch (GHF.UserEnum.valueOf(msg.what)) {
				case UPDATE_USER_RESULT: // arg1:1成功
					dialog.dismiss();
					if (msg.arg1 == 1) {
						// The name is read back from EPS.user, not from the dialog text.
						tvName.setText(EPS.user.getUname());
						// 返回主界面时重新查询用户信息
						EPS.userUpdate = true;
					} else {
						IceMsg.showMsg(UserActivity.this, "修改昵称失败.");
					}
					break;
				case QUERY_CARS_RESULT: // obj:List<CarInfoVo>
					// Each answer replaces the list. Example: with carid 0 and cars [A, B], carid
					// becomes A's id, the flag is set and A's details are queried.
					cars = (List<CarInfoVo>) msg.obj;
					// 第一辆车添加后服务器将其设为当前车辆
					if (EPS.user.getCarid() == 0 && cars.size() > 0) {
						EPS.user.setCarid(cars.get(0).getCarid());
						EPS.curCarUpdate = true;
						queryCurCar();
					}
					// Redrawn after carid may have changed, so the check mark follows the current
					// car.
					carsAdapter.notifyDataSetChanged();
					dialog.dismiss();
					break;
				case QUERY_CUR_CAR_RESULT: // obj:CarInfoVo
					CarInfoVo car = (CarInfoVo) msg.obj;
					// The current car shows as code and brand separated by a space.
					tvCurCar.setText(car.getCarcode() + " " + car.getCarbrand());
					break;
				case SET_CUR_CAR_RESULT: // arg1:1成功,EPS.user的carid已设置
					dialog.dismiss();
					// On success the rows are redrawn to move the check mark, and the current
					// car's text is queried again.
					if (msg.arg1 == 1) {
						EPS.curCarUpdate = true;
						carsAdapter.notifyDataSetChanged();
						queryCurCar();
					} else {
						IceMsg.showMsg(UserActivity.this, "设置当前车辆失败.");
					}
					break;
				case ADD_CAR_RESULT: // arg1:1成功,0失败
					// After an add, the loading dialog stays open while the list is queried again;
					// QUERY_CARS_RESULT dismisses it.
					if (msg.arg1 == 1) {
						CarInfoService.instance().getCarinfos(handler, GHF.UserEnum.QUERY_CARS_RESULT.v);
					} else {
						dialog.dismiss();
						IceMsg.showMsg(UserActivity.this, "添加车辆失败");
					}
					break;
				default:
					if (msg.what == -1) {
						dialog.dismiss();
						IceMsg.showMsg(UserActivity.this, "网络异常,请重试.");
					}
					break;
				}
			}

		};

		// Both queries start together, and their answers can arrive in either order.
		CarInfoService.instance().getCarinfos(handler, GHF.UserEnum.QUERY_CARS_RESULT.v);
		queryCurCar();
	}

	/** 查询当前车辆 */
	private void queryCurCar() {
		// A carid of 0 or less means no current car, so nothing is queried and the text keeps its
		// layout default.
		if (EPS.user.getCarid() > 0)
			CarInfoService.instance().getCarInfo(handler, GHF.UserEnum.QUERY_CUR_CAR_RESULT.v, EPS.user.getCarid());
	}

	/**
	 * 修改昵称
	 * 
	 * @param view
	 */
	public void changeName(View view) {
		View v = inflater.inflate(R.layout.activity_edit_text, null);
		final EditText et = (EditText) v.findViewById(R.id.edit_text);
		et.setText(EPS.user.getUname());
		new AlertDialog.Builder(this).setTitle("修改昵称").setView(v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Only id, trimmed name and sex are sent.
						UserVo uv = new UserVo();
						uv.setUserid(EPS.user.getUserid());
						uv.setUname(et.getText().toString().trim());
						uv.setUsex(EPS.user.getUsex());
						handler.showLoading("保存中,请稍候...");
						LoginService.instance().updateUser(handler, GHF.UserEnum.UPDATE_USER_RESULT.v, uv);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 添加车辆
	 * 
	 * @param view
	 */
	public void addCar(View view) {
		View v = inflater.inflate(R.layout.activity_add_car, null);
		final EditText etCode = (EditText) v.findViewById(R.id.car_code);
		final EditText etBrand = (EditText) v.findViewById(R.id.car_brand);
		new AlertDialog.Builder(this).setTitle(R.string.add_car).setView(v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						handler.showLoading("添加车辆中,请稍候...");
						CarInfoService.instance().addCar(handler, GHF.UserEnum.ADD_CAR_RESULT.v,
								etCode.getText().toString().trim(), etBrand.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 设为当前车辆
	 * 
	 * @param view 车辆行
	 */
	public void setCurCar(View view) {
		// The id comes from the hidden car_id text that getView wrote into the tapped row.
		TextView tv = (TextView) view.findViewById(R.id.car_id);
		handler.showLoading("设置中,请稍候...");
		CarInfoService.instance().setCurCar(handler, GHF.UserEnum.SET_CUR_CAR_RESULT.v, Long.parseLong(tv.getText().toString()));
	}

	/**
	 * 退出登录
	 * 
	 * @param view
	 */
	public void loginOut(View view) {
		EPS.clear();
		// commit writes the removal of eparkUserKey before finish runs.
		getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().remove("eparkUserKey").commit();
		finish();
	}

	private class CarsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cars.size();
		}

		@Override
		public Object getItem(int position) {
			return cars.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup root) {
			// Each row shows the check only where its id equals EPS.user.getCarid(); other rows
			// keep that space hidden.
			CarInfoVo vo = cars.get(position);
			View view = inflater.inflate(R.layout.layout_list_cars_item, null);
			((TextView) view.findViewById(R.id.car_code)).setText(vo.getCarcode());
			((TextView) view.findViewById(R.id.car_brand)).setText(vo.getCarbrand());
			((TextView) view.findViewById(R.id.car_id)).setText(String.valueOf(vo.getCarid()));
			// 标记当前车辆
			view.findViewById(R.id.car_cur_checked).setVisibility(
					vo.getCarid() == EPS.user.getCarid() ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
	}

}
