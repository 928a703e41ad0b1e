/*
 * Lists the phone numbers of one contact passed in the "contactsDetail" extra and returns the
 * tapped number to the caller. choosePhoneNum builds a new TelBookVo holding the contact's name
 * and only the tapped row's number. It sets that as the RESULT_OK result under the same extra key
 * and finishes.
 */
package ice.eparkspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.TelBookVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信邀请好友通讯录
 */
public class InviteTelsActivity extends Activity {
	private LayoutInflater inflater;
	private TextView tvName;
	private ListView lvTels;
	private BaseAdapter adapterContactsDetail;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_invite_tels, R.string.contacts_detail);
		inflater = LayoutInflater.from(this);
		
		
		tvName = (TextView) this.findViewById(R.id.tv_name);
		
		// The extra must be present, since getName is called on it directly; vo is final so the
		// anonymous adapter can read it.
		final TelBookVo vo = (TelBookVo) this.getIntent().getSerializableExtra("contactsDetail");
		tvName.setText(vo.getName());
		name = vo.getName();

		lvTels = (ListView) this.findViewById(R.id.lv_tels);
		adapterContactsDetail = new BaseAdapter() {
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// A null tel list is treated as empty here and in getCount.
				return vo.getTels() == null ? null : vo.getTels().get(position);
			}

			@Override
			public int getCount() {
				return vo.getTels() == null ? 0 : vo.getTels().size();
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if(vo.getTels() != null){
					// A new row is inflated on every call; if the list is null, the passed-in view
					// is returned unchanged.
					view = inflater.inflate(R.layout.layout_list_empty_left_item, null);
					String num = vo.getTels().get(position);
					if (num != null) {
						TextView tv = (TextView) view.findViewById(R.id.tv_phone);
						tv.setText(num);
					}
				}
				return view;
			}
		};
		lvTels.setAdapter(adapterContactsDetail);

	}

	/**
	 * view must be a row holding tv_phone, because its text becomes the single returned number.
	 */
	public void choosePhoneNum(View view) {
		TelBookVo tb = new TelBookVo();
		List<String> phones = new ArrayList<String>();
		tb.setName(name);

		// The number of the row that was tapped.
		TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone);
		phones.add(tvPhone.getText().toString());

		tb.setTels(phones);
		Intent intent = new Intent();
		intent.putExtra("contactsDetail", tb);
		setResult(RESULT_OK, intent);
		finish();
	}
}
