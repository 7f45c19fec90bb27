/*
 * Shows a list of safety articles: onCreateView inflates the layout, starts an asynchronous GET
 * for the list, then builds the ListView and its adapter over securityList. The response callback
 * clears and refills that same list and asks the adapter to redraw. Tapping a row opens the
 * article's detail URL in a web activity when the user is logged in, or the login screen
 * otherwise.
 */
package com.obvavia.safety;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.httputils.HttpUtils;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.style.Mdialog;
import com.obvavia.BaseWebActivity;
import com.obvavia.R;
import com.obvavia.entity.SecurityEntity;
import com.obvavia.loginAndRegister.LoginActivity;
import com.obvavia.pub.Utils;
import com.tools.UsualTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全列表页面
 */
public class SafetyFragment extends Fragment {

    private View view;

    private ListView securityListView;

    /**
     * Shared with the adapter, so list positions in the view match indexes here.
     */
    private List<SecurityEntity> securityList = new ArrayList<SecurityEntity>();

    private SecurityAdapter adapter;

    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_safety, container, false);
        // The request is asynchronous; its callback uses adapter, which initView assigns right
        // after this call returns.
        getSafetyListData();
        initView();
        return view;
    }

    // 从后台获得数据
    private void getSafetyListData() {
        // The first call only creates the dialog through Mdialog; later calls show the existing
        // one again.
        if (dialog == null) {
            dialog = Mdialog.createProgressDialog(getActivity());
        } else {
            dialog.show();
        }
        HttpUtils utils = new HttpUtils();
        String url = "http://www.safetyapp.example/api/safe/safe_list";
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    int status = object.getInt("status");
                    // For any status other than 1, the list and view are left unchanged and no
                    // message is shown.
                    if (status == 1) { // 如果返回正常

                        JSONArray array = object.getJSONArray("data");
                        int length = array.length();
                        // Entries are cleared before parsing, so a missing "title", "intro" or
                        // "id" in a later item jumps to the data-error toast and leaves only the
                        // items parsed before it.
                        securityList.clear();
                        for (int i = 0; i < length; i++) {
                            SecurityEntity security = new SecurityEntity();// 用于保存数据的实体类
                            JSONObject item = array.getJSONObject(i);

                            String title = item.getString("title");
                            String intro = item.getString("intro");
                            String id = item.getString("id");

                            security.setTitle(title);
                            security.setIntroduction(intro);
                            security.setId(id);

                            securityList.add(security);
                        }
                        // 将listView的内容进行刷新
                        adapter.dataChange(securityList);
                    }

                } catch (JSONException e) {
                    UsualTools.showDataErrorToast(getActivity());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                UsualTools.showNetErrorToast(getActivity());
            }
        });
    }

    /**
     * 初始化控件，主要是添加一个数据，这个数据需要从后台获得
     */
    public void initView() {
        securityListView = (ListView) view.findViewById(R.id.security_listview);
        adapter = new SecurityAdapter(getActivity(), R.layout.adapter_ten_security, securityList);
        securityListView.setAdapter(adapter);
        securityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 为listview注册监听器

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The login check happens per tap, so an unlogged user sees the list but is sent
                // to LoginActivity on selection.
                if (Utils.isLogin(getActivity())) {
                    SecurityEntity security = securityList.get(position);
                    // The detail page address is the list endpoint's base plus the item's id,
                    // passed in the bundle under "url".
                    String urlDetail = "http://www.safetyapp.example/api/safe/safe_detail/" + security.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlDetail);
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent toLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(toLogin);
                }
            }
        });
    }

}
