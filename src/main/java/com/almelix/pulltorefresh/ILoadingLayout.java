package com.almelix.pulltorefresh;

/**
 * Contract for a pull-to-refresh header or footer: it holds the current state and reports its
 * content size.
 */
public interface ILoadingLayout {

	public enum State {

        /**
         * When the UI is in a state which doesn't need show refresh image
         */
        NONE,
        /**
         * When the UI is in a state which means that need to reset current UI
         */
        RESET,
        /**
         * When the UI is in a state which means that pull to refresh
         */
        PULL_TO_REFRESH,
        /**
         * When the UI is in a state which means that release to refresh
         */
        RELEASE_TO_REFRESH,
        /**
         * When the UI is in a state which means that refreshing
         */
        REFRESHING,
        /**
         * Kept for compatibility; prefer REFRESHING.
         */
        @Deprecated
        LOADING,
        /**
         * When the UI is in a state which means that no more data loading
         */
        NO_MORE_DATA
    }
	
	public State getState();
	
	public void setState(final State state);
	
	public int getContentSize();
	
	/**
	 * Called as the user drags, with the layout's pull scale.
	 */
	public void onPull(float scaleOfLayout);
}
