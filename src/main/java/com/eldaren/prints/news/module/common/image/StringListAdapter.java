package com.eldaren.prints.news.module.common.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaren.prints.news.R;

import java.util.List;

/**
 * Supplies list rows for a list of strings, each inflated from a row layout whose title_tv shows
 * the text; ImagePreviewFragment uses it for its save menu. setItems swaps in the caller's list
 * and asks the attached view to refresh. Rows are reused through a ViewHolder stored as the row's
 * tag, so the two view lookups are done only once per inflated row.
 */
public class StringListAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;
    private int itemLayoutRes;

    public StringListAdapter(Context context, int layoutRes) {
        this.context = context;
        // A layout id of 0 means no layout was chosen, so the default item layout is used.
        if (0 == layoutRes) {
            itemLayoutRes = R.layout.view_auto_complete_item;
        } else {
            itemLayoutRes = layoutRes;
        }
    }

    public void setItems(List<String> items) {
        // The caller's list is kept as is, so later changes to it show up after the next
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Gives null while no list is set; a position outside the list throws from List.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, itemLayoutRes, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.image_iv);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String txt = items.get(position);

        // A null or empty string leaves the title unchanged, so a reused row keeps the text it
        // showed before.
        if (txt == null || TextUtils.isEmpty(txt)) {
        } else {
            holder.title.setText(txt);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
