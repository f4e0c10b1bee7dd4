/*
 * Shows one message's title, HTML content and send date, all read from the intent extras that the
 * message list puts in for type-1 messages.
 */
package com.raltalor.housekeeping.business.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;
import com.zongyou.library.util.DateUtil;

public class InformDetailsActivity extends BaseActivity implements
		BaseActivity.TitleListener {

	private TextView mTitleTv;
	private TextView mDateTv;
	private TextView mContentDetailTv;

	private long mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_details);
		initView();
		setTitleListener(this);
	}

	private void initView() {
		mTitleTv = findViewById(R.id.title_tv);
		mDateTv = findViewById(R.id.date_tv);
		mContentDetailTv = findViewById(R.id.content_detail_tv);

		Bundle b = this.getIntent().getExtras();
		// The extras must be present, since b is used unchecked; date is in epoch seconds and is
		// multiplied by 1000 for the formatter.
		mDate = b.getLong("date");
		mTitleTv.setText(b.getString("title"));
		mContentDetailTv.setText(Html.fromHtml(b.getString("content")));
		mDateTv.setText(DateUtil.UTC2GMT("yy-MM-dd", mDate * 1000));
	}

	@Override
	public void setTitle(TextView title, ImageButton left, Button right) {
		title.setText(R.string.message);
	}
}
