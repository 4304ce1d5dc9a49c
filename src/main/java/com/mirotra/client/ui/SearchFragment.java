/*
 * Shows a search box. A non-empty keyword opens the search result page 101, passing the keyword
 * under "text" in the Bundle.
 */
package com.mirotra.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mirotra.client.R;

/**
 * 搜索首页：输入关键字后打开搜索结果(101)
 */
public class SearchFragment extends Fragment {
	EditText editText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search, container, false);
		editText = (EditText) view.findViewById(R.id.search_edit);
		Button searchBtn = (Button) view.findViewById(R.id.search_submit);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = editText.getText().toString();
				// Only the exact empty string is refused, so a keyword made of spaces still goes
				// through.
				if (str.equals("")) {
					Toast.makeText(getActivity(), "对不起!你没有输入", Toast.LENGTH_SHORT).show();
				} else {
					// When the shared RingPlayerStat already records 101 as the clicked category,
					// its state is reset first. This keeps the earlier result list's state from
					// carrying into the new search.
					if (RingPlayerStat.getClickCategroy() == 101) {
						RingPlayerStat.resetAllStat();
					}
					Bundle b = new Bundle();
					b.putString("text", str);
					MainTabActivity.setNewCurrentTab(101, b);
				}
			}
		});
		return view;
	}
}
