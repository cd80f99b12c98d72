package com.almelix.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixmevia.doctor.R;

/**
 * The header (pull down to refresh) or the footer (pull up to load) of a PullToRefreshBase: a hint
 * for each state, a progress bar while refreshing, and in the header the last update time.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private boolean mHeader;
	private State mState = State.NONE;
	private View mContent;
	private View mProgressBar;
	private TextView mHint;
	private TextView mTime;

	LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		LayoutInflater.from(context).inflate(
				header ? R.layout.pull_to_refresh_header : R.layout.pull_to_load_footer, this);
		mContent = findViewById(header ? R.id.pull_to_refresh_header_content
				: R.id.pull_to_load_footer_content);
		mProgressBar = findViewById(header ? R.id.pull_to_refresh_header_progressbar
				: R.id.pull_to_load_footer_progressbar);
		mHint = (TextView) findViewById(header ? R.id.pull_to_refresh_header_hint_textview
				: R.id.pull_to_load_footer_hint_textview);
		mTime = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		setState(State.RESET);
	}

	void setLastUpdatedLabel(CharSequence label) {
		if (mTime != null) {
			mTime.setText(label);
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void setState(State state) {
		mState = state;
		int hint;
		switch (state) {
		case RELEASE_TO_REFRESH:
			hint = mHeader ? R.string.pull_to_refresh_header_hint_ready
					: R.string.pull_to_refresh_footer_hint_ready;
			break;
		case REFRESHING:
			hint = mHeader ? R.string.pull_to_refresh_header_hint_loading
					: R.string.pull_to_refresh_refreshing_label;
			break;
		default:
			hint = mHeader ? R.string.pull_to_refresh_header_hint_normal
					: R.string.pull_to_refresh_header_hint_normal2;
		}
		mHint.setText(hint);
		mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
	}

	/** The height of the content, which the layout shows in full while refreshing. */
	@Override
	public int getContentSize() {
		return mContent.getLayoutParams().height;
	}

	/** A pull beyond the content's height (scale 1) refreshes on release. */
	@Override
	public void onPull(float scaleOfLayout) {
		setState(scaleOfLayout >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}
}
