package com.tordalor.playmate.message;

import android.content.Context;

import com.tordalor.activity.message.MessageAdapter;
import com.tordalor.net.parse.message.MessageParseEntity;

import java.util.List;

/**
 * 陪练消息中心列表, 与消息中心的列表相同。点击由PlayMateMessageCenterActivity的OnItemClickListener处理
 */
public class PlayMateMessageAdapter extends MessageAdapter {

    public PlayMateMessageAdapter(Context context, List<MessageParseEntity.MessageEntity> data) {
        super(context, data);
    }
}
