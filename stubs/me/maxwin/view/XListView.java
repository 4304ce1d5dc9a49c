// Stand-in for the XListView widget (me.maxwin.view), which no registry serves: a ListView with a
// pull-to-refresh header and a "load more" footer, both built in code.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final LinearLayout headerContent;
	private final TextView headerState;
	private final TextView headerTime;
	private final TextView footerText;
	private final float threshold;
	private IXListViewRefreshListener refreshListener;
	private IXListViewLoadMore loadMoreListener;
	private boolean refreshing;
	private boolean loading;
	private boolean pullReady;
	private float downY;
	private int scrollState = SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = 60 * getResources().getDisplayMetrics().density;
		// 头部：刷新状态和上次更新时间；内容在启用下拉刷新前隐藏，头部本身一直在列表里
		headerState = newText(context, 16, "下拉刷新");
		headerTime = newText(context, 12, "");
		// The header here holds only two text lines, while XListView's header layout also shows an
		// arrow and a progress spinner.
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.addView(headerState);
		headerContent.addView(headerTime);
		headerContent.setVisibility(View.GONE);
		addHeaderView(wrap(context, headerContent), null, false);
		// 尾部：查看更多 / 正在加载...
		footerText = newText(context, 16, "查看更多");
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(wrap(context, footerText), null, false);
		super.setOnScrollListener(this);
	}

	private TextView newText(Context context, int sp, String text) {
		TextView view = new TextView(context);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(sp);
		view.setText(text);
		return view;
	}

	// The hidden part sits in a wrapper, so the row stays in the list.
	private LinearLayout wrap(Context context, View content) {
		LinearLayout layout = new LinearLayout(context);
		layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		refreshListener = listener;
		headerContent.setVisibility(View.VISIBLE);
	}

	public void disablePullRefreash() {
		refreshListener = null;
		refreshing = false;
		headerContent.setVisibility(View.GONE);
	}

	public void setPullLoadEnable(IXListViewLoadMore listener) {
		loadMoreListener = listener;
		footerText.setVisibility(View.VISIBLE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText("上次更新: " + time);
	}

	public void startRefresh() {
		if (refreshListener == null || refreshing) {
			return;
		}
		refreshing = true;
		headerState.setText("正在刷新...");
		refreshListener.onRefresh();
	}

	public void stopRefresh(String time) {
		refreshing = false;
		headerState.setText("下拉刷新");
		setRefreshTime(time);
	}

	public void stopLoadMore() {
		stopLoadMore("查看更多");
	}

	public void stopLoadMore(String text) {
		loading = false;
		footerText.setText(text);
	}

	private void loadMore() {
		if (loadMoreListener == null || loading) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		loadMoreListener.onLoadMore();
	}

	// A pull down past the threshold while the first row shows refreshes on release.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (refreshListener != null && !refreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pullReady = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only the header text changes as the pull crosses the threshold; the header never
				// stretches with the finger, unlike XListView, whose header height follows the
				// pull.
				boolean ready = getFirstVisiblePosition() == 0 && ev.getY() - downY > threshold;
				if (ready != pullReady) {
					pullReady = ready;
					headerState.setText(ready ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
				if (pullReady) {
					pullReady = false;
					startRefresh();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pullReady = false;
				headerState.setText("下拉刷新");
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	// Scrolling a list longer than the screen down to the footer loads more.
	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (scrollState != SCROLL_STATE_IDLE && first > 0 && first + visible >= total) {
			loadMore();
		}
	}
}
