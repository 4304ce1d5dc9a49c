// Stand-in for the XListView widget's load-more listener (me.maxwin.view), which no registry serves.
package me.maxwin.view;

public interface IXListViewLoadMore {
	// 加载更多时调用
	void onLoadMore();
}
