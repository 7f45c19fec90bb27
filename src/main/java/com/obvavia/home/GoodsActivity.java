/*
 * Shows a list of goods fetched as JSON from a goods_list endpoint and opens a detail screen for
 * the tapped entry. initModule builds the ListView, the shared goodsList, a GoodsAdapter that
 * reads that same list, and the progress dialog, then starts the first fetch. All of these must
 * exist before getGoodsData or the click listener run. Each fetch shows the dialog, sends a GET,
 * parses each item of data into a GoodsEntity and hands the list to the adapter. A tap passes the
 * entity's fields to GoodsContentActivity under request code 99, and an OK result from it runs
 * refreshGoodsData, which replaces the list contents.
 */
package com.obvavia.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.httputils.HttpUtils;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.style.Mdialog;
import com.obvavia.R;
import com.obvavia.entity.GoodsEntity;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends MyActivity{
	
	private ListView goodsListview;
	
	/**
	 * Shared with the adapter: the same instance goes to its constructor and to dataChange, so the
	 * click handler's get(position) returns the entity shown in that row.
	 */
	private List<GoodsEntity> goodsList;
	private GoodsAdapter adapter;
	
	/**
	 * Created once in initModule and shown at the start of each fetch; both callbacks of each
	 * fetch dismiss it.
	 */
	private ProgressDialog dialog;
	
	public static final int REFRESH_LISTVIEW = 0xff04;
	
	@Override
	public void onCreate() {
		setContentView(R.layout.activity_goods);
	}

	@Override
	public void initModule() {
		setMyTitle("我要赚钱");
		setBackButton();
		goodsListview = (ListView) findViewById(R.id.goods_listview);
		goodsList = new ArrayList<GoodsEntity>();
		adapter = new GoodsAdapter(this, goodsList);
		goodsListview.setAdapter(adapter);
		// Must exist before getGoodsData, which calls dialog.show() at once.
		dialog = Mdialog.createProgressDialog(this);
		getGoodsData();
	}
	
	/**
	 * 获取商品信息
	 */
	public void getGoodsData(){
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		String url = "http://www.goods-api.example/api/goods/goods_list";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				String result = responseInfo.result;
				JSONObject root;
				try {
					root = new JSONObject(result);
					// Items are read only when status is the string "1"; any other status adds
					// nothing but still reaches dataChange.
					String status = root.getString("status");
					if(status.equals("1")){
						JSONArray data = root.getJSONArray("data");
						// getString throws JSONException when a key is missing, which jumps to the
						// catch and skips dataChange. For example, if the third of three items
						// lacks "price", the first two are already in goodsList but the adapter is
						// not told.
						for(int i=0;i<data.length();i++){
							JSONObject item = data.getJSONObject(i);
							GoodsEntity goodsEntity = new GoodsEntity();
							goodsEntity.setId(item.getString("id"));
							goodsEntity.setTitle(item.getString("title"));
							goodsEntity.setIntro(item.getString("intro"));
							goodsEntity.setPrice(item.getString("price"));
							goodsEntity.setM_income(item.getString("m_income"));
							goodsEntity.setTotal_time(item.getString("total_time"));
							goodsEntity.setCountdown(item.getString("countdown"));
							goodsEntity.setRest_num(item.getString("rest_num"));
							goodsEntity.setWork_time(item.getString("work_time"));
							goodsEntity.setTo_time(item.getString("to_time"));
							goodsEntity.setPay_ment(item.getString("pay_ment"));
							goodsEntity.setBuy_rule(item.getString("buy_rule"));
							goodsEntity.setPay_time(item.getString("pay_time"));
							goodsEntity.setIncentive_policies(item.getString("incentive_policies"));
							goodsEntity.setIs_end(item.getString("is_end"));
							goodsEntity.setIs_over(item.getString("is_over"));
							// Appends to the existing contents without clearing them;
							// refreshGoodsData is the path that replaces the contents.
							goodsList.add(goodsEntity);
						}
					}
					adapter.dataChange(goodsList);
				} catch (JSONException e) {
					// Also reached when the body is not a JSON object or lacks status or data.
					UsualTools.showDataErrorToast(getApplicationContext());
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Dismissed here too, so a network failure does not leave the dialog on screen.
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
		// Uses goodsListview, which is only assigned in initModule.
		goodsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes goodsList directly, which lines up with the rows because the
				// adapter renders this same list and no header view is added here.
				GoodsEntity goodsEntity = goodsList.get(position);
				Bundle bundle = new Bundle();
				// The keys repeat the JSON field names; intro is the only parsed field not passed
				// on.
				bundle.putString("id", goodsEntity.getId());
				bundle.putString("title", goodsEntity.getTitle());
				bundle.putString("m_income", goodsEntity.getM_income());
				bundle.putString("total_time", goodsEntity.getTotal_time());
				bundle.putString("price", goodsEntity.getPrice());
				bundle.putString("countdown", goodsEntity.getCountdown());
				bundle.putString("rest_num", goodsEntity.getRest_num());
				bundle.putString("work_time", goodsEntity.getWork_time());
				bundle.putString("to_time", goodsEntity.getTo_time());
				bundle.putString("pay_ment", goodsEntity.getPay_ment());
				bundle.putString("buy_rule", goodsEntity.getBuy_rule());
				bundle.putString("pay_time", goodsEntity.getPay_time());
				bundle.putString("incentive_policies", goodsEntity.getIncentive_policies());
				bundle.putString("is_over", goodsEntity.getIs_over());
				bundle.putString("is_end", goodsEntity.getIs_end());
				Intent intent = new Intent(GoodsActivity.this,GoodsContentActivity.class);
				intent.putExtras(bundle);
				// Request code 99 is what onActivityResult matches to trigger a refresh.
				startActivityForResult(intent,99);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK together with code 99 refetches; leaving the detail screen any other way
		// keeps the current list.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case 99://单击查看商品详情
				refreshGoodsData();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the same request and applies the same parsing as getGoodsData, but builds the items in
	 * a fresh list first. goodsList is cleared and refilled only after the whole response parses,
	 * so a JSONException leaves the displayed list unchanged.
	 */
	public void refreshGoodsData(){
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		String url = "http://www.goods-api.example/api/goods/goods_list";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				String result = responseInfo.result;
				JSONObject root;
				List<GoodsEntity> newGoodsList = new ArrayList<GoodsEntity>();
				try {
					root = new JSONObject(result);
					String status = root.getString("status");
					if(status.equals("1")){
						JSONArray data = root.getJSONArray("data");
						for(int i=0;i<data.length();i++){
							JSONObject item = data.getJSONObject(i);
							GoodsEntity goodsEntity = new GoodsEntity();
							goodsEntity.setId(item.getString("id"));
							goodsEntity.setTitle(item.getString("title"));
							goodsEntity.setIntro(item.getString("intro"));
							goodsEntity.setPrice(item.getString("price"));
							goodsEntity.setM_income(item.getString("m_income"));
							goodsEntity.setTotal_time(item.getString("total_time"));
							goodsEntity.setCountdown(item.getString("countdown"));
							goodsEntity.setRest_num(item.getString("rest_num"));
							goodsEntity.setWork_time(item.getString("work_time"));
							goodsEntity.setTo_time(item.getString("to_time"));
							goodsEntity.setPay_ment(item.getString("pay_ment"));
							goodsEntity.setBuy_rule(item.getString("buy_rule"));
							goodsEntity.setPay_time(item.getString("pay_time"));
							goodsEntity.setIncentive_policies(item.getString("incentive_policies"));
							goodsEntity.setIs_end(item.getString("is_end"));
							goodsEntity.setIs_over(item.getString("is_over"));
							newGoodsList.add(goodsEntity);
						}
					}
					// Clears and refills the same instance instead of assigning a new one, because
					// the adapter and the click handler both hold this reference. When status is
					// not "1", newGoodsList is empty and the list is emptied.
					goodsList.clear();
					goodsList.addAll(newGoodsList);
					adapter.dataChange(goodsList);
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
}
