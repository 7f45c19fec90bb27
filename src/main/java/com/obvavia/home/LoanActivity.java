/*
 * Collects a loan application from a form and posts it to the server. Each text field runs a login
 * check on every focus change, and the city row and agreement link run the same check on click;
 * when Utils.isLogin returns false, LoginActivity opens instead. A radio-group listener keeps the
 * chosen gender in sex. The chosen region comes back through onActivityResult into city and
 * cityText. The commit button validates the fields in a fixed order and stops at the first
 * failure, then passes the trimmed values to loanApply, which sends one POST and closes the screen
 * when the reply has status 1.
 */
package com.obvavia.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.httputils.HttpUtils;
import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;
import com.style.Mdialog;
import com.obvavia.BaseWebActivity;
import com.obvavia.R;
import com.obvavia.loginAndRegister.LoginActivity;
import com.obvavia.pub.Mconfig;
import com.obvavia.pub.Utils;
import com.obvavia.pub.cityselect.City;
import com.obvavia.pub.cityselect.CitySelectActivity;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要借款
 */
public class LoanActivity extends MyActivity {
    private EditText nameEdit; // 姓名
    private EditText phoneEdit; // 联系方式
    private EditText birthdayEdit; // 出生日期
    private EditText moneyEdit; // 借款金额
    private EditText deadlineEdit; // 借款期限
    private EditText incomeEdit; // 月均收入
    private TextView cityText; // 居住城市

    private TextView agreementTextBtn; // 借贷协议单击按钮
    /**
     * Built on the first submit and only reshown on later ones, so every submit uses the same
     * dialog instance.
     */
    private ProgressDialog dialog;

    /**
     * Starts as the default label and is replaced by the checked radio button's trimmed text, so
     * the server receives the button's label rather than a code.
     */
    private String sex = "先生"; // 性别

    /**
     * Starts as an empty City, is handed to CitySelectActivity as an extra, and is replaced by the
     * parcelable that screen returns.
     */
    private City city = new City(); // 地区选择实体类

    @Override
    public void onCreate() {
        // The layout must be set before setSpecialListener, because that method looks up the radio
        // group by id.
        setContentView(R.layout.activity_loan);
        setSpecialListener();
    }

    @Override
    public void initModule() {
        setMyTitle("我要借款");
        setBackButton();
        nameEdit = (EditText) findViewById(R.id.loan_real_name_edit); // 姓名
        // Each of the six edit fields gets its own CheckLogin instance, so the login check runs on
        // whichever field changes focus.
        nameEdit.setOnFocusChangeListener(new CheckLogin());
        phoneEdit = (EditText) findViewById(R.id.loan_phone_number_edit); // 号码
        phoneEdit.setOnFocusChangeListener(new CheckLogin());
        birthdayEdit = (EditText) findViewById(R.id.loan_birth_date_edit); // 出生日期
        birthdayEdit.setOnFocusChangeListener(new CheckLogin());
        moneyEdit = (EditText) findViewById(R.id.loan_money_edit); // 借款金额
        moneyEdit.setOnFocusChangeListener(new CheckLogin());
        deadlineEdit = (EditText) findViewById(R.id.loan_deadline_edit); // 借款期限
        deadlineEdit.setOnFocusChangeListener(new CheckLogin());
        incomeEdit = (EditText) findViewById(R.id.loan_monthly_income_edit); // 月均收入
        incomeEdit.setOnFocusChangeListener(new CheckLogin());

        cityText = (TextView) findViewById(R.id.loan_residential_city_text); // 居住城市

        agreementTextBtn = (TextView) findViewById(R.id.loan_agreement_textBtn);
        // This activity is the click listener for the agreement link, the city row and the commit
        // button, and onClick dispatches on the view id.
        agreementTextBtn.setOnClickListener(this);

        RelativeLayout cityLayout = (RelativeLayout) findViewById(R.id.loan_residential_city_layout);
        cityLayout.setOnClickListener(this);

        Button commitBtn = (Button) findViewById(R.id.loan_commit_btn); // 提交申请
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setSpecialListener() {
        RadioGroup sexGroup = (RadioGroup) findViewById(R.id.loan_sex_radioGroup);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked button back from the group and stores its trimmed label in
                // sex, which loanApply later sends as the sex parameter.
                int radioButtonId = group.getCheckedRadioButtonId();
                // 根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                // 更新文本内容，以符合选中项
                sex = rb.getText().toString().trim();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every matched branch ends in break, and super.onClick then runs for every click,
        // including clicks that match no case here.
        switch (v.getId()) {
        case R.id.loan_residential_city_layout: // 居住地区选择
            // Without a login the selection screen is not opened; LoginActivity starts instead and
            // the current city stays unchanged.
            if (Utils.isLogin(LoanActivity.this)) {
                Intent toAreaSelect = new Intent(LoanActivity.this, CitySelectActivity.class);
                // The current City goes out as an extra, and the chosen one comes back in
                // onActivityResult under the AREA_SELECT_LOAN request code.
                toAreaSelect.putExtra("city", city);
                startActivityForResult(toAreaSelect, Mconfig.AREA_SELECT_LOAN);
            } else {
                Intent toLogin = new Intent(LoanActivity.this, LoginActivity.class);
                startActivity(toLogin);
            }
            break;
        case R.id.loan_agreement_textBtn: // 跳转协议
            if (Utils.isLogin(LoanActivity.this)) {
                // BaseWebActivity receives this agreement address in a Bundle under the url key.
                String agreementUrl = "http://www.api-host.example/api/user/get_agreement/2";
                Bundle bundle = new Bundle();
                bundle.putString("url", agreementUrl);
                Intent intent = new Intent(LoanActivity.this, BaseWebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent toLogin = new Intent(LoanActivity.this, LoginActivity.class);
                startActivity(toLogin);
            }
            break;
        case R.id.loan_commit_btn: // 提交申请
            // Runs before any validation, so it takes effect on every commit press, even when a
            // check below fails.
            UsualTools.stopTooMuchClick(); // 使本次点击无效，防止多次点击

            // Checks run in this order: city, name, phone, birthday, money, deadline, income. The
            // first failing check shows its toast and breaks out of the switch, so one press shows
            // only one message; with no city and no name, only the region prompt appears.
            String cityArea = cityText.getText().toString().trim();
            if (cityArea.equals("")) {
                UsualTools.showShortToast(getApplicationContext(), "请选择地区");
                break;
            }
            String name = nameEdit.getText().toString().trim();
            if (name.equals("")) {
                UsualTools.showShortToast(getApplicationContext(), "请输入姓名");
                break;
            }
            String phone = phoneEdit.getText().toString().trim();
            // Phone is the only field checked for format; the other fields are only checked for
            // being empty, so any non-blank text passes them.
            if (UsualTools.isPhoneNumber(phone) == false) {
                UsualTools.showShortToast(getApplicationContext(), "请输入有效的手机号码");
                break;
            }
            String birthday = birthdayEdit.getText().toString().trim();
            if (birthday.equals("")) {
                UsualTools.showShortToast(getApplicationContext(), "请输入出生日期");
                break;
            }
            String money = moneyEdit.getText().toString().trim();
            if (money.equals("")) {
                UsualTools.showShortToast(getApplicationContext(), "请输入借款金额");
                break;
            }
            String deadline = deadlineEdit.getText().toString().trim();
            if (deadline.equals("")) {
                UsualTools.showShortToast(getApplicationContext(), "请输入借款期限");
                break;
            }
            String income = incomeEdit.getText().toString().trim();
            if (income.equals("")) {
                UsualTools.showShortToast(getApplicationContext(), "请输入月均收入");
                break;
            }
            // The region text shown in cityText, not the City object, is what loanApply sends as
            // areaId.
            loanApply(cityArea, name, phone, sex, birthday, money, deadline, income);
            break;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case Mconfig.AREA_SELECT_LOAN: // 地区选择结果回传
            if (resultCode == RESULT_OK) {
                // Only a RESULT_OK reply replaces city; a cancelled selection keeps the previous
                // value and label.
                city = data.getParcelableExtra("city");
                // Province, city and district are joined with no separator; this label is what the
                // commit check and loanApply later read.
                cityText.setText(city.getProvince() + city.getCity() + city.getDistrict());
            }
            break;
        }
    }

    private void loanApply(String city, String name, String phone, String sex, String birthday, String money,
            String deadline, String income) {
        // The dialog is created through Mdialog.showProgressDialog only once; later calls just
        // show the existing instance again.
        if (dialog == null) {
            dialog = Mdialog.showProgressDialog(LoanActivity.this, "正在提交数据，请稍后...");
        } else {
            dialog.show();
        }
        HttpUtils utils = new HttpUtils();
        String url = "https://www.api-host.example/api/debit/add";
        RequestParams params = new RequestParams();
        params.addBodyParameter("tel", phone);
        params.addBodyParameter("name", name);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("areaId", city);
        // The birthday text is sent unchanged under the age key.
        params.addBodyParameter("age", birthday);
        params.addBodyParameter("money", money);
        params.addBodyParameter("deadline", deadline);
        params.addBodyParameter("income", income);

        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks dismiss the dialog first, so it closes on success, on bad data
                // and on network failure alike.
                dialog.dismiss();
                String result = responseInfo.result;
                try {
                    JSONObject json = new JSONObject(result);
                    // Status equal to "1" shows the info message and finishes the activity. Any
                    // other status shows info and leaves the form filled for another try. A
                    // non-JSON body or a missing key falls into the JSONException branch.
                    if (json.getString("status").equals("1")) {
                        UsualTools.showShortToast(getApplicationContext(), json.getString("info"));
                        finish();
                    } else {
                        UsualTools.showShortToast(getApplicationContext(), json.getString("info"));
                    }
                } catch (JSONException e) {
                    UsualTools.showDataErrorToast(getApplicationContext());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                // A network failure leaves every field as it was.
                UsualTools.showNetErrorToast(getApplicationContext());
            }
        });
    }

    // 焦点变化时检查登录
    class CheckLogin implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // hasFocus is ignored, so a logged-out user is sent to LoginActivity both when a field
            // gains focus and when it loses it.
            if (!Utils.isLogin(LoanActivity.this)) {
                Intent toLogin = new Intent(LoanActivity.this, LoginActivity.class);
                startActivity(toLogin);
            }
        }
    }
}
