/*
 * Edits one block of text for the caller, either an address or aid details, chosen by the "title"
 * extra. The caller's "content" extra pre-fills the field; when it is empty, the "hint" extra
 * becomes the field's hint. Saving refuses blank text, then returns the trimmed text under
 * "content" with result code 1 for address or 2 for details.
 */
package com.obvavia.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvavia.R;
import com.obvavia.pub.extendsclass.MyActivity;
import com.tools.UsualTools;

/**
 * 申请救助详情编辑页面
 */
public class HelpDetailActivity extends MyActivity{
	
	private EditText detailEdit;
	/**
	 * Result code handed to setResult. It stays 0 if the title matches neither known value.
	 */
	private int flag;

	@Override
	public void onCreate() {
		setContentView(R.layout.activity_help_detail);
	}

	@Override
	public void initModule() {
		setBackButton();
		setMyTitle(getIntent().getStringExtra("title"));
		Button saveBtn = (Button) findViewById(R.id.header_save_Btn);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(this);
		
		detailEdit = (EditText) findViewById(R.id.help_detail_edit);
		// Reads "content" as a String and calls equals on it, so the caller must always supply
		// this extra.
		if (getIntent().getStringExtra("content").equals(""))
		{
			detailEdit.setHint(getIntent().getStringExtra("hint"));
		}
		else 
		{
			detailEdit.setText(getIntent().getStringExtra("content"));
		}
		
	}

	@Override
	public void initData() {
		// The title both labels the header and selects the result code the caller uses to pick
		// which text to update.
		if (getIntent().getStringExtra("title").equals("编辑地址")) 
		{
			flag = 1;
		}
		else if (getIntent().getStringExtra("title").equals("编辑详情")) 
		{
			flag = 2;
		}
	}

	@Override
	public void setSpecialListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.header_save_Btn:
			if (detailEdit.getText().toString().trim().equals("")) 
			{
				// The hint also serves as the error message for blank input.
				UsualTools.showShortToast(getApplicationContext(), getIntent().getStringExtra("hint"));
				break;
			}
			
			Intent intent = new Intent();
			intent.putExtra("content", detailEdit.getText().toString().trim());
			// Sends the trimmed text; HelpActivity compares this code against 1 and 2.
			setResult(flag, intent);
			finish();
			break;
			default:
				break;
		}
		super.onClick(v);
	}
	
	

}
