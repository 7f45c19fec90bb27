/*
 * Shows the login screen, checks that the account and password are not blank, and posts them as
 * "tel" and "password" to the login endpoint. Once status and info parse, the reply's "info" text
 * is toasted. Only status 1 leads to reading the "data" object, copying its fields into the
 * "accountImf" preferences and closing the page. The register and forgot-password links just open
 * those screens. The progress dialog is built on the first login attempt and reused after that,
 * and both request callbacks dismiss it.
 */
package com.obvavia.loginAndRegister;

import android.app.ProgressDialog;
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
import com.style.Mdialog;
import com.obvavia.R;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类《登录》
 */
public class LoginActivity extends MyActivity {
    /**
     * 变量：账户名
     */
    private EditText nameEdit;
    /**
     * 变量：密码
     */
    private EditText passwordEdit;
    /**
     * 变量：输入的密码
     */
    private String mPassword;
    /**
     * 变量：进度栏
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate() {
        // The layout has to be set before initModule looks up its views with findViewById, or
        // those lookups would find nothing.
        setContentView(R.layout.activity_login);
    }

    /**
     * 方法：初始化按钮
     */
    @Override
    public void initModule() {
        setMyTitle("阳光月得宝");
        // All three clickable views route to this activity's onClick, which tells them apart by
        // view id.
        final Button loginBtn = (Button) findViewById(R.id.login_login_btn);
        loginBtn.setOnClickListener(this);
        final TextView registerBtn = (TextView) findViewById(R.id.login_register_textBtn);
        registerBtn.setOnClickListener(this);
        final TextView forgetPasswordBtn = (TextView) findViewById(R.id.login_forget_password_textBtn);
        forgetPasswordBtn.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.login_phone_number_edit);
        passwordEdit = (EditText) findViewById(R.id.login_phone_password_edit);
    }

    /**
     * 方法：初始化数据
     */
    @Override
    public void initData() {

    }

    /**
     * 方法：按钮监听事件
     */
    @Override
    public void onClick(View v) {
        // A failed check uses break, which only leaves the switch, so super.onClick still runs for
        // every click, including rejected ones.
        switch (v.getId()) {
            case R.id.login_login_btn:
                UsualTools.stopTooMuchClick();        //判断点击为过度点击
                // Input is trimmed, so a field of only spaces counts as empty and is rejected with
                // a toast before any request goes out.
                final String name = nameEdit.getText().toString().trim();
                if (name.equals("")) {
                    UsualTools.showShortToast(getApplicationContext(), "请输入账号");
                    break;
                }
                mPassword = passwordEdit.getText().toString().trim();
                if (mPassword.equals("")) {
                    UsualTools.showShortToast(getApplicationContext(), "请输入密码");
                    break;
                }
                login(name, mPassword);
                break;

            case R.id.login_register_textBtn:
                UsualTools.stopTooMuchClick();        //判断点击为过度点击
                final Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.login_forget_password_textBtn:
                UsualTools.stopTooMuchClick();        //判断点击为过度点击
                final Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent2);
                break;

        }
        super.onClick(v);
    }

    /**
     * 方法：监听设置
     */
    @Override
    public void setSpecialListener() {

    }

    /**
     * 方法：登陆
     *
     * @param username 登陆账号
     * @param password 登陆密码
     */
    private void login(final String username, final String password) {
        // 显示滚动条
        if (dialog == null) {
            // The dialog is built once and kept in the field; later attempts show the same
            // instance again.
            dialog = Mdialog.showProgressDialog(this, "正在登录...");
        } else {
            dialog.show();
        }

        //实例化网络通讯的引擎
        HttpUtils utils = new HttpUtils();

        //设置访问地址
        String url = "https://www.service-host.example/api/user/login";

        //设置访问参数
        RequestParams params = new RequestParams();
        // The account text goes out under the key "tel", the same key the registration requests
        // use for the phone number.
        params.addBodyParameter("tel", username);
        params.addBodyParameter("password", password);

        //执行网络通讯方法
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            //访问成功要执行的方法
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 隐藏进度栏
                dialog.dismiss();

                //得到返回的String
                final String result = responseInfo.result;
                // A non-JSON body or any missing key throws JSONException and ends in the
                // data-error toast. All fields are read before the editor is opened, so an
                // incomplete "data" object saves nothing and the page stays open.
                try {
                    final JSONObject object = new JSONObject(result);
                    // org.json's getInt also accepts the string "1". Any other status leaves the
                    // user on this page with only the info toast.
                    final int status = object.getInt("status");
                    final String info = object.getString("info");

                    //提示登录信息
                    UsualTools.showShortToast(getApplicationContext(), info);

                    //判断登录是否成功
                    if (status == 1) {
                        final JSONObject data = object.getJSONObject("data");

                        // All eight fields are read with getString, so each one must be present in
                        // "data" or the whole save is skipped.
                        final String id = data.getString("id");
                        final String tel = data.getString("tel");
                        final String areaid = data.getString("areaid");
                        final String add_time = data.getString("add_time");
                        final String reference = data.getString("reference");
                        final String pay_name = data.getString("pay_name");// 收款姓名
                        final String pay_iden = data.getString("pay_iden");// 身份证
                        final String pay_card = data.getString("pay_card");// 银行卡

                        //保存登录账号信息
                        final SharedPreferences sp = getSharedPreferences("accountImf", MODE_PRIVATE);
                        // Every value goes through one editor and is saved with commit, which
                        // writes synchronously, so all keys are stored before finish runs.
                        final SharedPreferences.Editor editor = sp.edit();
                        editor.putString("id", id);
                        editor.putString("tel", tel);
                        editor.putString("areaid", areaid);
                        editor.putString("add_time", add_time);
                        editor.putString("reference", reference);
                        // Any "password" entry already in these preferences is deleted, so only
                        // the account fields returned by the server are kept.
                        editor.remove("password");
                        editor.putString("pay_name", pay_name);
                        editor.putString("pay_iden", pay_iden);
                        editor.putString("pay_card", pay_card);
                        editor.commit();

                        //登录成功关闭本页
                        finish();
                    }
                } catch (JSONException e) {
                    // The info toast may already have shown before this data-error toast, for
                    // example when status is 1 but a "data" field is missing.
                    UsualTools.showDataErrorToast(getApplicationContext());
                }

            }

            //访问失败要执行的方法
            @Override
            public void onFailure(HttpException error, String msg) {
                // 隐藏进度栏
                dialog.dismiss();

                //显示加载数据出错
                UsualTools.showNetErrorToast(getApplicationContext());
            }
        });
    }


}
