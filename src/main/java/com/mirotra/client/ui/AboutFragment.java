/*
 * Shows the about screen and fills its version line with the versionName of the installed package,
 * read from the package manager.
 */
package com.mirotra.client.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.client.R;

/**
 * 关于我们：应用名称和版本
 */
public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about, container, false);
		TextView version = (TextView) view.findViewById(R.id.about_version);
		// Looking up the app's own package is not expected to fail. If it does, the stack trace is
		// printed and the layout's own version text stays on screen.
		try {
			version.setText("版本 " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}
}
