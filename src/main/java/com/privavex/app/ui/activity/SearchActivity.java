/*
 * Shows a fixed set of keyword tags in a flow layout and opens SearchResultActivity with the
 * chosen text. onCreate binds the views, fills the keyword list, then inflates one TextView tag
 * per keyword; each tag shares the activity's click listener. A tap on a tag, or an editor action
 * in the input field, passes the text to search, which sends it as the "keywords" intent extra.
 */
package com.privavex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.FlowLayout;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

	
	private FlowLayout flowLayout;
	private ImageView backImage;
	private TextView clearButton;
	private EditText searchInput;
	
	private LayoutInflater inflater;
	
	/**
	 * Filled once from onCreate and never cleared, so a second call to initKeywords would
	 * duplicate every tag.
	 */
	ArrayList<String> keywords=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View view = LayoutInflater.from(this).inflate(R.layout.activity_search, null);
		setContentView(view);
		ViewInjector.inject(view);
	
		// Kept for addKeywordTag, which inflates one tag view per keyword.
		inflater=LayoutInflater.from(this);
		
		// initViews must run before the tags are added, because addKeywordTag writes into
		// flowLayout, which is only assigned there.
		initViews();
		initKeywords();
		for (String keyword : keywords) {
			addKeywordTag(keyword);
		}
	}
	
	private void initKeywords() {
		keywords.add("降龙十八掌");
		keywords.add("黯然销魂掌");
		keywords.add("左右互搏术");
		keywords.add("七十二路空明拳");
		keywords.add("小无相功");
		keywords.add("拈花指");
		keywords.add("打狗棍法");
		keywords.add("蛤蟆功");
		keywords.add("九阴白骨爪");
		keywords.add("一招半式闯江湖");
		keywords.add("醉拳");
		keywords.add("龙蛇虎豹");
		keywords.add("葵花宝典");
		keywords.add("吸星大法");
		keywords.add("如来神掌警示牌");
	}

	private void addKeywordTag(String keyword) {
		// Inflated with a null parent, so the layout parameters declared on the root of
		// flow_textview are not applied; the flow layout's own defaults are used.
		TextView t=(TextView) inflater.inflate(R.layout.flow_textview, null);
		t.setText(keyword);
		// Tags get no id of their own, so onClick reaches them through its default branch.
		bindClickListener(t);
		flowLayout.addView(t);
		flowLayout.requestLayout();
	}
	
	private void finishOldPlayerActivities(){

	}
	private void bindClickListener(TextView t) {
		t.setOnClickListener(this);
	}
	private void initViews() {
		flowLayout = (FlowLayout) findView(R.id.fl_flowlayout);
		backImage = (ImageView) findView(R.id.img_title_left);
		clearButton=(TextView) findView(R.id.btn_title_right);
		searchInput=(EditText) findView(R.id.et_title_middle);
		backImage.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// The keyboard's search key searches for the typed keywords.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// actionId and event are not checked, so any editor action searches, even with
				// empty text; returning true consumes the action.
				search(v.getText().toString());
				return true;
			}
		});
	}

	private void search(String keywords) {
		Intent intent=new Intent(SearchActivity.this, SearchResultActivity.class);
		intent.putExtra("keywords", keywords);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			// Only the input is emptied; the tags stay as they are.
			searchInput.setText("");
			break;
		default:
			// any other click comes from a keyword tag
			search(((TextView)v).getText().toString());
			break;
		}
	}
}
