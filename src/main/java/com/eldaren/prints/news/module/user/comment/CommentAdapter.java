/*
 * Fills a list with the user's own comments from a list of MyCommentModel, caching each row's
 * child views in a ViewHolder. Each getView call fills the avatar, name, time, praise count,
 * collapsible body and news title line, then attaches new click listeners that hold that row's
 * model and holder. Those listeners call openNews, which opens the news detail screen, and
 * onPraiseClick, which sends a praise request and updates the row in place on success. setData
 * swaps the list and redraws, and a null list shows zero rows.
 */
package com.eldaren.prints.news.module.user.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.common.GlideManager;
import com.eldaren.prints.news.common.Navigator;
import com.eldaren.prints.news.module.user.UserInfo;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.storage.DatabaseHelper;
import com.eldaren.prints.news.widget.CollapsibleTextView;

import java.util.List;

import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {
    /**
     * openNews casts this to MyCommentActivity, so the adapter must be created with that activity
     * as its context.
     */
    private Context context;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<MyCommentModel> models;

    public CommentAdapter(Context context, List<MyCommentModel> models) {
        this.context = context;
        this.models = models;
    }

    /**
     * A null model does nothing; otherwise the comment's news serial number picks the detail
     * screen to open.
     */
    void openNews(final MyCommentModel model, View v) {
        if (model != null)
            Navigator.openNewsDetail((MyCommentActivity) context, model.getNews_serial_number(), false, 0);
    }


    /**
     * Only a comment with have_praise 0 sends a request, so tapping again after a success does
     * nothing. On success the model is set to 1 and the holder's icon and count are changed
     * directly, without rebinding. On failure nothing changes.
     */
    void onPraiseClick(final MyCommentModel model, final ViewHolder holder, View v) {
        if (model != null && model.getHave_praise() == 0) {
            Api.praiseComment(context, model.getComment_id(), new ResultCallback() {
                @Override
                public void onResult(JSONObject object, int errorCode, String error, String tag) {
                    if (errorCode == 0) {
                        model.setHave_praise(1);
                        holder.niceIcon.setImageResource(R.mipmap.icon_zan_foc);
                        // The count is read from the displayed text and incremented. Text that is
                        // not a number leaves it unchanged.
                        String num = holder.niceNumView.getText().toString();
                        try {
                            // For example, a shown count of "4" becomes "5".
                            int count = Integer.parseInt(num);
                            count = count + 1;
                            holder.niceNumView.setText(String.valueOf(count));
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFailure() {

                }
            }, "");
        }
    }


    /**
     * Stores the given list reference as is and notifies observers so the list redraws.
     */
    public void setData(List<MyCommentModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once, then stored as the row's
        // tag. A reused row gets its holder back from the tag with no further lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_my_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.bodyView = (CollapsibleTextView) convertView.findViewById(R.id.tv_comment_body);
            viewHolder.niceNumView = (TextView) convertView.findViewById(R.id.tv_nice_num);
            viewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.niceIcon = (ImageView) convertView.findViewById(R.id.iv_nice);
            viewHolder.niceLayout = (LinearLayout) convertView.findViewById(R.id.vg_nice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MyCommentModel model = models.get(position);
        if (model != null) {
            GlideManager.getInstance().loadCircleImage(model.getAv(), viewHolder.avatarView, R.mipmap.me_avatar_default, R.mipmap.me_avatar_default, true);
            // The stored user is read on every bind. When there is none, the comment's name is
            // shown as is, even if it is null.
            UserInfo userInfo = DatabaseHelper.getInstance().getUserDao().getUser();
            if (userInfo != null) {
                String phone = userInfo.getPhone();
                if (model.getName() == null) {
                    // Show the user's own phone number with its middle digits masked
                    phone = phone.substring(0, phone.length() - phone.substring(3).length()) + "****" + phone.substring(7);
                    viewHolder.nameView.setText(phone);
                } else {
                    viewHolder.nameView.setText(model.getName());
                }
            } else {
                viewHolder.nameView.setText(model.getName());
            }
            viewHolder.timeView.setText(model.getTime());
            viewHolder.niceNumView.setText(String.valueOf(model.getPraise_num()));
            viewHolder.bodyView.setContent(model.getComment(), TextView.BufferType.NORMAL);
            viewHolder.bodyView.setIsOpen(false);
            viewHolder.commentView.setText(context.getString(R.string.text_comment_yuanwen, model.getTitle()));
            // Only 1 shows the praised icon; any other value shows the normal one.
            viewHolder.niceIcon.setImageResource(model.getHave_praise() == 1 ? R.mipmap.icon_zan_foc : R.mipmap.icon_zan_nor);
        }

        // Listeners are rebuilt on every bind so that a reused row acts on its current model. They
        // are attached even when the model is null, and both handlers then do nothing.
        viewHolder.niceLayout.setOnClickListener(PraiseClickListener.create(this, model, viewHolder));
        viewHolder.commentView.setOnClickListener(NewsClickListener.create(this, model));
        return convertView;
    }

    /**
     * Holds a row's child views so that binding doesn't look them up again. The private
     * constructor means only code inside CommentAdapter can create one.
     */
    class ViewHolder {
        ImageView avatarView;
        ImageView niceIcon;
        TextView nameView;
        TextView timeView;
        CollapsibleTextView bodyView;
        TextView niceNumView;
        TextView commentView;
        LinearLayout niceLayout;

        private ViewHolder() {
        }
    }

}
