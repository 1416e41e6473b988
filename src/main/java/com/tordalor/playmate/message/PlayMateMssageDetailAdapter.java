package com.tordalor.playmate.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalor.R;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.message.MessageDetailParseEntity;
import com.tordalor.playmate.order.PlaymateOrderActivity;
import com.tordalor.ui.toast.ToastUtil;

import java.util.Calendar;
import java.util.List;

public class PlayMateMssageDetailAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;

    List<MessageDetailParseEntity.MessageDetailEntity> data;

    public PlayMateMssageDetailAdapter(Context context, List<MessageDetailParseEntity.MessageDetailEntity> data) {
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
        // 1.1是否有过点击（隐藏红点，修改为已读属性）
        // 1.2是否是已读的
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
        ToastUtil.makeToast(context, "准备跳转", Toast.LENGTH_SHORT).show();
        Intent intent = null;
        switch (entity.messageType) {
        case 3:
            intent = new Intent(context, PlaymateOrderActivity.class);
            intent.putExtra("orderId", entity.orderId);
            break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    class ViewHolder {
        TextView unreadTv, monthTv, timeTv, contentTv, isNewTv;
        int position;
    }
}
