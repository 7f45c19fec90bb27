/*
 * Shows the "more" screen: the user's avatar and nickname, a server-driven list of content
 * columns, and rows for account, goods, code, share, update and logout. When the view is created
 * it starts the column-list and account requests; their callbacks fill moreList through the
 * adapter and set the nickname. When the account reply names a head image, getPicture starts a
 * thread running runnable, which downloads the bytes into picByte and posts message 1 to handle,
 * which decodes them on the main thread. Tapping the account row registers a receiver whose
 * broadcasts make getAccountData run again.
 */
package com.obvavia.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.obvavia.BaseWebActivity;
import com.obvavia.MainActivity;
import com.obvavia.R;
import com.obvavia.entity.MorelistEntity;
import com.obvavia.service.UpdateService;
import com.tools.UsualTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MoreFragment -- 更多模块
 */
public class MoreFragment extends Fragment implements View.OnClickListener{

	private View view;
	private ImageView headImage;
	private TextView nicknameText;
	private RelativeLayout myGoodsLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout codeLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout exitLayout;
	private ListView moreItemListView;
	private MorelistAdapter adapter;
	
	/**
	 * The same list object is handed to MorelistAdapter and later passed back through dataChange,
	 * so the fragment and the adapter read one shared list.
	 */
	private List<MorelistEntity> moreList = new ArrayList<MorelistEntity>();
	
	private String tel_account;
	private String head_url;
	private String nickname;
	/**
	 * Set only when the version check reports is_new 0; the update dialog's buttons read it when
	 * they are tapped.
	 */
	private String down_url;
	/**
	 * Phone number with every character after the fourth replaced by '*', shown when the server
	 * has no nickname and sent to AccountActivity instead of the nickname.
	 */
	private String nick_phone;
	/**
	 * Installed versionCode, sent as "ver" by both user requests; stays 0 if the package lookup
	 * fails before it is ever set.
	 */
	private int ver;
	
	private IntentFilter intentFilter;
	private EditAccountBroadcastReceiver editAccountBroadcastReceiver;
	
	/**
	 * picByte is written by the download thread and read by handle on the main thread; bitmap
	 * keeps the decoded avatar so the account row can pass it on.
	 */
	private byte [] picByte;
	private Bitmap bitmap;
	/**
	 * Created as a field, so it is bound to the thread that builds the fragment, and that thread
	 * then runs handleMessage. What 1 means runnable has stored new bytes in picByte.
	 */
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				if(picByte != null){
					// BitmapFactory returns null for bytes it cannot decode, and the image view is
					// then cleared.
					bitmap = BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
					headImage.setImageBitmap(bitmap);	
					
				}
			}
		};
	};

	/**
	 * Runs on the thread started by getPicture and reads head_url, which getPicture sets just
	 * before starting it.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				URL url = new URL(head_url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(10 * 1000);
				// Only a 200 reply is read; any other code leaves picByte as it is and sends no
				// message.
				if (conn.getResponseCode() == 200) {
					InputStream fis = conn.getInputStream();
					
					ByteArrayOutputStream bos = new ByteArrayOutputStream();				
					// Copies the stream 1 KB at a time until read returns -1, so an avatar of any
					// size ends up whole in bos.
					byte[] bytes = new byte[1024];				
					int length = 0;				
					while((length = fis.read(bytes)) != -1){
						bos.write(bytes, 0, length);				
					}					
					picByte = bos.toByteArray();					
					bos.close();					
					fis.close();						
					// The image view is touched only on the main thread, so the download thread
					// hands over with a message instead of setting the bitmap itself.
					Message message = new Message();
					message.what = 1;
					handle.sendMessage(message);
				} 
			} catch (IOException e) {				
				e.printStackTrace();
			}			
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The column request starts before initView, but its callback uses adapter and
		// moreItemListView, which initView creates.
		ShareSDK.initSDK(getActivity());
		view = inflater.inflate(R.layout.fragment_more, container, false);
		getMoreItemData();
		initView();
		getAccountData();
		
		return view;
	}
	
	public void initView(){
		nicknameText = (TextView) view.findViewById(R.id.more_account_text);
		headImage = (ImageView) view.findViewById(R.id.more_account_image);
		myGoodsLayout = (RelativeLayout) view.findViewById(R.id.more_mygoods_layout);
		myGoodsLayout.setOnClickListener(this);
		exitLayout = (RelativeLayout) view.findViewById(R.id.more_exit_layout);
		exitLayout.setOnClickListener(this);
		accountLayout = (RelativeLayout) view.findViewById(R.id.more_account_layout);
		accountLayout.setOnClickListener(this);
		codeLayout = (RelativeLayout) view.findViewById(R.id.more_code_layout);
		codeLayout.setOnClickListener(this);
		shareLayout = (RelativeLayout) view.findViewById(R.id.more_share_layout);
		shareLayout.setOnClickListener(this);
		updateLayout = (RelativeLayout) view.findViewById(R.id.more_update_layout);
		updateLayout.setOnClickListener(this);
		moreItemListView = (ListView) view.findViewById(R.id.more_item_listview);
		// The adapter receives moreList itself, so items added in the request callback are the
		// ones it shows.
		adapter = new MorelistAdapter(getActivity(), moreList);
		moreItemListView.setAdapter(adapter);
		
		moreItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MorelistEntity entity = moreList.get(position);
				// The item page URL is the fixed column_content path followed by the tapped
				// entity's id; BaseWebActivity reads it from the "url" extra.
				String contentUrl = "http://www.paycenter.example/api/column/column_content/"+entity.getId();
				Bundle bundle = new Bundle();
				bundle.putString("url", contentUrl);
				Intent intent = new Intent(getActivity(), BaseWebActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
		
	}
	
	/**
	 * Sizes the list to its full content so every row is laid out at once. Each row is built and
	 * measured with unspecified size, and the heights are added together with one divider between
	 * each pair of rows. For example, 3 rows of 100px with a 2px divider give 300 + 2 × 2 = 304px.
	 * The method returns early when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView){
		ListAdapter listAdapter = listView.getAdapter();    
	    if (listAdapter == null) {
	        return;
	    }
	    int totalHeight = 0;
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	        View listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(0, 0); // 计算子项View 的宽高
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	    }
	 
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    // listView.getDividerHeight()获取子项间分隔符占用的高度
	    // params.height最后得到整个ListView完整显示需要的高度
	    listView.setLayoutParams(params);
	}
	
	
	/**
	 * Loads the column list with a GET request. Only a status of "1" changes moreList. A malformed
	 * reply shows the data-error toast and a network failure shows the net-error toast.
	 */
	public void getMoreItemData()
	{
		HttpUtils utils = new HttpUtils();
		String url = "http://www.paycenter.example/api/column/column_list";
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");					
					if (status.equals("1")) {
						JSONArray array = object.getJSONArray("data");						
						// Clearing first means a repeated load replaces the rows instead of adding
						// to them.
						moreList.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							MorelistEntity entity = new MorelistEntity();							
							String id = item.getString("id");
							String img = item.getString("img");
							String name = item.getString("name");
							entity.setId(id);
						    entity.setImg(img);
						    entity.setName(name);
							moreList.add(entity);
						}
						adapter.dataChange(moreList);
						// The height is worked out again after the data changes, because it
						// depends on the number of rows.
						setListViewHeightBasedOnChildren(moreItemListView);
					}					
				} catch (JSONException e) {
					UsualTools.showDataErrorToast(getActivity());
					
				}
				
			
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
				UsualTools.showNetErrorToast(getActivity());
				
			}
		});
	}
	
	

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.more_account_layout:
			Intent toAccountActivity = new Intent(getActivity(), AccountActivity.class);
			// Any of these nickname forms, including the literal text "null", counts as having no
			// nickname, and the masked phone number is sent instead.
			if(nickname == null || nickname.equals("") || nickname.equals("null") || nickname.isEmpty()){

				toAccountActivity.putExtra("nickname", nick_phone);
			}else{
				toAccountActivity.putExtra("nickname", nickname);
			}
			
			// This is null until the avatar download has finished, or when the user has no head
			// image.
			toAccountActivity.putExtra("bitmap", bitmap);
			startActivity(toAccountActivity);
			
			// The receiver is registered on the first tap only and kept until onDestroy. Its
			// broadcast makes the account data load again after AccountActivity edits it.
			if (editAccountBroadcastReceiver == null) {
				intentFilter = new IntentFilter();
				intentFilter.addAction("com.obvavia.more.MoreFragment.EDITACCOUNT_BROADCAST");
				editAccountBroadcastReceiver = new EditAccountBroadcastReceiver();
				getActivity().registerReceiver(editAccountBroadcastReceiver, intentFilter);
			}
			
			break;
		case R.id.more_mygoods_layout:
			Intent toMyGoodsActivity = new Intent(getActivity(), MyGoodsActivity.class);
			startActivity(toMyGoodsActivity);
			break;
		case R.id.more_code_layout:
			Intent toCodeActivity = new Intent(getActivity(), CodeActivity.class);
			startActivity(toCodeActivity);
			break;
		case R.id.more_update_layout:
			UsualTools.stopTooMuchClick();
			getVersionData();
			break;
		case R.id.more_share_layout:
			showShare();
			break;
		case R.id.more_exit_layout:
			// Logging out erases every value in the "accountImf" preferences, including the "tel"
			// and "id" that the account requests read, and then opens MainActivity.
			SharedPreferences sp = getActivity().getSharedPreferences("accountImf", Context.MODE_PRIVATE);
			sp.edit().clear().commit();
			Intent toMainActivity = new Intent(getActivity(), MainActivity.class);
			startActivity(toMainActivity); 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets up the share dialog with fixed text, image and link values, with SSO authorization
	 * turned off.
	 */
	private void showShare() {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl("http://www.paycenter.example/uploads/version/ObvaVia.apk");
		oks.setText("我在阳光月得宝上不用工作还可以每月开支，还可以借款");
		oks.setImageUrl("http://www.paycenter.example/uploads/banner/1438910907.png");
		oks.setUrl("http://www.paycenter.example/uploads/version/ObvaVia.apk");
		oks.setComment("我在阳光月得宝上不用工作还可以每月开支，还可以借款");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.paycenter.example/uploads/version/ObvaVia.apk");

		oks.show(getActivity());
	}
	
	/**
	 * Sends the stored phone number and the installed versionCode to the user endpoint. The
	 * reply's is_new flag decides between a "latest version" toast (1) and an update dialog (0);
	 * any other value does nothing.
	 */
	public void getVersionData()
	{
		
		HttpUtils utils = new HttpUtils();
		String url = "https://www.paycenter.example/api/user/get_user";
		SharedPreferences sp = getActivity().getSharedPreferences("accountImf", Context.MODE_PRIVATE);
		String tel = sp.getString("tel", "");
		try {
			// If the package lookup fails, ver keeps its previous value, which is 0 before the
			// first success.
			ver = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("ver", Integer.toString(ver));
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject object = new JSONObject(result);
					int status = object.getInt("status");					
					if (status == 1) {
						JSONObject data = object.getJSONObject("data");
						int is_new = data.getInt("is_new");
						if(is_new == 1)
						{
							UsualTools.showShortToast(getActivity(), "已经是最新版本");
						}else if(is_new == 0)
						{
							// Stored in a field so the dialog buttons, which run later, can read
							// it.
							down_url = data.getString("down_url");
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle("检查到新版本");
							builder.setMessage("是否更新");
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {	
									Log.i("MoreFragment", down_url);
								}
							});
							
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									// UpdateService gets the download link in the "apkurl" extra.
									Intent toUpdateService = new Intent(getActivity(), UpdateService.class);
									toUpdateService.putExtra("apkurl", down_url);
									getActivity().startService(toUpdateService);
								}
							});
							builder.create().show();
						}
					}					
				} catch (JSONException e) {
					UsualTools.showDataErrorToast(getActivity());
			
				}
				
				
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				
				UsualTools.showNetErrorToast(getActivity());
		
			}
		});
	
	}
	

	/**
	 * Fetches the user's nickname and head path with the phone number from "accountImf". It runs
	 * when the view is created and again for every edit broadcast.
	 */
	private void getAccountData()
	{
		
		HttpUtils utils = new HttpUtils();
		String url = "http://www.paycenter.example/api/user/get_user";
		SharedPreferences sp = getActivity().getSharedPreferences("accountImf", Context.MODE_PRIVATE);
		// Kept in a field because the callback passes it to showNickname as the fallback name.
		tel_account = sp.getString("tel", "");
		try {
			ver = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel_account);
		params.addBodyParameter("ver", Integer.toString(ver));
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject object = new JSONObject(result);
					int status = object.getInt("status");					
					if (status == 1) {
						JSONObject data = object.getJSONObject("data");
						nickname = data.getString("nickname");	
						String head = data.getString("head");
						
						showNickname(nickname, tel_account);
						// An empty head path skips the download, so the current avatar stays on
						// screen.
						if (!head.equals("")) { // 没有头像时不加载
							// The first character of the returned path is dropped before the host
							// is added; a head of "./a.png" gives the host followed by "/a.png".
							head_url = "http://www.paycenter.example"+head.substring(1);
							getPicture(head_url,headImage);
						}
					}					
				} catch (JSONException e) {
					UsualTools.showDataErrorToast(getActivity());
			
				}
				
				
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				UsualTools.showNetErrorToast(getActivity());
				
			
			}
		});
		
		

		}
	/**
	 * Shows src, or the masked phone when src is empty, null or "null". The first four characters
	 * of phone are kept and one '*' is added for each character after them. For example,
	 * "12345678901" has 11 characters and becomes "1234" plus 7 stars. A phone of 3 characters or
	 * fewer is shown unchanged.
	 */
	public void showNickname(String src, String phone)
	{
		if(src.equals("") || src == null || src.equals("null") || src.isEmpty()){
			
			int length = phone.length();
			nick_phone = phone;
			if(length > 3){
				String hidden = phone.substring(4);
				
				int hiddenLength = hidden.length();
				StringBuffer stars = new StringBuffer();
				for(int i=0; i<hiddenLength; i++)
					stars.append("*");
				nick_phone = phone.substring(0, 4) + stars.toString();
			}
			nicknameText.setText(nick_phone);
		}else
		{		
			nicknameText.setText(src);
		}
	}

	@Override
	public void onDestroy() {
		// The receiver exists only if the account row was tapped, so the unregister call is made
		// only then.
		if (editAccountBroadcastReceiver != null) {
			getActivity().unregisterReceiver(editAccountBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Stores the URL and target view in the fields runnable reads, then starts a new download
	 * thread for each call.
	 */
	public void getPicture(String uri, ImageView imageView)
	{
		head_url = uri;
		headImage = imageView;
		new Thread(runnable).start();
	}
	
	/**
	 * Registered for the EDITACCOUNT_BROADCAST action; every broadcast reloads the nickname and
	 * avatar.
	 */
	public class EditAccountBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			getAccountData();


		}
		
	}

}
