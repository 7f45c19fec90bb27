/*
 * Middle registration page: receives the validated phone, password, area and SMS code from
 * RegisterActivity and offers two paths. The referee button forwards the same four values to
 * RegRefereeActivity. The confirm button posts them without a referee to the registration
 * endpoint. On status "1" it closes itself and RegisterActivity; otherwise it toasts the server's
 * info and stays open. Its static instance lets RegRefereeSuccessActivity close it later.
 */
package com.obvavia.loginAndRegister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.style.Mdialog;
import com.obvavia.R;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类《注册成功 2》
 */
public class RegisterSuccessActivity extends MyActivity {
    /**
     * 变量：本页实例
     */
    public static RegisterSuccessActivity registerSuccessInstance = null;
    /**
     * 变量：手机号码
     */
    private String phone;
    /**
     * 变量：密码
     */
    private String password;
    /**
     * 变量：区域
     */
    private String area;
    /**
     * 变量：短信验证码，随注册请求交服务器核对
     */
    private String code;
    /**
     * 变量：进度栏
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_registered_success);
        // Kept so RegRefereeSuccessActivity can finish this page after a referee registration; the
        // field holds whichever instance was created last.
        registerSuccessInstance = this; // 获取本页实例
    }

    /**
     * 方法：初始化按钮
     */
    @Override
    public void initModule() {
        setMyTitle("注册成功");

        final Button refereeBtn = (Button) findViewById(R.id.register_referee_btn);
        refereeBtn.setOnClickListener(this);
        final Button regConfirmBtn = (Button) findViewById(R.id.register_confirm_btn);
        regConfirmBtn.setOnClickListener(this);

        // The four extras are copied into fields so both buttons can reuse them without reading
        // the intent again.
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        area = getIntent().getStringExtra("area");
        code = getIntent().getStringExtra("code");
    }

    /**
     * 方法：初始化数据
     */
    @Override
    public void initData() {

    }

    /**
     * 方法：监听设置
     */
    @Override
    public void setSpecialListener() {

    }

    /**
     * 方法：按钮监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_referee_btn:
                UsualTools.stopTooMuchClick();    //判断点击为过度点击
                final Intent toReferee = new Intent(this, RegRefereeActivity.class);
                // The values go forward under the same keys, so RegRefereeActivity reads them
                // exactly as this page did.
                toReferee.putExtra("phone", phone);
                toReferee.putExtra("password", password);
                toReferee.putExtra("area", area);
                toReferee.putExtra("code", code);
                startActivity(toReferee);
                break;
            case R.id.register_confirm_btn: // 完成按钮
                UsualTools.stopTooMuchClick();    //判断点击为过度点击
                //注册
                register(phone, password, area);
                break;

        }
        super.onClick(v);
    }

    /**
     * 方法：注册请求（不带推荐人）
     *
     * @param phone    手机号码
     * @param password 密码
     * @param area  地区
     */
    private void register(String phone, String password, String area) {
        // 显示滚动条
        if (dialog == null) {
            // The dialog is built once and reused, so repeated taps on confirm show the same
            // dialog.
            dialog = Mdialog.showProgressDialog(this, "正在提交数据，请稍后...");
        } else {
            dialog.show();
        }

        //实例化网络通讯的引擎
        final HttpUtils utils = new HttpUtils();

        //设置访问地址
        final String url = "https://www.service-host.example/api/user/reg";

        //设置访问参数
        final RequestParams params = new RequestParams();
        params.addBodyParameter("tel", phone);
        params.addBodyParameter("password", password);
        params.addBodyParameter("areaid", area);// 需要地区请求
        // code is read from the field, not passed in. This request matches the referee version
        // except that no "reference" key is sent.
        params.addBodyParameter("code", code);

        //执行网络通讯方法
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            //访问成功要执行的方法
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //隐藏进度栏
                dialog.dismiss();
                //得到返回的String
                String result = responseInfo.result;
                try {
                    JSONObject json = new JSONObject(result);
                    // getString turns a numeric status into text, so both 1 and "1" count as
                    // success.
                    if (json.getString("status").equals("1")) { // 注册成功
                        // On success this page and RegisterActivity, reached through its static
                        // instance, are both finished, so neither registration screen stays open.
                        UsualTools.showShortToast(getApplicationContext(), json.getString("info"));

                        // 本页关闭
                        finish();
                        // 注册账号设置页关闭
                        RegisterActivity.registerInstance.finish();

                    } else { // 注册失败
                        UsualTools.showShortToast(getApplicationContext(), json.getString("info"));
                    }
                } catch (JSONException e) {
                    // A reply without status or info lands here and keeps the page open, so
                    // confirm can be pressed again.
                    UsualTools.showDataErrorToast(getApplicationContext());
                }

            }

            //访问失败要执行的方法
            @Override
            public void onFailure(HttpException error, String msg) {
                //隐藏进度栏
                dialog.dismiss();
                //显示加载数据出错
                UsualTools.showNetErrorToast(getApplicationContext());
            }
        });
    }
}
