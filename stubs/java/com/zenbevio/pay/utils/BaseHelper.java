// 外部支付服务 com.zenbevio.pay 的替身：订单转 JSON、待签名串和提示框
package com.zenbevio.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class BaseHelper {

	// 订单中非空的字段转为 JSON 串
	public static String toJSONString(PayOrder order) {
		Map<String, String> map = signCardFields(order);
		map.putAll(orderFields(order));
		put(map, "sign", order.getSign());
		return new JSONObject(map).toString();
	}

	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			// 空串、null 或不是 JSON
			return new JSONObject();
		}
	}

	// 除 sign 外的非空字段，按名称排序，拼成 k=v&k=v
	public static String sortParam(PayOrder order) {
		Map<String, String> map = signCardFields(order);
		map.putAll(orderFields(order));
		return join(map);
	}

	// 同上，只取签约（constructSignCard）设置的字段
	public static String sortParamForSignCard(PayOrder order) {
		return join(signCardFields(order));
	}

	public static void showDialog(Activity activity, String title, String message, int icon) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setIcon(icon).setPositiveButton("确定", null).show();
	}

	private static Map<String, String> signCardFields(PayOrder order) {
		Map<String, String> map = new TreeMap<String, String>();
		put(map, "sign_type", order.getSign_type());
		put(map, "user_id", order.getUser_id());
		put(map, "id_no", order.getId_no());
		put(map, "acct_name", order.getAcct_name());
		put(map, "card_no", order.getCard_no());
		put(map, "oid_partner", order.getOid_partner());
		return map;
	}

	private static Map<String, String> orderFields(PayOrder order) {
		Map<String, String> map = new TreeMap<String, String>();
		put(map, "busi_partner", order.getBusi_partner());
		put(map, "no_order", order.getNo_order());
		put(map, "dt_order", order.getDt_order());
		put(map, "name_goods", order.getName_goods());
		put(map, "notify_url", order.getNotify_url());
		put(map, "valid_order", order.getValid_order());
		put(map, "money_order", order.getMoney_order());
		put(map, "risk_item", order.getRisk_item());
		return map;
	}

	private static void put(Map<String, String> map, String key, String value) {
		if (value != null && value.length() > 0) {
			map.put(key, value);
		}
	}

	private static String join(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
