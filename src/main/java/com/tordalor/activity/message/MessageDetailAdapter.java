package com.tordalor.activity.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.message.MessageDetailParseEntity;

import java.util.Calendar;
import java.util.List;

/**
 * 消息详情列表。点击一条消息标记为已读，并按CommonUtils.getCustomIntent跳转（无目标时不跳转）
 */
public class MessageDetailAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;

    List<MessageDetailParseEntity.MessageDetailEntity> data;

    public MessageDetailAdapter(Context context, List<MessageDetailParseEntity.MessageDetailEntity> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<MessageDetailParseEntity.MessageDetailEntity> data) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item_child, null);
            holder.unreadTv = (TextView) convertView.findViewById(R.id.unreadTv);
            holder.monthTv = (TextView) convertView.findViewById(R.id.monthTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            holder.isNewTv = (TextView) convertView.findViewById(R.id.isNewTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;

        MessageDetailParseEntity.MessageDetailEntity detailEntity = data.get(position);
        if (position == 0 && detailEntity.readStatus != 1) {
            holder.isNewTv.setVisibility(View.VISIBLE);
        } else {
            holder.isNewTv.setVisibility(View.GONE);
        }
        // 点击过或已读的消息隐藏红点
        if (detailEntity.isClick && detailEntity.readStatus == 1) {
            holder.unreadTv.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadTv.setVisibility(View.VISIBLE);
            holder.unreadTv.setText("");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(detailEntity.created);
        holder.monthTv.setText(CommonUtils.getMonth(calendar) + "月" + CommonUtils.getDay(calendar) + "日");
        holder.timeTv.setText(CommonUtils.getHour(calendar) + ":" + CommonUtils.getMinute(calendar) + ":"
                + CommonUtils.getSecond(calendar));
        holder.contentTv.setText(detailEntity.content);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        MessageDetailParseEntity.MessageDetailEntity entity = data.get(holder.position);
        entity.isClick = true;
        entity.readStatus = 1;
        notifyDataSetChanged();
        Intent intent = CommonUtils.getCustomIntent(context, entity);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    class ViewHolder {
        TextView unreadTv, monthTv, timeTv, contentTv, isNewTv;
        int position;
    }
}
