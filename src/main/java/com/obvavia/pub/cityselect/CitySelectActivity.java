/*
 * Walks the user through three lists, province, city and district, read from a bundled JSON
 * resource, then returns the filled City. Each JSON level is an array of objects with a "name",
 * and every object above district level also has a "sub" array for the next level. showLevel loads
 * a level into the adapter, and a tap either records a name and descends a level or, at district
 * level, returns the result.
 */
package com.obvavia.pub.cityselect;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvavia.R;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区选择：依次选择省、市、区，返回 City
 */
public class CitySelectActivity extends MyActivity {

	/**
	 * Comes from the caller's "city" extra, and the click handler calls setters on it, so the
	 * caller must supply a City.
	 */
	private City city;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * The adapter wraps this list, so showLevel changes its contents in place rather than
	 * replacing the list.
	 */
	private List<String> names = new ArrayList<String>();// 当前级别的名称
	private JSONArray current;// 当前级别的数据
	/**
	 * Tells the click handler which City field a tapped name fills.
	 */
	private int level = 0;// 0省 1市 2区

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_city_select);
		city = getIntent().getParcelableExtra("city");
	}

	@Override
	public void initModule() {
		setMyTitle("选择地区");
		setBackButton();
		listView = (ListView) findViewById(R.id.city_select_listview);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		try {
			// The whole resource is read into memory first and decoded as UTF-8 in one step, so
			// multi-byte characters are never split across buffer reads.
			InputStream in = getResources().openRawResource(R.raw.cities);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			// The top-level array holds the provinces.
			showLevel(new JSONArray(out.toString("UTF-8")));
		} catch (IOException e) {
			// Read and parse errors both end in the same toast and leave the list empty.
			UsualTools.showDataErrorToast(this);
		} catch (JSONException e) {
			UsualTools.showDataErrorToast(this);
		}
	}

	@Override
	public void setSpecialListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Position matches the index in current, because names was built from that
					// array in the same order.
					JSONObject item = current.getJSONObject(position);
					String name = item.getString("name");
					if (level == 0) {
						city.setProvince(name);
					} else if (level == 1) {
						city.setCity(name);
					} else {
						// 选完区县，返回结果
						city.setDistrict(name);
						Intent data = new Intent();
						data.putExtra("city", city);
						setResult(RESULT_OK, data);
						finish();
						// Returning here skips the level increment, since no further level exists.
						return;
					}
					level++;
					// Moves one level down, showing the tapped item's children.
					showLevel(item.getJSONArray("sub"));
				} catch (JSONException e) {
					UsualTools.showDataErrorToast(CitySelectActivity.this);
				}
			}
		});
	}

	// 显示一级地区列表
	private void showLevel(JSONArray array) throws JSONException {
		current = array;
		names.clear();
		for (int i = 0; i < array.length(); i++) {
			// Fills names in array order.
			names.add(array.getJSONObject(i).getString("name"));
		}
		adapter.notifyDataSetChanged();
	}

}
