/*
 * Shows a donation type's detail page in a JavaScript-enabled web view and leads on to the payment
 * screen. initModule reads love_type_id and title from the extras that LoveActivity sends, loads
 * the page for that id and sets the title. The apply button checks the stored login first, then
 * forwards both values to LoveContentPayActivity, with the title under the content key.
 */
package com.obvavia.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvavia.R;
import com.obvavia.loginAndRegister.LoginActivity;
import com.obvavia.pub.ProgressWebView;
import com.obvavia.pub.extendsclass.MyActivity;

/**
 * 捐款类型详情
 */
public class LoveContentActivity extends MyActivity {

    protected ProgressWebView mWebView;
    private String love_type_id;
    private String title;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_love_content);
        mWebView = (ProgressWebView) findViewById(R.id.love_content_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void initModule() {
        setBackButton();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras must return a Bundle here; the id is appended to the content address that the
        // web view loads.
        love_type_id = bundle.getString("love_type_id");
        String url = "http://www.api-host.example/api/love/love_type_content/" + love_type_id;
        title = bundle.getString("title");
        setMyTitle(title);
        mWebView.loadUrl(url);

        Button loveApplyBtn = (Button) findViewById(R.id.love_apply_btn);
        loveApplyBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.love_apply_btn:
            // Login is judged from the accountImf preferences: id and tel must both be non-empty,
            // otherwise LoginActivity opens instead of the payment screen.
            SharedPreferences sp = getSharedPreferences("accountImf", MODE_PRIVATE);
            String userId = sp.getString("id", "");
            String tel = sp.getString("tel", "");
            if (userId.equals("") || tel.equals("")) {
                Intent toLogin = new Intent(LoveContentActivity.this, LoginActivity.class);
                startActivity(toLogin);
            } else {
                Intent toLovePay = new Intent(LoveContentActivity.this, LoveContentPayActivity.class);
                toLovePay.putExtra("love_type_id", love_type_id);
                toLovePay.putExtra("content", title);
                startActivity(toLovePay);
            }
            break;
        }
        super.onClick(v);
    }

    /**
     * 在onDestroy里释放WebView引用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the superclass teardown, so the activity no longer holds the web view.
        mWebView = null;
    }
}
