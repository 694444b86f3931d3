// Stand-in for the ZrcListView library's SimpleHeader: the pull-to-refresh header's colours (not drawn).
package zrc.widget;

import android.content.Context;

public class SimpleHeader {
	public SimpleHeader(Context context) {
	}

	public void setTextColor(int color) {
	}

	public void setCircleColor(int color) {
	}
}
