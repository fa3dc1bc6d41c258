// This project's stand-in for its variant of the PullToRefresh library: the labels of a loading layout.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);
}
