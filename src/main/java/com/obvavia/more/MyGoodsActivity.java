/*
 * Shows the user's purchased goods ("我的投资") in a list and opens a detail screen for a tapped row.
 * onCreate sets the layout and starts the request. initModule builds the list, the adapter and the
 * shared myGoodsList; the request callback fills that list and refreshes the adapter, and the item
 * click reads from it. The user id comes from the "accountImf" preferences.
 */
package com.obvavia.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.style.Mdialog;
import com.obvavia.R;
import com.obvavia.entity.MyGoodsEntity;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodsActivity extends MyActivity  {

	private ListView myGoodsListview;
	/**
	 * Shared between the adapter, the request callback that adds to it, and the item click handler
	 * that reads by position. It is created in initModule.
	 */
	private List<MyGoodsEntity> myGoodsList;
	private MyGoodsAdapter adapter;
	private ProgressDialog dialog;
	
	
	/**
	 * The request callback uses myGoodsList and adapter, which initModule creates.
	 */
	@Override
	public void onCreate() {
	
		this.setContentView(R.layout.activity_more_mygoods);
		getMyInvestData();

	}

	@Override
	public void initModule() {

		setMyTitle("我的投资");
		setBackButton();
		
		myGoodsListview = (ListView) findViewById(R.id.more_mygoods_listview);
		myGoodsList = new ArrayList<MyGoodsEntity>();
		adapter = new MyGoodsAdapter(this, myGoodsList);
		myGoodsListview.setAdapter(adapter);

	}

	/**
	 * Posts the stored user id to my_goods_list. When status is "1", each object in data becomes a
	 * MyGoodsEntity and is appended to myGoodsList, and the adapter is refreshed. A JSON error
	 * shows the data-error toast, and a network failure dismisses the dialog and shows the
	 * net-error toast.
	 */
	private void getMyInvestData()
	{	
		// The first call only creates the dialog through Mdialog; a later call, when the dialog
		// already exists, calls show on it.
		if(dialog == null){
			dialog = Mdialog.createProgressDialog(getApplicationContext());
		}else{
			 dialog.show();
		}
		SharedPreferences sp = getSharedPreferences("accountImf", Context.MODE_PRIVATE);
		// An empty string is sent when no id has been saved.
		String userId = sp.getString("id", "");
		HttpUtils utils = new HttpUtils();
		String url = "https://www.paycenter.example/api/user/my_goods_list";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userId);
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");					
					// Status is compared as a string, so a reply that is not "1" leaves the list
					// unchanged.
					if (status.equals("1")) {
						JSONArray array = object.getJSONArray("data");						
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							MyGoodsEntity entity = new MyGoodsEntity();
							
							String total_income = item.getString("total_income");
							entity.setTotal_income(total_income);						
							String total_money = item.getString("total_money");
							entity.setTotal_money(total_money);
							String title = item.getString("title");
							entity.setTitle(title);
							String price = item.getString("price");
							entity.setPrice(price);
							String m_income = item.getString("m_income");
							entity.setM_income(m_income);
							String total_time = item.getString("total_time");
							entity.setTotal_time(total_time);
							String num = item.getString("num");
							entity.setNum(num);	
							String buy_time = item.getString("buy_time");
							entity.setBuy_time(buy_time);	
							String work_time = item.getString("work_time");
							entity.setWork_time(work_time);
							String to_time = item.getString("to_time");
							entity.setTo_time(to_time);	
							String pay_ment = item.getString("pay_ment");
							entity.setPay_ment(pay_ment);
							String buy_rule = item.getString("buy_rule");
							entity.setBuy_rule(buy_rule);
							String pay_time = item.getString("pay_time");
							entity.setPay_time(pay_time);
							
							myGoodsList.add(entity);
						
						}
						// The same list object is passed back, so the adapter keeps the reference
						// it already had.
						adapter.dataChange(myGoodsList);
						

					}					
				} catch (JSONException e) {
					UsualTools.showDataErrorToast(getApplicationContext());
				
				}
				
			
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
						
				dialog.dismiss();
				UsualTools.showNetErrorToast(getApplicationContext());		
				
			}
		});
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void setSpecialListener() {
		// Copies every field of the tapped entity except total_income into a Bundle under the same
		// key names, then opens MyGoodsContentActivity with it. Position indexes myGoodsList
		// directly, so the list must stay in step with what the adapter shows.
		myGoodsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MyGoodsEntity myGoods = myGoodsList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("title", myGoods.getTitle());
				bundle.putString("m_income", myGoods.getM_income());
				bundle.putString("total_time", myGoods.getTotal_time());
				bundle.putString("price", myGoods.getPrice());
				bundle.putString("num", myGoods.getNum());
				bundle.putString("total_money", myGoods.getTotal_money());
				bundle.putString("buy_time", myGoods.getBuy_time());
				bundle.putString("work_time", myGoods.getWork_time());
				bundle.putString("to_time", myGoods.getTo_time());
				bundle.putString("pay_ment", myGoods.getPay_ment());
				bundle.putString("buy_rule", myGoods.getBuy_rule());
				bundle.putString("pay_time", myGoods.getPay_time());
				
				Intent intent = new Intent(MyGoodsActivity.this, MyGoodsContentActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
				
			}
		});
		
	}

}
