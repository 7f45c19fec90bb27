/*
 * Collects a franchise application and posts it as form fields: name, age, job, phone, optional QQ
 * and WeChat, sex, agent level, and an area picked on a city-selection screen. The sex and level
 * radio groups update fields as they change. The area picker returns a City, whose parts are
 * joined into the area text. Submit checks the required fields in order, then sends the request
 * behind a reusable progress dialog, and closes the screen only when the server answers with
 * status "1". Focus on an edit field, or a tap on the area row, opens the login screen when the
 * user is logged out.
 */
package com.obvavia.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.obvavia.pub.Mconfig;
import com.obvavia.pub.Utils;
import com.obvavia.pub.cityselect.City;
import com.obvavia.pub.cityselect.CitySelectActivity;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要加盟
 */
public class JoinActivity extends MyActivity {
	private TextView areaText;
	private EditText nameEdit,phoneEdit,ageEdit,careerEdit,qqEdit,wechatEdit;
	private String sex = "男";
	/**
	 * Starts as "1", which matches the first level label, so a form submitted without touching the
	 * level group sends level 1.
	 */
	private String level = "1";
	/**
	 * Starts empty and is replaced by the City returned from the picker. It is passed back to the
	 * picker on each open.
	 */
	private City city = new City();
	private ProgressDialog dialog;
	
	@Override
	public void onCreate() {
		setContentView(R.layout.activity_join);
		// Called after setContentView because both radio groups are looked up in the inflated
		// layout.
		setSpecialListener();
	}

	@Override
	public void initModule() {
		setMyTitle("我要加盟");
		setBackButton();
		
		nameEdit = (EditText) findViewById(R.id.join_name_edit);
		//捕捉焦点，检测登录
		nameEdit.setOnFocusChangeListener(new CheckLogin());
		phoneEdit = (EditText) findViewById(R.id.join_phone_edit);
		phoneEdit.setOnFocusChangeListener(new CheckLogin());
		ageEdit = (EditText) findViewById(R.id.join_age_edit);
		ageEdit.setOnFocusChangeListener(new CheckLogin());
		careerEdit = (EditText) findViewById(R.id.join_career_edit);
		careerEdit.setOnFocusChangeListener(new CheckLogin());
		qqEdit = (EditText) findViewById(R.id.join_qq_edit);
		qqEdit.setOnFocusChangeListener(new CheckLogin());
		wechatEdit = (EditText) findViewById(R.id.join_wechat_edit);
		wechatEdit.setOnFocusChangeListener(new CheckLogin());
		areaText = (TextView) findViewById(R.id.join_agent_area_text);
		RelativeLayout areaLayout = (RelativeLayout) findViewById(R.id.join_agent_area_layout);
		areaLayout.setOnClickListener(this);

		//提交按钮
		Button commitBtn = (Button) findViewById(R.id.join_commit_btn);
		commitBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void setSpecialListener() {
		RadioGroup sexGroup = (RadioGroup) findViewById(R.id.join_sex_radioGroup);
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton sexRbtn = (RadioButton) findViewById(checkedId);
				sex = sexRbtn.getText().toString();
			}
		});
		
		RadioGroup levelGroup = (RadioGroup) findViewById(R.id.join_agent_level_radioGroup);
		levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton levelRbtn = (RadioButton) findViewById(checkedId);
				String levelText = levelRbtn.getText().toString().trim();
				// Only these two labels map to a level; a button with any other text leaves the
				// previous value in place.
				if (levelText.equals("省级代理")) 
				{
					level = Integer.toString(1);
				}
				else if (levelText.equals("市县区代理")) 
				{
					level = Integer.toString(2);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.join_agent_area_layout://地区
			//判断是否登录
			if (Utils.isLogin(JoinActivity.this)) 
			{
				// Reached only when logged in; otherwise the login screen opens and no picker is
				// shown.
				Intent toAreaSelect = new Intent(JoinActivity.this,CitySelectActivity.class);
				toAreaSelect.putExtra("city", city);
				startActivityForResult(toAreaSelect,Mconfig.AREA_SELECT_JOIN);
			}
			else 
			{
				Intent toLogin = new Intent(JoinActivity.this,LoginActivity.class);
				startActivity(toLogin);
			}
			break;
		case R.id.join_commit_btn://提交
			//判断是否过快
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
			// Phone is checked for format; age, name and job only for being non-empty.
			if (UsualTools.isPhoneNumber(phone)==false)
			{
				UsualTools.showShortToast(getApplicationContext(), "请输入有效的手机号码");
				break;
			}
			//qq
			String qq = qqEdit.getText().toString().trim();
			//微信
			String wechat = wechatEdit.getText().toString().trim();
			//地区
			String cityArea = areaText.getText().toString().trim();
			// QQ and WeChat are optional and may be sent as empty strings; the area is required
			// and is the last check.
			if (cityArea.equals("")) 
			{
				UsualTools.showShortToast(getApplicationContext(), "请选择地区");
				break;
			}
			// The area goes to the server as the joined display text, not as a separate id.
			joinApply(cityArea,name,phone,sex,age,level,career,qq,wechat);
			break;
		default:
			break;
		}
		// Runs after every click, including ones that stopped on a failed check.
		super.onClick(v);
	}
	
	/**
	 * 页面返回值处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
		case Mconfig.AREA_SELECT_JOIN:
			// Any result other than RESULT_OK leaves both the City and the area text unchanged.
			if(resultCode==RESULT_OK)
			{
				city  = data.getParcelableExtra("city");
				// Joins province, city and district with no separator. These three getters come
				// from the returned City.
				areaText.setText(city.getProvince()+city.getCity()+city.getDistrict());
			}
			break;
		}
	}
	
	/**
	 * 快捷加盟申请
	 */
	private void joinApply(String area,String name,String phone,String sex,String age,String level,
			String career,String qq,String wechat)
	{
		// Created once and reused on later submits; both callbacks dismiss it.
		if (dialog == null) 
		{
			dialog = Mdialog.showProgressDialog(this, "正在提交数据，请稍后...");
		}
		else 
		{ 
			dialog.show();
		}
		
		HttpUtils utils = new HttpUtils();
		String url = "https://www.charity-app.example/api/join/add";
		RequestParams params = new RequestParams();
		// Server keys differ from field names: career is sent as "job", level as "level_id", area
		// as "areaid" and WeChat as "weixin".
		params.addBodyParameter("tel", phone);
		params.addBodyParameter("name", name);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("areaid", area);
		params.addBodyParameter("age", age);
		params.addBodyParameter("level_id", level);
		params.addBodyParameter("job", career);
		params.addBodyParameter("qq", qq);
		params.addBodyParameter("weixin", wechat);
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					// Status "1" shows the server's "info" text and closes the screen; any other
					// status shows "info" and keeps the form. A missing key or a body that is not
					// JSON falls into the catch.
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
					UsualTools.showDataErrorToast(getApplicationContext());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure closes the dialog and shows an error toast, with the form left
				// as it was.
				dialog.dismiss();
				UsualTools.showNetErrorToast(getApplicationContext());
			}
		});
	}
	
	

	/**
	 * 焦点回调事件对象 class
	 */
	class CheckLogin implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Fires on focus loss as well as gain; while logged out, each change opens the login
			// screen.
			if (Utils.isLogin(JoinActivity.this) == false) 
			{
				Intent toLogin = new Intent(JoinActivity.this,LoginActivity.class);
				startActivity(toLogin);
			}
		}
	}
	
}
