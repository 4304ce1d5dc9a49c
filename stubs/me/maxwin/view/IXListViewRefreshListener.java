// Stand-in for the XListView widget's refresh listener (me.maxwin.view), which no registry serves.
package me.maxwin.view;

public interface IXListViewRefreshListener {
	// 下拉刷新时调用
	void onRefresh();
}
