/*
 * Publishes a parking space of one of three types at the current location. The type radio shows
 * one of three forms, and a personal space also collects time slots that addPtime builds in a
 * dialog, adds to ptimes and shows as rows. submit reads the numbers for the chosen type through
 * textOf, which records each field's name first. A NumberFormatException can then name the field
 * that failed, and the loading dialog and request are only reached once every number parses. The
 * ADD_PARK_RESULT answer closes the screen on success.
 */
package ice.eparkspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.mylistenter.IceRadioButtonChangedListener;
import ice.eparkspace.myview.IceRadioButtons;
import ice.eparkspace.service.ParkService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.HourMinuteVo;
import ice.eparkspace.vo.PtimeVo;
import ice.eparkspace.vo.SimpleTypeVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 出租车位: 个人车位、智能停车场、分享车位的发布
 */
public class RentalParkActiity extends Activity {

	/**
	 * Checkbox ids for Monday to Sunday; index i becomes week number i + 1, so Monday is 1 and
	 * Sunday 7.
	 */
	private static final int[] WEEK_IDS = { R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday,
			R.id.friday, R.id.saturday, R.id.sunday };

	/** 时分两位显示 */
	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			// For example, 7 shows as "07".
			return String.format("%02d", value);
		}
	};

	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	/** 车位类型 1个人 2智能 3分享 */
	private int type = 1;

	/** 个人车位的出租时段 */
	private List<PtimeVo> ptimes = new ArrayList<PtimeVo>();

	/**
	 * One row per slot in ptimes, added in the same order.
	 */
	private LinearLayout listPtimes;

	/** 正在读的数字的名称,读错时提示用 */
	private int field;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_rental_park, R.string.rental_park);
		listPtimes = (LinearLayout) findViewById(R.id.list_ptimes);
		((TextView) findViewById(R.id.rental_addr)).setText(EPS.curLocation != null ? EPS.curLocation.getAddr()
				: "未获取到当前位置");

		// 类型切换各自的填写区
		IceRadioButtons irbType = (IceRadioButtons) findViewById(R.id.rental_park_type);
		irbType.setButtons(GlobalTypes.PARY_TYPES, type);
		irbType.setOnRadioButtonChangedListener(new IceRadioButtonChangedListener() {
			@Override
			public void onCheckChanged(SimpleTypeVo typeVo) {
				type = typeVo.getId();
				// For ids 1 to 3 exactly one form is visible.
				findViewById(R.id.sv_person_park).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
				findViewById(R.id.ll_intelligent_park).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
				findViewById(R.id.ll_share_park).setVisibility(type == 3 ? View.VISIBLE : View.GONE);
			}
		});

		dialog = new IceLoadingDialog(this);
		handler = new IceHandler(this, dialog) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (GHF.RentalParkEnum.valueOf(msg.what)) {
				case ADD_PARK_RESULT:
					dialog.dismiss();
					if (msg.arg1 == 1) {
						IceMsg.showMsg(RentalParkActiity.this, "发布成功");
						finish();
					} else {
						IceMsg.showMsg(RentalParkActiity.this, "发布失败,请重试.");
					}
					break;
				default:
					if (msg.what == -1) {
						dialog.dismiss();
						IceMsg.showMsg(RentalParkActiity.this, "网络异常,请重试.");
					}
					break;
				}
			}

		};
	}

	/**
	 * 添加时段: 选星期和起止时间,成为一组出租时段
	 * 
	 * @param view
	 */
	public void addPtime(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View v = LayoutInflater.from(builder.getContext()).inflate(R.layout.activity_select_ptime, null);
		final NumberPicker[] hms = { (NumberPicker) v.findViewById(R.id.start_hour),
				(NumberPicker) v.findViewById(R.id.start_minute), (NumberPicker) v.findViewById(R.id.end_hour),
				(NumberPicker) v.findViewById(R.id.end_minute) };
		for (int i = 0; i < hms.length; i++) {
			// Even indexes are hours (0 to 23) and odd indexes are minutes (0 to 59); the minimum
			// stays at the picker's default.
			hms[i].setMaxValue(i % 2 == 0 ? 23 : 59);
			hms[i].setFormatter(TWO_DIGITS);
		}
		builder.setTitle(R.string.add_ptime).setView(v)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						List<Integer> weeks = new ArrayList<Integer>();
						for (int i = 0; i < WEEK_IDS.length; i++) {
							if (((CheckBox) v.findViewById(WEEK_IDS[i])).isChecked())
								weeks.add(i + 1);
						}
						HourMinuteVo hm = new HourMinuteVo();
						// Values are kept as two-digit text; for example, hour 9 becomes "09".
						hm.setStartHour(TWO_DIGITS.format(hms[0].getValue()));
						hm.setStartMinute(TWO_DIGITS.format(hms[1].getValue()));
						hm.setEndHour(TWO_DIGITS.format(hms[2].getValue()));
						hm.setEndMinute(TWO_DIGITS.format(hms[3].getValue()));
						// With no weekday checked the slot is dropped with a notice, and the
						// dialog has already closed.
						if (weeks.isEmpty()) {
							IceMsg.showMsg(RentalParkActiity.this, "请选择星期.");
						} else {
							PtimeVo ptime = new PtimeVo();
							ptime.setWeeks(weeks);
							// Each slot carries a single time range.
							ptime.setHms(Arrays.asList(hm));
							ptimes.add(ptime);
							TextView row = (TextView) LayoutInflater.from(RentalParkActiity.this).inflate(
									R.layout.layout_list_ptime_item, listPtimes, false);
							row.setText(ptime.toString() + "\n" + ptime.getStrHMS());
							listPtimes.addView(row);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 发布: 数字没填或填错时只提示,不发送
	 * 
	 * @param view
	 */
	public void submit(View view) {
		if (EPS.curLocation == null) {
			IceMsg.showMsg(this, "未获取到当前位置,无法发布.");
			return;
		}
		String name = ((EditText) findViewById(R.id.rental_community_name)).getText().toString().trim();
		ParkService ps = ParkService.instance();
		int what = GHF.RentalParkEnum.ADD_PARK_RESULT.v;
		try {
			if (type == 1) {
				// Reading order matters: field keeps the name of the last field read, so the first
				// field that fails to parse is the one named.
				int cost = intOf(R.id.rental_person_cost, R.string.cost_title);
				float day = floatOf(R.id.rental_person_cost_day_rebate, R.string.cost_day_rebate);
				float week = floatOf(R.id.rental_person_cost_week_rebate, R.string.cost_week_rebate);
				float month = floatOf(R.id.rental_person_cost_month_rebate, R.string.cost_month_rebate);
				StringBuffer rentTime = new StringBuffer();
				for (PtimeVo ptime : ptimes) {
					// Slots are joined by ";", so two slots give "a;b" from their toStr; no slots
					// give an empty string.
					rentTime.append(rentTime.length() > 0 ? ";" : "").append(ptime.toStr());
				}
				// The loading dialog appears only after every number has parsed, so a bad entry
				// never leaves it open.
				handler.showLoading("发布中,请稍候...");
				ps.addPersonPark(handler, what, EPS.curLocation, name, cost, day, week, month, rentTime.toString());
			} else if (type == 2) {
				int cost = intOf(R.id.rental_intelligent_cost, R.string.cost_title);
				int num = intOf(R.id.rental_intelligent_num, R.string.park_num);
				handler.showLoading("发布中,请稍候...");
				ps.addIntelligentPark(handler, what, EPS.curLocation, name, cost, num);
			} else {
				int cost = intOf(R.id.rental_share_cost, R.string.cost);
				handler.showLoading("发布中,请稍候...");
				ps.addSharePark(handler, what, EPS.curLocation, name, cost);
			}
		} catch (NumberFormatException e) {
			IceMsg.showMsg(this, "请正确填写" + getString(field) + ".");
		}
	}

	/**
	 * field is set before the read, and the notice in submit relies on it.
	 */
	private String textOf(int id, int name) {
		field = name;
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private int intOf(int id, int name) {
		return Integer.parseInt(textOf(id, name));
	}

	private float floatOf(int id, int name) {
		return Float.parseFloat(textOf(id, name));
	}
}
