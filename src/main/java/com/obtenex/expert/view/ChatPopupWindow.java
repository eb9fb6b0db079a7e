/*
 * Shows a focusable popup below the anchor view. Tapping its copy item closes the popup and passes
 * the message to ChatActivity.doParse.
 */
package com.obtenex.expert.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obtenex.expert.R;
import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.chat.ChatActivity;

/**
 * 长按消息时的 "复制" 菜单
 */
public class ChatPopupWindow {

	public static void createPopupWindow(final ChatActivity context, View anchor, String text,
			final ChatMessage msg) {
		View view = context.getLayoutInflater().inflate(R.layout.chat_popupwindow, null);
		// Focusable, so the popup takes input focus while it is shown.
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		view.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before doParse runs, so the popup is gone whatever doParse does.
				popup.dismiss();
				context.doParse(msg);
			}
		});
		popup.showAsDropDown(anchor);
	}
}
