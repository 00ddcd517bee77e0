/*
 * List adapter for the favorites screen: each row inflates adapter_my_collect once, caches its
 * three TextViews in a ViewHolder stored as the view's tag, and fills them with the model's title,
 * source and formatted comment count. updateData swaps in a list and tells the ListView to redraw.
 */
package com.eldaren.prints.news.module.user.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldaren.prints.news.R;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter {

    private List<MyCollectModel> models;
    private Context context;

    public MyCollectAdapter(Context context, List<MyCollectModel> models) {
        this.context = context;
        // Keeps the caller's list rather than a copy; MyCollectActivity passes its own
        // collectList, so items it appends show after updateData notifies.
        this.models = models;
    }

    public void updateData(List<MyCollectModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when items before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.adapter_my_collect, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_laiyuan);
            viewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_pinglun);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyCollectModel model = models.get(position);
        if (model != null) {
            viewHolder.titleView.setText(model.getTitle());
            viewHolder.sourceView.setText(model.getSource());
            // getString formats the resource with the comment count as its argument.
            viewHolder.commentView.setText(context.getString(R.string.text_collect_pinglun,model.getComment_quantity()));
        }
        return convertView;
    }

    private class ViewHolder{
        TextView titleView, sourceView, commentView;
    }
}
