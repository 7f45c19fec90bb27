/*
 * Main screen that switches between a home panel of four entry buttons and a container holding
 * either the safety or the more fragment. onClick sends entry buttons to their activities and tab
 * taps to showHome or showFragment. Both of those toggle which of the two areas is visible and
 * recolour the tabs through selectTab. The more tab needs a login: without one it starts the login
 * page, and onActivityResult opens the fragment once the login returns OK.
 */
package com.obvavia;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.home.GoodsActivity;
import com.obvavia.home.JoinActivity;
import com.obvavia.home.LoanActivity;
import com.obvavia.home.LoveActivity;
import com.obvavia.loginAndRegister.Login2Activity;
import com.obvavia.more.MoreFragment;
import com.obvavia.pub.Mconfig;
import com.obvavia.pub.Utils;
import com.obvavia.pub.extendsclass.MyActivity;
import com.obvavia.safety.SafetyFragment;

/**
 * 主界面：首页入口 + 底部 首页/安全/更多 三个标签
 */
public class MainActivity extends MyActivity {

	private LinearLayout homeLayout;// 首页入口
	private FrameLayout fragmentContainer;// 安全、更多页面容器
	private TextView homeTab;
	private TextView safetyTab;
	private TextView moreTab;

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initModule() {
		setMyTitle(getString(R.string.app_name));
		homeLayout = (LinearLayout) findViewById(R.id.main_home_layout);
		fragmentContainer = (FrameLayout) findViewById(R.id.main_fragment_container);
		setTextViewListener(R.id.main_goods_btn);
		setTextViewListener(R.id.main_loan_btn);
		setTextViewListener(R.id.main_join_btn);
		setTextViewListener(R.id.main_love_btn);
		// setTextViewListener returns the view it wires up; the three tab views are kept because
		// selectTab recolours them.
		homeTab = setTextViewListener(R.id.main_tab_home);
		safetyTab = setTextViewListener(R.id.main_tab_safety);
		moreTab = setTextViewListener(R.id.main_tab_more);
	}

	@Override
	public void initData() {
		// The home panel is the starting state, with the home tab highlighted.
		showHome();
	}

	@Override
	public void setSpecialListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_goods_btn:// 我要赚钱
			startActivity(new Intent(this, GoodsActivity.class));
			break;
		case R.id.main_loan_btn:// 我要借款
			startActivity(new Intent(this, LoanActivity.class));
			break;
		case R.id.main_join_btn:// 我要加盟
			startActivity(new Intent(this, JoinActivity.class));
			break;
		case R.id.main_love_btn:// 我要捐款
			startActivity(new Intent(this, LoveActivity.class));
			break;
		case R.id.main_tab_home:
			showHome();
			break;
		case R.id.main_tab_safety:
			// A new fragment instance is built on every tap, so it does not keep state between tab
			// switches.
			showFragment(new SafetyFragment(), safetyTab);
			break;
		case R.id.main_tab_more:
			// 未登录先登录
			if (Utils.isLogin(this)) {
				showFragment(new MoreFragment(), moreTab);
			} else {
				Intent toLogin = new Intent(this, Login2Activity.class);
				// The request code ties the result back to onActivityResult below; the tab stays
				// unchanged until the login returns.
				startActivityForResult(toLogin, Mconfig.LOGIN_MAINACTIVITY);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login from this request opens the more page; a cancelled login leaves
		// the current view as it was.
		if (requestCode == Mconfig.LOGIN_MAINACTIVITY && resultCode == RESULT_OK) {
			showFragment(new MoreFragment(), moreTab);
		}
	}

	// 显示首页入口
	private void showHome() {
		homeLayout.setVisibility(View.VISIBLE);
		// The last fragment stays attached and is only hidden, so switching back to a tab replaces
		// it with a fresh one.
		fragmentContainer.setVisibility(View.GONE);
		selectTab(homeTab);
	}

	// 显示安全或更多页面
	private void showFragment(Fragment fragment, TextView tab) {
		// replace removes whatever fragment the container held before adding the new one.
		getFragmentManager().beginTransaction()
				.replace(R.id.main_fragment_container, fragment).commit();
		homeLayout.setVisibility(View.GONE);
		fragmentContainer.setVisibility(View.VISIBLE);
		selectTab(tab);
	}

	// 选中的标签变色
	private void selectTab(TextView tab) {
		// All three tabs are greyed first, so exactly one stays highlighted.
		homeTab.setTextColor(Color.GRAY);
		safetyTab.setTextColor(Color.GRAY);
		moreTab.setTextColor(Color.GRAY);
		tab.setTextColor(Color.parseColor("#E8541E"));
	}

}
