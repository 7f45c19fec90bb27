/*
 * Collects a donor's name, phone and amount, then opens AuthActivity with the stored payment
 * identity. When AuthActivity returns successfully, the returned payment details are saved and the
 * donation is posted to the server. The pay_* and tel values come from the "accountImf"
 * preferences in initModule, go out with the intent, and the pay_* values are replaced by whatever
 * AuthActivity sends back. The name, phone and money captured on the confirm click are read again
 * in onActivityResult, so that click must come before the result arrives. A successful server
 * reply closes this screen with RESULT_OK.
 */
package com.obvavia.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.obvavia.R;
import com.obvavia.pub.Utils;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;
import com.zenbevio.activity.AuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捐赠付款
 */
public class LoveContentPayActivity extends MyActivity {

	private EditText nameEdit,phoneEdit,moneyEdit;
	/**
	 * name, phone and money hold the confirm-click input so it can be used after AuthActivity
	 * returns; the pay_* values start from preferences and are replaced by AuthActivity's result.
	 */
	private String name,phone,money,pay_name,pay_iden,pay_card,tel,userId;
	private Float lovenum;//需要更改的金额
	

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_love_content_pay);
	}

	@Override
	public void initModule() {
		setMyTitle("捐赠信息");
		setBackButton();
		// Each read defaults to an empty string, so a missing key gives "" rather than null, and
		// the phone field is prefilled with the stored tel.
		SharedPreferences sp = getSharedPreferences("accountImf",
				Context.MODE_PRIVATE);
		pay_name = sp.getString("pay_name", "");
		pay_iden = sp.getString("pay_iden", "");
		pay_card = sp.getString("pay_card", "");
		tel = sp.getString("tel", "");
		userId = sp.getString("id", "");
				
		nameEdit = (EditText) findViewById(R.id.love_pay_name_edit);
		phoneEdit = (EditText) findViewById(R.id.love_pay_phone_edit);
		phoneEdit.setText(tel);
		moneyEdit = (EditText) findViewById(R.id.love_pay_money_edit);
		Utils.setPricePoint(moneyEdit);
		TextView cutTextBtn=(TextView) findViewById(R.id.love_cut_textBtn);
		cutTextBtn.setOnClickListener(this);
		TextView addTextBtn=(TextView) findViewById(R.id.love_add_textBtn);
		addTextBtn.setOnClickListener(this);
		Button confirmBtn=(Button)findViewById(R.id.love_pay_confirm_btn);
		confirmBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.love_cut_textBtn:
			// The "0" prefix also leaves an ordinary amount unchanged, for example "12.5" becomes
			// "012.5", which parses to 12.5.
			lovenum = Float.parseFloat("0" + moneyEdit.getText().toString()); // 金额为空时按 0 计
			lovenum--;
			// Clamps at zero: 0.5 minus one is -0.5, so the field is reset to "0", while 3 becomes
			// 2.0 and is shown as "2.0".
			if(lovenum<=0){
				lovenum=(float) 0;
				moneyEdit.setText("0");
			}else{
			moneyEdit.setText(Float.toString(lovenum));
			}
			break;
		case R.id.love_add_textBtn:
			lovenum = Float.parseFloat("0" + moneyEdit.getText().toString()); // 金额为空时按 0 计
			lovenum++;
			// Float.toString always writes a decimal part, so an empty field followed by one add
			// shows "1.0".
			moneyEdit.setText(Float.toString(lovenum));
			break;
		case R.id.love_pay_confirm_btn:
			UsualTools.stopTooMuchClick();
			name = nameEdit.getText().toString().trim();
			if (name.equals("")) {
				UsualTools.showShortToast(getApplicationContext(),
						"请输入捐赠人姓名");
				break;
			}
			phone = phoneEdit.getText().toString().trim();
			// Each check that fails shows a toast and breaks out, so AuthActivity is only started
			// once name, phone and amount all pass.
			if (!UsualTools.isPhoneNumber(phone)) {
				UsualTools.showShortToast(getApplicationContext(),
						"请输入有效的手机号码");
				break;
			 }
			money = moneyEdit.getText().toString().trim();
			if (money.equals("")) {
				UsualTools.showShortToast(getApplicationContext(),
						"请输入捐赠金额");
				break;
			 }
			
			// The stored tel goes to AuthActivity, not the phone typed here; the typed phone is
			// only used later in the donation post.
			Intent toZenbeVio = new Intent(this, AuthActivity.class);
			toZenbeVio.putExtra("tel", tel);
			toZenbeVio.putExtra("money",money);
			toZenbeVio.putExtra("pay_name", pay_name);
			toZenbeVio.putExtra("pay_iden", pay_iden);
			toZenbeVio.putExtra("pay_card", pay_card);
			// This request code must match the one checked in onActivityResult, or the result is
			// ignored.
			startActivityForResult(toZenbeVio, 65286); 
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	// 捐赠传送数据
	private void lovePay(String name, String tel, String user_id,
			String love_type_id, String money, String pay_state, String no_order,
			String pay_name, String pay_iden, String pay_card) {
		// Posts all ten values as form body fields. In the callback, status "1" shows the server's
		// info, sets RESULT_OK and closes the screen, while any other status only shows the info.
		HttpUtils utils = new HttpUtils();
		String url = "https://www.donation-service.example/api/love/jz_love";
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("name", name);
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("love_type_id", love_type_id);
		params.addBodyParameter("money", money);
		params.addBodyParameter("pay_state", pay_state);
		params.addBodyParameter("no_order", no_order);
		params.addBodyParameter("pay_name", pay_name);
		params.addBodyParameter("pay_iden", pay_iden);
		params.addBodyParameter("pay_card", pay_card);
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject json = new JSONObject(result);
							
							if (json.getString("status").equals("1")) {
								UsualTools.showShortToast(
										getApplicationContext(),
										json.getString("info"));
								setResult(RESULT_OK);
								finish();
							} else {
								UsualTools.showShortToast(
										getApplicationContext(),
										json.getString("info"));
							}
						} catch (JSONException e) {
							// A reply that is not JSON, or that lacks status or info, ends up here
							// and only shows a data-error toast, leaving the screen open.
							UsualTools
									.showDataErrorToast(getApplicationContext());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UsualTools.showNetErrorToast(getApplicationContext());
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 65286 && resultCode == RESULT_OK) {
			
			
			// This block only runs for the confirm request code with RESULT_OK. The returned pay_*
			// values replace the fields and are committed to preferences, so the next donation
			// starts from them.
			String no_order = data.getStringExtra("no_order");
			pay_name = data.getStringExtra("pay_name");
			pay_iden = data.getStringExtra("pay_iden");
			pay_card = data.getStringExtra("pay_card");
			SharedPreferences sp = getSharedPreferences("accountImf",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("pay_name", pay_name);
			editor.putString("pay_iden", pay_iden);
			editor.putString("pay_card", pay_card);
			editor.commit();
					
			// Sends the name, phone and money captured on the confirm click, the love_type_id
			// extra from the intent that opened this screen, and a fixed pay_state value.
			lovePay(name, phone, userId, getIntent()
					.getStringExtra("love_type_id"), money, "PAY_STATE_TOKEN_PLACEHOLDER",
					no_order, pay_name, pay_iden, pay_card);
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initData() {

	}

	@Override
	public void setSpecialListener() {

	}

}
