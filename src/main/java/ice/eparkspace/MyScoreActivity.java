/*
 * Lists the user's points changes by reusing the paging list in PaymentDetailsActivity. It
 * overrides only these: the layout and title, the request that fetches a page, the row time that
 * serves as the next page's end time, and how one row is filled.
 */
package ice.eparkspace;

import android.view.View;
import android.widget.TextView;

import ice.eparkspace.global.GHF;
import ice.eparkspace.service.LoginService;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.IntegralChangeVo;

/**
 * 我的积分: the points changes, listed and paged as PaymentDetailsActivity lists the balance changes.
 */
public class MyScoreActivity extends PaymentDetailsActivity {

	@Override
	protected void setTitle() {
		new IceTitleManager(this, R.layout.activity_score_detail, R.string.my_score);
	}

	/**
	 * The answer comes back as QUERY_BILLS_RESULT, so the parent's handler appends the page.
	 * loading is set first so that scrolling sends no second request meanwhile.
	 */
	@Override
	protected void query(String endTime) {
		loading = true;
		LoginService.instance().queryScores("获取积分明细中,请稍候...", handler, GHF.PaymentDetailsEnum.QUERY_BILLS_RESULT.v, endTime);
	}

	@Override
	protected String timeOf(Object row) {
		// The parent passes the last row's time here and uses it as endTime when it asks for the
		// next page.
		return ((IntegralChangeVo) row).getTime();
	}

	@Override
	protected void bind(View view, Object row) {
		IntegralChangeVo vo = (IntegralChangeVo) row;
		TextView change = (TextView) view.findViewById(R.id.tv_blance_change);
		change.setText(vo.getChangeCN());
		change.setTextColor(getResources().getColor(vo.getTypeColor()));
		((TextView) view.findViewById(R.id.type)).setText(vo.getTypeCN());
		((TextView) view.findViewById(R.id.tv_blance)).setText(vo.getIntegralCN());
		((TextView) view.findViewById(R.id.tv_blance_time)).setText(vo.getTime());
		((TextView) view.findViewById(R.id.tv_bmark)).setText(vo.getImark());
	}
}
