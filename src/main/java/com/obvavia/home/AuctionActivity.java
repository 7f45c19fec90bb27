/*
 * Shows a list of charity sale items fetched from the server and opens a detail screen when one is
 * tapped. initModule builds the list view and binds the adapter to the activity's own auctionList,
 * and getAuctionData fills that same list from an asynchronous GET before telling the adapter to
 * redraw. The click listener reads items from auctionList by position, so list order and adapter
 * order must stay the same.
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
import com.obvavia.entity.AuctionEntity;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionActivity extends MyActivity {
	private ListView auctionListView;
	private List<AuctionEntity> auctionList = new ArrayList<AuctionEntity>();
	private AuctionAdapter adapter;
	/**
	 * Created on the first load and kept; a later call to getAuctionData calls show() on the
	 * existing instance instead of creating a new one.
	 */
	private ProgressDialog dialog;
	@Override
	public void onCreate() {
		setContentView(R.layout.activity_auction);
		getAuctionData();
	}

	@Override
	public void initModule() {
		setMyTitle("慈善义卖");
		setBackButton();
		auctionListView = (ListView) findViewById(R.id.love_auction_listview);
		adapter = new AuctionAdapter(getApplicationContext(), auctionList);
		auctionListView.setAdapter(adapter);
	}

	/**
	 * Shows progress, sends the GET and, on success, appends every parsed item to auctionList;
	 * failure or a bad response only shows a toast.
	 */
	public void getAuctionData(){
		if(dialog == null){
			dialog = Mdialog.createProgressDialog(this);
		}else{
			dialog.show();
		}
		HttpUtils utils = new HttpUtils();
		String url = "http://www.charity-auction.example/api/auction/auction_list";
		utils.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed before parsing so it closes even when the JSON is
				// rejected.
				dialog.dismiss();
				String result = responseInfo.result;
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					// Only status "1" fills the list; any other status leaves it unchanged and
					// shows no message.
					if(status.equals("1")){
						JSONArray array = object.getJSONArray("data");
						// Each element must carry all eight keys; getString throws on a missing
						// one, which ends the loop with the earlier items already added and shows
						// the data error toast.
						for(int i = 0; i < array.length(); i++){
							AuctionEntity entity = new AuctionEntity();
							JSONObject item = array.getJSONObject(i);
							String id = item.getString("id");
							String title = item.getString("title");
							String img = item.getString("img");
							String price = item.getString("price");
							String num  = item.getString("num");
							String time = item.getString("time");
							String rest_num = item.getString("rest_num");
							String is_over = item.getString("is_over");
							entity.setId(id);
							entity.setTitle(title);
							entity.setImg(img);
							entity.setPrice(price);
							entity.setNum(num);
							entity.setTime(time);
							entity.setRest_num(rest_num);
							entity.setIs_over(is_over);
							auctionList.add(entity);
						}
						// The adapter already holds this same list object, so the call mainly
						// triggers a redraw.
						adapter.dataChange(auctionList);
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
		auctionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes auctionList directly, which matches the adapter because it
				// renders that list and uses the position as the item id.
				AuctionEntity entity = auctionList.get(position);
				// The detail URL is the content endpoint with the item id appended; the id also
				// travels on its own so the next screen can report the purchase against it.
				String contentUrl = "http://www.charity-auction.example/api/auction/auction_content/"+entity.getId();
				Bundle bundle = new Bundle();
				bundle.putString("url", contentUrl);
				bundle.putString("id", entity.getId());
				bundle.putString("title", entity.getTitle());
				bundle.putString("img", entity.getImg());
				bundle.putString("price", entity.getPrice());
				bundle.putString("rest_num", entity.getRest_num());
				Intent intent = new Intent(AuctionActivity.this,AuctionContentActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
