/*
 * A compound view inflated from search_layout. It forwards every edit of its text field to the
 * listener as the full current text, and the search button's click as the trimmed text; without a
 * listener, both events are dropped.
 */
package com.obtenex.expert.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obtenex.expert.R;

/**
 * 搜索框: 输入变化时 onRefreshAutoComplete, 点搜索时 onSearch
 */
public class SearchView extends LinearLayout {

	public interface SearchViewListener {
		void onRefreshAutoComplete(String text);

		void onSearch(String text);
	}

	private SearchViewListener listener;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_layout, this);
		final EditText input = (EditText) findViewById(R.id.search_et_input);
		// Fires on every change, including programmatic setText and clearing to empty, with the
		// untrimmed text.
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (listener != null) {
					listener.onRefreshAutoComplete(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Trimmed here, unlike the auto-complete text, so "  abc " searches for abc.
					listener.onSearch(input.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * Can be set or replaced at any time, because both handlers read the field on each event.
	 */
	public void setSearchViewListener(SearchViewListener listener) {
		this.listener = listener;
	}
}
