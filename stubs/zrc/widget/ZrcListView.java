// Stand-in for the ZrcListView library's ZrcListView: a plain ListView with its refresh and
// load-more listeners (refresh() and startLoadMore() call them) and its own item click listener.
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ZrcListView extends ListView {
	private OnStartListener refreshListener;
	private OnStartListener loadMoreListener;
	private boolean refreshing;
	private boolean loadingMore;

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	public ZrcListView(Context context) {
		super(context);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position, id);
			}
		});
	}

	/**
	 * Ignored here; the library draws the given header.
	 */
	public void setHeadable(SimpleHeader header) {
	}

	public void setFootable(SimpleFooter footer) {
	}

	public void setItemAnimForTopIn(int animResId) {
	}

	public void setItemAnimForBottomIn(int animResId) {
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadMoreListener = listener;
	}

	public void refresh() {
		if (!refreshing) {
			refreshing = true;
			if (refreshListener != null) {
				refreshListener.onStart();
			}
		}
	}

	/**
	 * Stub ignores msg; the library shows it in the header.
	 */
	public void setRefreshSuccess(String msg) {
		refreshing = false;
	}

	/**
	 * Only calls start this here; the library also starts on scrolling to the end.
	 */
	public void startLoadMore() {
		if (!loadingMore) {
			loadingMore = true;
			if (loadMoreListener != null) {
				loadMoreListener.onStart();
			}
		}
	}

	public void setLoadMoreSuccess() {
		loadingMore = false;
	}

	public void stopLoadMore() {
		loadingMore = false;
	}
}
