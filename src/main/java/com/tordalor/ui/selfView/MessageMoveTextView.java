/*
 * Cycles through a list of messages one row at a time, each row showing a message's text and a
 * head image loaded with Fresco. setData inflates one row per message, adds the rows as flipper
 * children, sets push-up in and out animations and starts automatic flipping. Nothing flips until
 * setData receives a non-empty list.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.MainTextMove;

import java.util.List;

public class MessageMoveTextView extends ViewFlipper {

	Context context;
	List<MainTextMove.Message> messageMoves;

	public MessageMoveTextView(Context context) {
		this(context, null);
	}

	public MessageMoveTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setBackgroundColor(getResources().getColor(R.color.white));
	}
	public void setData(List<MainTextMove.Message> messageMoves)

	{

		// A null or empty list returns before anything is stored or flipping starts, so an earlier
		// list and its rows stay as they were.
		if (messageMoves == null || messageMoves.size() == 0) {
			return;
		}
		this.messageMoves = messageMoves;

		for (int i = 0; i < messageMoves.size(); i++) {
			// Rows are appended after any children already present; nothing is removed here, so
			// each call adds to the rows the flipper already holds.
			View item = inflate(context,R.layout.message_move_text_item,null);
			TextView tv = (TextView) item.findViewById(R.id.messageText);
			SimpleDraweeView icon = (SimpleDraweeView) item.findViewById(R.id.messageIcon);
			tv.setText(messageMoves.get(i).newsInfo);
			Uri uri=  Uri.parse(messageMoves.get(i).headImageUrl);
			icon.setImageURI(uri);
			// The request decodes the image resized to 43 dip square, converted to pixels, and
			// renders it progressively; the new controller is built on the icon's old one and
			// replaces the plain URI set on the line above.
			ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
					                            .setProgressiveRenderingEnabled(true)
					                            .setResizeOptions(new ResizeOptions(AppInfoUtils.get().convertDip2Px(43), AppInfoUtils.get().convertDip2Px(43)))
					                            .build();

			PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(icon.getController()).build();
			icon.setController(controller);
			addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The animations are set only after every row exists; startFlipping then advances child by
		// child at the flipper's interval.
		setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
		setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));
		startFlipping();
	}
}
