/*
 * Collects an aid application (name, age, job, phone, amount, sex, address, details and a date)
 * and posts it to the server as form fields. Address and details are edited on a separate screen
 * started for a result; the date comes from a popup of three wheels (year, month, day) whose day
 * range follows the chosen month. On submit, the first empty or invalid field stops with a toast.
 * Otherwise a progress dialog covers the request until the callback closes it, and the screen
 * finishes only when the server answers with status "1". Any focus on an edit field opens the
 * login screen while the user is logged out.
 */
package com.obvavia.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.style.Mdialog;
import com.obvavia.R;
import com.obvavia.loginAndRegister.LoginActivity;
import com.obvavia.pub.Utils;
import com.obvavia.pub.date.widget.NumericWheelAdapter;
import com.obvavia.pub.date.widget.OnWheelScrollListener;
import com.obvavia.pub.date.widget.WheelView;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要申请救助页面
 */
public class HelpActivity extends MyActivity{
	private EditText nameEdit,ageEdit,careerEdit,phoneEdit,moneyEdit;
	private TextView timeText,addressText,explainText;
	/**
	 * Defaults to the first option's label and is replaced by the checked radio button's text,
	 * which is sent unchanged as "sex".
	 */
	private String sex = "男";
	/**
	 * Set by getDataPick and read later by scrollListener and the set button, so they always point
	 * at the wheels of the latest popup.
	 */
	private WheelView year,month,day,hour,mins;
	/**
	 * Holds the popup that is open; the dismiss listener clears it, so it is null whenever no
	 * picker is showing.
	 */
	PopupWindow menuWindow;
	private LayoutInflater inflater = null;
	
	/**
	 * Created on the first submit and reused by later ones; both request callbacks dismiss it.
	 */
	private ProgressDialog dialog;
	

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_help);
		// Runs after setContentView because it looks up the radio group in the inflated layout.
		setSpecialListener();
	}

	@Override
	public void initModule() {
		setMyTitle("我要申请救助");
		setBackButton();
		// Kept for getDataPick, which inflates a new picker view each time the date field is
		// tapped.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		nameEdit = (EditText) findViewById(R.id.help_name_edit);
		//捕捉焦点，检测登录
		nameEdit.setOnFocusChangeListener(new CheckLogin());
		ageEdit = (EditText) findViewById(R.id.help_age_edit);
		ageEdit.setOnFocusChangeListener(new CheckLogin());
		careerEdit = (EditText) findViewById(R.id.help_career_edit);
		careerEdit.setOnFocusChangeListener(new CheckLogin());
		phoneEdit = (EditText) findViewById(R.id.help_phone_edit);
		phoneEdit.setOnFocusChangeListener(new CheckLogin());
		moneyEdit = (EditText) findViewById(R.id.help_money_edit);
		moneyEdit.setOnFocusChangeListener(new CheckLogin());
		//选择器
		timeText = (TextView) findViewById(R.id.help_time_text);
		timeText.setOnClickListener(this);
		addressText = (TextView) findViewById(R.id.help_address_text);
		explainText = (TextView) findViewById(R.id.help_explain_text);
		RelativeLayout addressLayout = (RelativeLayout) findViewById(R.id.help_address_layout);
		addressLayout.setOnClickListener(this);
		RelativeLayout explainLayout = (RelativeLayout) findViewById(R.id.help_explain_layout);
		explainLayout.setOnClickListener(this);
		//提交按钮
		Button commitBtn = (Button) findViewById(R.id.help_commit_btn);
		commitBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void setSpecialListener() {
		RadioGroup sexGroup = (RadioGroup) findViewById(R.id.help_sex_radioGroup);
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton sexRbtn = (RadioButton) findViewById(checkedId);
				// The checked id is resolved back to its button, so the stored value is the
				// button's visible label, not an id.
				sex = sexRbtn.getText().toString();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.help_address_layout://选择地址
			Intent toAddress = new Intent(HelpActivity.this,HelpDetailActivity.class);
			toAddress.putExtra("title", "编辑地址");
			toAddress.putExtra("hint", "请输入详细家庭地址");
			toAddress.putExtra("content", addressText.getText());
			// Both editors use request code 1; onActivityResult tells them apart by the result
			// code the editor returns (1 for address, 2 for details).
			startActivityForResult(toAddress, 1);
			break;
		case R.id.help_explain_layout://说明详情
			Intent toExplain = new Intent(HelpActivity.this,HelpDetailActivity.class);
			toExplain.putExtra("title", "编辑详情");
			toExplain.putExtra("hint", "请输入要救助项目详情，并注明救助推荐单位名称及联系人电话");
			toExplain.putExtra("content", explainText.getText());
			startActivityForResult(toExplain, 1);
			break;
		case R.id.help_time_text://选择救助时间
			// Builds new wheels and a new popup on every tap, so no earlier wheel state carries
			// over.
			showPopwindow(getDataPick());
			break;
		case R.id.help_commit_btn://提交信息
			UsualTools.stopTooMuchClick();
			//姓名
			String name = nameEdit.getText().toString().trim();
			if (name.equals("")) 
			{
				UsualTools.showShortToast(getApplicationContext(), "请输入姓名");
				break;
			}
			//年龄
			String age = ageEdit.getText().toString().trim();
			if (age.equals("")) 
			{
				UsualTools.showShortToast(getApplicationContext(), "请输入年龄");
				break;
			}
			//职业
			String career = careerEdit.getText().toString().trim();
			if (career.equals("")) 
			{
				UsualTools.showShortToast(getApplicationContext(), "请输入职业");
				break;
			}
			//手机
			String phone = phoneEdit.getText().toString().trim();
			// The phone is checked for format rather than just emptiness; an empty string goes
			// through the same check.
			if (UsualTools.isPhoneNumber(phone)==false)
			{
				UsualTools.showShortToast(getApplicationContext(), "请输入有效的手机号码");
				break;
			}
			//地址
			String address = addressText.getText().toString().trim();
			if (address.equals("")) 
			{
				UsualTools.showShortToast(getApplicationContext(), "亲，请输入家庭地址");
				break;
			}
			//救助详情
			String explain = explainText.getText().toString().trim();
			if (explain.equals("")) 
			{
				UsualTools.showShortToast(getApplicationContext(), "亲，请输入救助项目详情");
				break;
			}
			//救助额度
			String money = moneyEdit.getText().toString().trim();
			if (money.equals("")) 
			{
				UsualTools.showShortToast(getApplicationContext(), "请输入救助额度");
				break;
			}
			//救助时间
			String time = timeText.getText().toString().trim();
			if (time.equals("")) 
			{
				UsualTools.showShortToast(getApplicationContext(), "请选择救助时间");
				break;
			}
			
			// Reached only when every check above passes; each failed check breaks out of the
			// switch before this call.
			helpApply(name,phone,sex,age,career,address,explain,money,time);
			
			break;
		default:
			break;
		}
		// Runs for every click, including clicks that stopped on a failed check, because break
		// leaves only the switch.
		super.onClick(v);
	}

	/**
	 * 爱心救助申请
	 */
	private void helpApply(String name,String phone,String sex,String age,String career,String address,String explain,String money,String time)
	{
		// The first submit creates and shows the dialog; later submits show the same instance
		// again.
		if (dialog == null) 
		{
			dialog = Mdialog.showProgressDialog(this, "正在提交数据，请稍后...");
		}
		else 
		{
			dialog.show();
		}
		HttpUtils utils = new HttpUtils();
		String url = "https://www.charity-app.example/api/love/help";
		RequestParams params = new RequestParams();
		// Form values map to server keys here: career is sent as "job", address as "addr", phone
		// as "tel" and the picked date as "help_time".
		params.addBodyParameter("name", name);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("age", age);
		params.addBodyParameter("job", career);
		params.addBodyParameter("addr", address);
		params.addBodyParameter("tel", phone);
		params.addBodyParameter("explain", explain);
		params.addBodyParameter("money", money);
		params.addBodyParameter("help_time", time);
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed before parsing, so the dialog closes even when the body is not valid
				// JSON.
				dialog.dismiss();
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					// Status "1" counts as accepted: the server's "info" text is shown and the
					// screen closes. Any other status shows "info" and keeps the form so it can be
					// corrected.
					if (json.getString("status").equals("1")) 
					{
						UsualTools.showShortToast(getApplicationContext(), json.getString("info"));
						finish();
					}
					else 
					{
						UsualTools.showShortToast(getApplicationContext(), json.getString("info"));
					}
				} catch (JSONException e) {
					// Also catches a missing "status" or "info" key, since getString throws
					// JSONException for absent keys.
					UsualTools.showDataErrorToast(getApplicationContext());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network errors only close the dialog and show a toast; the form keeps its values
				// for a retry.
				dialog.dismiss();
				UsualTools.showNetErrorToast(getApplicationContext());
			}
		});
	
		
	}
	
	
	/**
	 * 页面返回值处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
		case 1:
			//地址
			if(resultCode == 1)
			{
				String content = data.getStringExtra("content");
				addressText.setText(content);
			}
			//救助详情
			if(resultCode == 2)
			{
				String content = data.getStringExtra("content");
				explainText.setText(content);
			}
			break;
		}
	}

	
	
	
	
	
	/**
	 * 时间选择器
	 */
	private void showPopwindow(View view) {
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		// A non-null background lets touches outside the popup and the back key dismiss it.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the reference here is what keeps menuWindow null between pickers.
				menuWindow = null;
			}
		});
	}

	/**
	 * 时间选择器
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);

		View view = inflater.inflate(R.layout.dialog_datapick, null);

		year = (WheelView) view.findViewById(R.id.date_year);
		// Wheel index maps to year as index + 1950, so index 0 is 1950 and index 100 is 2050.
		year.setAdapter(new NumericWheelAdapter(1950, 2050));
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.date_month);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.date_day);
		// Must follow the assignment of day, because initDay sets the adapter on that field.
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);

		// Starts on today's date. For 5 March 2024 the indices are 74, 2 and 4.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		
		// 设置
		Button bt = (Button) view.findViewById(R.id.date_set);
		
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turns indices back into a date with no zero padding. Indices 74, 2 and 4 give
				// "2024-3-5", even though the day wheel shows "05".
				String str = (year.getCurrentItem() + 1950) + "-" + ((month.getCurrentItem() + 1)) + "-"
						+ (day.getCurrentItem() + 1);
				timeText.setText(str);
				menuWindow.dismiss();
			}
		});
		// 取消
		Button cancel = (Button) view.findViewById(R.id.date_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});

		return view;
	}

	/**
	 * Returns the month length for 1-based months. Any year divisible by 4 gets a 29-day February:
	 * 2024 gives 29, 2023 gives 28, April gives 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	private void initDay(int year, int month) {
		// Replaces the day wheel's adapter with 1..length, formatted as two digits.
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
	}

	/**
	 * Wheel scrolled listener
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			// Reads both wheels, not only the one scrolled. Moving month to 2 while year shows
			// 2023 rebuilds the day wheel with 28 entries. The day wheel has no listener of its
			// own.
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月

			initDay(n_year, n_month);

		}
	};
	
	
	/**
	 * 焦点回调事件对象 class
	 */
	class CheckLogin implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs on both gaining and losing focus, since hasFocus is not checked; while logged
			// out, each focus change opens the login screen again.
			if (Utils.isLogin(HelpActivity.this) == false) 
			{
				Intent toLogin = new Intent(HelpActivity.this,LoginActivity.class);
				startActivity(toLogin);
			}
		}
	}
	
	
	
}
