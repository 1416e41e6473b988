/*
 * Keeps the play-mate message detail rows and overrides their click handler. It finds the tapped
 * entity from the row's position in its parent list, marks it clicked and read, redraws, and then
 * starts whatever intent CommonUtils builds for it.
 */
package com.tordalor.activity.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.message.MessageDetailParseEntity;
import com.tordalor.playmate.message.PlayMateMssageDetailAdapter;

import java.util.List;

/**
 * 消息详情列表, 行与陪练消息详情相同。点击一条消息标记为已读，并按CommonUtils.getCustomIntent跳转（无目标时不跳转）
 */
public class MessageDetailAdapter extends PlayMateMssageDetailAdapter {

    public MessageDetailAdapter(Context context, List<MessageDetailParseEntity.MessageDetailEntity> data) {
        super(context, data);
    }

    @Override
    public void onClick(View v) {
        // The row's parent must be the AdapterView, which maps the row view back to its item
        // position.
        int position = ((AdapterView<?>) v.getParent()).getPositionForView(v);
        MessageDetailParseEntity.MessageDetailEntity entity = (MessageDetailParseEntity.MessageDetailEntity) getItem(position);
        entity.isClick = true;
        entity.readStatus = 1;
        // Redrawing before navigating makes the row appear read when the user comes back.
        notifyDataSetChanged();
        Intent intent = CommonUtils.getCustomIntent(v.getContext(), entity);
        if (intent != null) {
            v.getContext().startActivity(intent);
        }
    }
}
