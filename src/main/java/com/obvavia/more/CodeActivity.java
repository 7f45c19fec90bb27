/*
 * Requests an image path from the server and shows that image in the screen's ImageView through
 * Universal Image Loader. The request starts in onCreate. Its callback builds the full address
 * from the returned path and hands it to the loader with the app's shared display options.
 */
package com.obvavia.more;

import android.widget.ImageView;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvavia.R;
import com.obvavia.pub.MyApplication;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码
 * 
 * @Description: 二维码
 */
public class CodeActivity extends MyActivity {

	private ImageView codeImage;// 二维码
	private String codeImageUrl;// 二维码url

	private ImageLoader imageLoader;// 图片加载
	private DisplayImageOptions options;// 图片显示选项

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_more_code);
		// The request is sent before codeImage, imageLoader and options are assigned; the callback
		// reads them only when the response arrives.
		getCodeData();
		codeImage = (ImageView) findViewById(R.id.more_code_detail_image);
		imageLoader = ImageLoader.getInstance();
		// init is called on the process-wide ImageLoader singleton each time this screen is
		// created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = MyApplication.getDisplayOptions();
	}

	@Override
	public void initModule() {
		setMyTitle("二维码");
		setBackButton();
	}

	@Override
	public void initData() {

	}

	@Override
	public void setSpecialListener() {

	}

	/**
	 * @Description: 获取二维码数据
	 */
	public void getCodeData() {
		HttpUtils utils = new HttpUtils();
		String url = "http://www.shop.example/api/user/codes";
		RequestParams params = new RequestParams();
		// The app's version string from resources is the only parameter sent.
		params.addBodyParameter("version", getString(R.string.version));
		utils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject object = new JSONObject(result);
							int status = object.getInt("status");
							if (status == 1) {
								// The first character of the returned path is dropped before it is
								// appended to the host, so "/qr/1.png" becomes "qr/1.png". Any
								// status other than 1 leaves the image empty and shows no message.
								String codeImg = object.getString("data");
								//二维码图片地址
								codeImageUrl = "http://www.shop.example/"
										+ codeImg.substring(1);
								imageLoader.displayImage(codeImageUrl,
										codeImage, options);
							}
						} catch (JSONException e) {
							UsualTools.showDataErrorToast(getApplicationContext());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only shows a toast, and the request is not retried.
						UsualTools.showNetErrorToast(getApplicationContext());
					}
				});
	}

}
