/*
 * Stand-in for the RongCloud IM kit's chat fragment (see io.rong.imkit.RongIM): it shows the
 * conversation's target, read from the host screen's view intent, as the kit's fragment does.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConversationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView tv = new TextView(getActivity());
		Uri uri = getActivity().getIntent().getData();
		tv.setText(uri == null ? "" : uri.getQueryParameter("title"));
		return tv;
	}
}
