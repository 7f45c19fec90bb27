/*
 * Runs a payment screen. onCreate reads the amount, goods text and a stored payer identity from
 * the launching Intent, and reads tel and add_time from the accountImf preferences. It then shows
 * either the bound card or the entry rows for name, ID and card number. The button builds a signed
 * PayOrder through constructPreCardPayOrder, which calls constructRiskItem, and passes its JSON to
 * MobileSecurePayer.pay along with mHandler. mHandler parses the result, and on success returns
 * the order number and identity to the caller. The pay_* fields and numString are shared state:
 * the order build writes them and the handler reads them.
 */
package com.zenbevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvavia.R;
import com.zenbevio.pay.utils.BaseHelper;
import com.zenbevio.pay.utils.Md5Algorithm;
import com.zenbevio.pay.utils.MobileSecurePayer;
import com.zenbevio.pay.utils.PayOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends Activity
{
    
    private Button jump_btn;
    
    /**
     * Taken from the launching Intent. money_params is shown in pay_money, and the order amount is
     * later read back from that view.
     */
    private String tel_params, money_params, content;
    /**
     * Payer identity, starting as Intent extras; the manual-entry branch of
     * constructPreCardPayOrder replaces it with typed values. numString holds the order number
     * from the last build.
     */
    private String pay_name, pay_iden, pay_card, numString;
    /**
     * Read from the accountImf preferences: tel goes into the order number and add_time becomes
     * the registration date in the risk item.
     */
    private String add_time, tel;
    /**
     * Created during field initialisation, so the no-argument Handler binds to the Looper of the
     * thread that constructs the activity.
     */
    private Handler mHandler = createHandler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.authpay);
        jump_btn = (Button)findViewById(R.id.pay_jump_btn);
        tel_params = getIntent().getStringExtra("tel");
        money_params = getIntent().getStringExtra("money");
        content = getIntent().getStringExtra("content");
        pay_name = getIntent().getStringExtra("pay_name");
        pay_iden = getIntent().getStringExtra("pay_iden");
        pay_card = getIntent().getStringExtra("pay_card");
        
        TextView tv_money = (TextView)findViewById(R.id.pay_money);
        tv_money.setText(money_params);
        
        // Empty strings mean no stored identity, and all three must be non-empty to show the bound
        // card. The extras must be non-null because equals is called on them.
        if (!pay_name.equals("") && !pay_iden.equals("") && !pay_card.equals(""))
        {
            // A complete stored identity hides the three entry rows and displays the bound card
            // number instead.
            RelativeLayout authpay_name_layout =
                (RelativeLayout)findViewById(R.id.authpay_name_layout);
            authpay_name_layout.setVisibility(View.GONE);
            RelativeLayout authpay_idcard_layout =
                (RelativeLayout)findViewById(R.id.authpay_idcard_layout);
            authpay_idcard_layout.setVisibility(View.GONE);
            RelativeLayout authpay_bankno_layout =
                (RelativeLayout)findViewById(R.id.authpay_bankno_layout);
            authpay_bankno_layout.setVisibility(View.GONE);
            
            TextView tv_pay_bankno_bind = (TextView)findViewById(R.id.pay_bankno_bind);
            tv_pay_bankno_bind.setText(pay_card);
        }
        else
        {
            // Otherwise only the bound-card row is hidden, leaving the entry rows for the user.
            RelativeLayout authpay_bankno_bind_layout =
                (RelativeLayout)findViewById(R.id.authpay_bankno_bind_layout);
            authpay_bankno_bind_layout.setVisibility(View.GONE);
        }
        SharedPreferences sp = getSharedPreferences("accountImf", MODE_PRIVATE);
        // Missing preferences become empty strings, so an absent tel yields an order number
        // starting "zq__".
        tel = sp.getString("tel", "");
        add_time = sp.getString("add_time", "");
        
        jump_btn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                {
                    
                    // 发送交易信息给安全支付控件
                    // 首先构造交易信息PayOrder对象
                    
                    RelativeLayout authpay_bankno_layout =
                        (RelativeLayout)findViewById(R.id.authpay_bankno_layout);
                    // The card-number check only runs in manual-entry mode, when the entry row is
                    // visible; a bound card skips it.
                    if (authpay_bankno_layout.getVisibility() == View.VISIBLE)
                    {
                        
                        EditText bankno = (EditText)findViewById(R.id.pay_bankno);
                        int bankno_length = bankno.getText().toString().length();
                        // Only length is checked: 13 characters are rejected and 14 or more pass,
                        // whatever the characters are.
                        if (bankno_length < 14)
                        {
                            Toast.makeText(AuthActivity.this, "请填入正确银行卡卡号", Toast.LENGTH_LONG)
                                .show();
                            return;
                        }
                    }
                    
                    // Building the order also reads the form and updates pay_name, pay_iden,
                    // pay_card and numString, which the handler later returns to the caller.
                    String orderInfo =
                        BaseHelper.toJSONString(constructPreCardPayOrder());
                    Log.i(AuthActivity.class.getSimpleName(), orderInfo);
                    
                    MobileSecurePayer msp = new MobileSecurePayer();
                    // The what value 1 must match the case in mHandler, where the result string
                    // arrives as msg.obj. The boolean return is only logged.
                    boolean bRet = msp.pay(orderInfo, mHandler, 1, AuthActivity.this, false);
                    Log.i(AuthActivity.class.getSimpleName(), String.valueOf(bRet));
                }
            }
        });
    }
    
    private Handler createHandler()
    {
        return new Handler()
        {
            public void handleMessage(android.os.Message msg)
            {
                // Assumes every message posted here carries a String in obj.
                String strRet = (String)msg.obj;
                switch (msg.what)
                {
                    case 1:
                    {
                        // optString gives an empty string for missing keys, so an absent ret_code
                        // falls through to the generic failure dialog.
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");
                        
                        // Code 0000 is not enough on its own: result_pay must also equal SUCCESS,
                        // ignoring case, or ret_msg is shown instead.
                        if ("0000".equals(retCode))
                        {
                            // 支付成功
                            String resulPay = objContent.optString("result_pay");
                            if ("SUCCESS".equalsIgnoreCase(resulPay))
                            {
                                BaseHelper.showDialog(AuthActivity.this,
                                    "提示",
                                    "支付成功，交易状态码：" + retCode,
                                    android.R.drawable.ic_dialog_alert);
                                
                                Intent intent = new Intent();
                                intent.putExtra("no_order", numString);
                                intent.putExtra("pay_name", pay_name);
                                intent.putExtra("pay_iden", pay_iden);
                                intent.putExtra("pay_card", pay_card);
                                // -1 is Activity.RESULT_OK. The caller receives the order number
                                // and the identity that was actually sent.
                                setResult(-1, intent);
                                finish();
                            }
                            else
                            {
                                BaseHelper.showDialog(AuthActivity.this,
                                    "提示",
                                    retMsg + "，交易状态码:" + retCode,
                                    android.R.drawable.ic_dialog_alert);
                            }
                        }
                        else if ("2008".equals(retCode))
                        {
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay))
                            {
                                BaseHelper.showDialog(AuthActivity.this,
                                    "提示",
                                    objContent.optString("ret_msg") + "交易状态码：" + retCode,
                                    android.R.drawable.ic_dialog_alert);
                            }
                        }
                        else
                        {
                            // 其他返回值，当笔交易失败
                            BaseHelper.showDialog(AuthActivity.this,
                                "提示",
                                retMsg + "，交易状态码:" + retCode,
                                android.R.drawable.ic_dialog_alert);
                        }
                    }
                    break;
                    default:
                    break;
                }
                
                super.handleMessage(msg);
            }
        };
    }
    
    /**
     * Builds the order in a fixed sequence: order number and time, payer fields, amount, risk
     * item, then the MD5 signature. For example, tel "555" gives an order number of "zq_555_"
     * followed by the 14-digit timestamp.
     */
    private PayOrder constructPreCardPayOrder()
    {
        
        SimpleDateFormat dataFormat =
            new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        // One timestamp feeds both the order number and dt_order, so they always agree. Two builds
        // within the same second produce the same order number.
        String timeString = dataFormat.format(date);
        numString = "zq_" + tel + "_" + timeString;
        // 根据订单信息开始构造订单
        PayOrder order = new PayOrder();
        order.setBusi_partner("101001");
        order.setNo_order(numString); // 根据自己的需求构造orderid
        order.setDt_order(timeString);
        order.setName_goods(content);
        order.setNotify_url("http://www.merchant.example/webllpay/notify_url/note");
        order.setSign_type("MD5");
        order.setValid_order("100");
        order.setUser_id(tel_params);
        
        // Same all-three test as in onCreate, so this branch matches which rows the screen is
        // showing.
        if (!pay_name.equals("") && !pay_iden.equals("") && !pay_card.equals(""))
        {
            
            order.setId_no(pay_iden);
            order.setAcct_name(pay_name);
            order.setCard_no(pay_card);
        }
        else
        {
            
            // Overwrites the fields with the typed values, so the risk item and the success result
            // use what the user entered.
            pay_name = ((EditText)findViewById(R.id.pay_name)).getText().toString();
            pay_iden =
                ((EditText)findViewById(R.id.pay_idcard)).getText().toString();
            pay_card = ((EditText)findViewById(R.id.pay_bankno)).getText().toString();
            
            order.setId_no(pay_iden);
            order.setAcct_name(pay_name);
            order.setCard_no(pay_card);
        }
        // The amount comes from the view that onCreate filled with money_params.
        order.setMoney_order(((TextView)findViewById(R.id.pay_money)).getText()
            .toString());
        // Must run after the fields above are set, because constructRiskItem reads pay_name and
        // pay_iden, which now hold the typed values in manual mode.
        order.setRisk_item(constructRiskItem());
        order.setOid_partner("YOUR_OID_PARTNER");
        
        // Signing comes after every other setter because the signature covers the sorted parameter
        // string. Setting a field afterwards would leave the signature stale.
        String content = BaseHelper.sortParam(order);
        Log.i("AuthActiviyaaaaaaaaaaaaa", content);
        String sign =
            com.zenbevio.pay.utils.Md5Algorithm.getInstance()
                .sign(content,
                    "YOUR_MD5_KEY");
        Log.i("AuthActiviybbbbbbbbbbbbbb", sign);
        order.setSign(sign);
        
        return order;
    }
    
    /**
     * Builds the risk-control JSON string. A JSONException is only printed, so the method still
     * returns whatever keys were put before the failure.
     */
    private String constructRiskItem()
    {
        JSONObject mRiskItem = new JSONObject();
        
        try
        {
            mRiskItem.put("user_info_bind_phone", tel_params);
            mRiskItem.put("user_info_dt_register", add_time);
            mRiskItem.put("frms_ware_category", "2009");
            mRiskItem.put("user_info_mercht_userno", tel);
            // Only name and ID are tested here. If either is empty, both values are read from the
            // entry fields instead.
            if (!pay_name.equals("") && !pay_iden.equals(""))
            {
                mRiskItem.put("user_info_full_name", pay_name);
                mRiskItem.put("user_info_id_no", pay_iden);
            }
            else
            {
                mRiskItem.put("user_info_full_name",
                    ((EditText)findViewById(R.id.pay_name)).getText().toString());
                mRiskItem.put("user_info_id_no",
                    ((EditText)findViewById(R.id.pay_idcard)).getText().toString());
            }
            mRiskItem.put("user_info_identify_state", "0");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mRiskItem.toString();
    }
    
    /**
     * Builds a signed card-binding order from the entry fields alone, with no amount or order
     * number. It signs the string from sortParamForSignCard rather than sortParam.
     */
    private PayOrder constructSignCard()
    {
        PayOrder order = new PayOrder();
        order.setSign_type("MD5");
        order.setUser_id(tel_params);
        order.setId_no(((EditText)findViewById(R.id.pay_idcard)).getText()
            .toString());
        order.setAcct_name(((EditText)findViewById(R.id.pay_name)).getText()
            .toString());
        order.setCard_no(((EditText)findViewById(R.id.pay_bankno)).getText()
            .toString());
        order.setOid_partner("YOUR_OID_PARTNER");
        
        String content = BaseHelper.sortParamForSignCard(order);
        
        String sign =
            com.zenbevio.pay.utils.Md5Algorithm.getInstance()
                .sign(content,
                    "YOUR_MD5_KEY");
        order.setSign(sign);
        
        return order;
    }
    
}
