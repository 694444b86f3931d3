/*
 * Builds a Dialog from dialog_normal_layout with the Dialog style. The Builder collects a title, a
 * message and up to two buttons with their listeners; create inflates the layout and wires them
 * up. create does not show the dialog, so callers call show on the result. A button click only
 * forwards to its listener with the matching DialogInterface constant, so the listener has to
 * dismiss the dialog itself.
 */
package com.cylaria.ybdd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylaria.ybdd.R;

/**
 * 自定义提示框：标题、内容、确定和取消按钮（dialog_normal_layout）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// dialog is final so the click listeners below can pass it to the caller's listener.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = View.inflate(context, R.layout.dialog_normal_layout, null);
			// The content view is set first, and the views are then looked up in layout. A title
			// or message left null shows as empty text.
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			// 没有设置的按钮不显示
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
			}
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			return dialog;
		}
	}
}
