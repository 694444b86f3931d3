// Stand-in for the SlidingMenu library's SlidingMenu: a frame holding the behind (menu) view under
// the content. While the menu is open the content moves right so that only the behind offset of it
// stays in view, and a tap on that strip closes the menu. Other look settings are ignored.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;

	private final FrameLayout behind;
	private final FrameLayout content;
	private final View cover;
	private int behindOffset;
	private boolean menuShowing;
	private OnOpenListener openListener;
	private OnClosedListener closedListener;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		content = new FrameLayout(context);
		cover = new View(context);
		behind.setVisibility(View.GONE);
		cover.setVisibility(View.GONE);
		cover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
		content.addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setMode(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(Drawable d) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		behind.requestLayout();
	}

	public void setFadeDegree(float f) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindScrollScale(float f) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		if (!menuShowing) {
			menuShowing = true;
			if (openListener != null) {
				openListener.onOpen();
			}
			behind.setVisibility(View.VISIBLE);
			cover.setVisibility(View.VISIBLE);
			// The content jumps straight to its place with no animation, and no swipe opens the
			// menu, while the library slides the content across.
			content.setTranslationX(getWidth() - behindOffset);
		}
	}

	public void showContent() {
		if (menuShowing) {
			menuShowing = false;
			behind.setVisibility(View.GONE);
			cover.setVisibility(View.GONE);
			content.setTranslationX(0);
			if (closedListener != null) {
				closedListener.onClosed();
			}
		}
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}
}
