/*
 * Shows the donation home screen: an auto-scrolling banner above a grid of donation types, each
 * filled by its own GET request started in onCreate. getBannerData collects image and link
 * addresses into two parallel lists and passes them to initBanner. getLoveData appends parsed
 * LoveEntity items to loveList, the same list object the grid adapter holds. Grid taps open
 * LoveContentActivity for positions 0 to 4 and AuctionActivity for position 5, and the help button
 * opens HelpActivity.
 */
package com.obvavia.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.httputils.HttpUtils;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.style.Mdialog;
import com.obvavia.R;
import com.obvavia.entity.LoveEntity;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;
import com.view.viewflow.CircleFlowIndicator;
import com.view.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要捐款
 */
public class LoveActivity extends MyActivity {
    private GridView loveGridView; // LOVE列表
    private LoveAdapter adapter;
    private ProgressDialog dialog;
    /**
     * Shared by reference with LoveAdapter and only appended to, so a grid position is the same
     * index that onItemClick reads from this list.
     */
    private List<LoveEntity> loveList = new ArrayList<LoveEntity>();

    // 图片应用轮转
    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;
    /**
     * imageUrlList and linkUrlArray are filled in step, so index i in each list belongs to the
     * same banner.
     */
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    private ArrayList<String> linkUrlArray = new ArrayList<String>();

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_love);
        getBannerData();
        getLoveData();
    }

    @Override
    public void initModule() {
        setMyTitle("我要捐款");
        setBackButton();
        mViewFlow = (ViewFlow) findViewById(R.id.love_viewflow);
        mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.love_viewflowindic);

        loveGridView = (GridView) findViewById(R.id.love_gridview);
        adapter = new LoveAdapter(getApplicationContext(), loveList);
        loveGridView.setAdapter(adapter);

        Button applyHelpBtn = (Button) findViewById(R.id.love_apply_help_btn);// 申请帮助
        applyHelpBtn.setOnClickListener(this);

    }

    public void getBannerData() {
        HttpUtils utils = new HttpUtils();
        String url = "http://www.api-host.example/api/love/banner_list";
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        JSONArray array = object.getJSONArray("data");
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = array.getJSONObject(i);
                            String murl = item.getString("url");
                            // substring(1) drops the first character of the returned path before
                            // the host is prefixed; "./img/a.png" gives the host followed by
                            // "/img/a.png".
                            String imageUrl = "http://www.api-host.example" + murl.substring(1);
                            String id = item.getString("id");
                            String linkUrl = "http://www.api-host.example/api/banner/banner_content/" + id;
                            imageUrlList.add(imageUrl);
                            linkUrlArray.add(linkUrl);
                        }
                        // Runs only when status is 1 and the whole array parsed; if parsing fails
                        // partway, the entries already added stay in both lists but no banner is
                        // built.
                        initBanner(imageUrlList);
                    }
                } catch (JSONException e) {
                    UsualTools.showDataErrorToast(getApplicationContext());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UsualTools.showNetErrorToast(getApplicationContext());
            }
        });
    }

    private void initBanner(ArrayList<String> imageUrlList) {
        // The adapter receives both lists and is set to loop, while the side buffer is set to the
        // real image count.
        mViewFlow.setAdapter(new ViewflowAdapter(this, imageUrlList, linkUrlArray).setInfiniteLoop(true));
        mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数

        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500);
        // The start position is the image count times 1000; with 3 images it is 3000, a multiple
        // of the image count and far from position 0.
        mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
        mViewFlow.startAutoFlowTimer(); // 启动自动播放

    }

    public void getLoveData() {
        // Created on the first call and only reshown on later calls.
        if (dialog == null) {
            dialog = Mdialog.createProgressDialog(LoveActivity.this);
        } else {
            dialog.show();
        }
        HttpUtils utils = new HttpUtils();
        String url = "http://www.api-host.example/api/love/love_type_list";
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing, so a parse error also closes the dialog.
                dialog.dismiss();
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    // Status is compared as a string here, while the banner reply reads it with
                    // getInt.
                    if (object.getString("status").equals("1")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            LoveEntity entity = new LoveEntity();
                            JSONObject item = array.getJSONObject(i);
                            String id = item.getString("id");
                            String name = item.getString("name");
                            String img = item.getString("img");
                            entity.setId(id);
                            entity.setName(name);
                            entity.setImg(img);
                            // Entries are appended, so each successful call adds to loveList
                            // rather than replacing its contents.
                            loveList.add(entity);
                        }
                        // Passes the same list object the adapter already holds, so this mainly
                        // triggers a redraw.
                        adapter.dataChange(loveList);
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
        loveGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 are treated as donation types from loveList, and position 5
                // opens the auction screen; any higher position does nothing.
                if (position < 5) {
                    LoveEntity entity = loveList.get(position);
                    String love_type_id = entity.getId();
                    Bundle bundle = new Bundle();
                    // LoveContentActivity reads love_type_id and title back from these extras.
                    bundle.putString("love_type_id", love_type_id);
                    bundle.putString("title", entity.getName());
                    Intent intent = new Intent(LoveActivity.this, LoveContentActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (position == 5) {
                    Intent toAuction = new Intent(LoveActivity.this, AuctionActivity.class);
                    startActivity(toAuction);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.love_apply_help_btn: // 申请帮助
            Intent intent = new Intent(LoveActivity.this, HelpActivity.class);
            startActivity(intent);
            break;
        }
        super.onClick(v);
    }
}
