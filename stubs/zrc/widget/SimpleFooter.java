// Stand-in for the ZrcListView library's SimpleFooter: the load-more footer's colour (not drawn).
package zrc.widget;

import android.content.Context;

public class SimpleFooter {
	public SimpleFooter(Context context) {
	}

	public void setCircleColor(int color) {
	}
}
