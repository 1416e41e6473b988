/*
 * Binds message-center entries to rows that show an unread badge, a month and day date, an
 * hour:minute time and the content. setData swaps in a new list only when it is non-null, then
 * redraws. getView reuses rows through a ViewHolder stored as the row's tag.
 */
package com.tordalor.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.message.MessageParseEntity;

import java.util.Calendar;
import java.util.List;

/**
 * 消息中心列表：内容、时间和未读条数。点击由MessageCenterActivity的OnItemClickListener处理
 */
public class MessageAdapter extends BaseAdapter {

    Context context;

    List<MessageParseEntity.MessageEntity> data;

    public MessageAdapter(Context context, List<MessageParseEntity.MessageEntity> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * A null list is ignored, so the previous rows stay visible.
     */
    public void setData(List<MessageParseEntity.MessageEntity> data) {
        if (data != null) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list instead of indexing it; otherwise position must be in
        // range.
        return getCount() == 0 ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params on the row's XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
            holder.unreadTv = (TextView) convertView.findViewById(R.id.unreadTv);
            holder.monthTv = (TextView) convertView.findViewById(R.id.monthTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageParseEntity.MessageEntity entity = data.get(position);
        // 点击过的消息视为已读，隐藏未读条数
        if (entity.isClick) {
            holder.unreadTv.setVisibility(View.GONE);
        } else {
            // Unclicked rows show the entity's own unreadCount, and CommonUtils sets the badge
            // from it.
            CommonUtils.setUnReadMsg(entity.unReadCount, holder.unreadTv);
        }
        // created is read as epoch milliseconds in the device's default time zone, and the month,
        // day, hour and minute text come from the CommonUtils getters.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(entity.created);
        holder.monthTv.setText(CommonUtils.getMonth(calendar) + "月" + CommonUtils.getDay(calendar) + "日");
        holder.timeTv.setText(CommonUtils.getHour(calendar) + ":" + CommonUtils.getMinute(calendar));
        holder.contentTv.setText(entity.content);
        return convertView;
    }

    class ViewHolder {
        TextView unreadTv, monthTv, timeTv, contentTv;
    }
}
