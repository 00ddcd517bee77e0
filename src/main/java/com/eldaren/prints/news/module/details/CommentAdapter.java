/*
 * Backs a list of comments. getView builds or reuses each row through a ViewHolder kept in the
 * row's tag, fills it from the CommentInfo at that position, and attaches a
 * CommentPraiseClickListener to the praise area. A tap on that area comes back to praise, which
 * sends the request and updates both the model and that row's views on success. setComments swaps
 * the list and asks the list view to redraw. The list and the context are shared by every method.
 */
package com.eldaren.prints.news.module.details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.common.GlideManager;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.network.ResultCallback;
import com.eldaren.prints.news.utils.ToastUtils;

import java.util.List;

import org.json.JSONObject;

class CommentAdapter extends BaseAdapter {
   /**
    * May be null: getCount then reports 0, so getItem and getView are not called for any position.
    */
   private List<CommentInfo> comments;
   private Context context;

   CommentAdapter(Context context, List<CommentInfo> comments) {
      this.context = context;
      this.comments = comments;
   }

   // A comment can be liked once; further taps only show a toast
   void praise(final CommentInfo info, final ImageView icon, final TextView text, View view) {
      // Any value other than 0 counts as already praised and goes to the toast branch.
      if(info.getIs_praise() == 0) {
         Api.praiseComment(this.context, info.getComment_id(), new ResultCallback() {
            // A failed request leaves both the model and the views unchanged, so the user can tap
            // again.
            @Override
            public void onFailure() {
            }

            @Override
            public void onResult(JSONObject data, int code, String message, String extra) {
               // Only code 0 counts as success; the message and extra arguments are not used.
               if(code == 0) {
                  // Updating the model makes a later rebind in getView show the praised state, and
                  // stops a second request on the next tap.
                  info.setIs_praise(1);
                  info.setPraise_num(info.getPraise_num() + 1);
                  icon.setImageResource(R.mipmap.icon_zan_foc);
                  // The new count comes from the shown text, not from getPraise_num. For example
                  // "12" becomes "13". If the text is not an integer, the text and its color stay
                  // as they were, but the icon has already changed.
                  String countText = text.getText().toString();

                  try {
                     int count = Integer.parseInt(countText) + 1;
                     text.setText(String.valueOf(count));
                     text.setTextColor(CommentAdapter.this.context.getResources().getColor(R.color.col_F66060));
                  } catch (Exception e) {
                  }
               }
            }
         }, "");
      } else {
         ToastUtils.showToast(R.string.toast_zan_ok);
      }
   }

   public void setComments(List<CommentInfo> comments) {
      this.comments = comments;
      this.notifyDataSetChanged();
   }

   @Override
   public int getCount() {
      int count;
      if(this.comments == null) {
         count = 0;
      } else {
         count = this.comments.size();
      }

      return count;
   }

   @Override
   public Object getItem(int position) {
      // Takes no null or range check, so it relies on positions staying below getCount.
      return this.comments.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids are positions, so they change when setComments reorders the list.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      CommentAdapter.ViewHolder holder;
      // A new row is inflated, and its views are looked up once and stored in the tag. A recycled
      // row gets its holder back from the tag instead.
      if(convertView == null) {
         convertView = View.inflate(this.context, R.layout.item_detail_comment, null);
         holder = new CommentAdapter.ViewHolder();
         holder.icon = convertView.findViewById(R.id.iv_icon);
          holder.name = convertView.findViewById(R.id.tv_name);
          holder.niceLayout = convertView.findViewById(R.id.vg_nice);
         holder.niceIcon = convertView.findViewById(R.id.iv_nice);
         holder.niceNum = convertView.findViewById(R.id.tv_nice_num);
         holder.body = convertView.findViewById(R.id.tv_comment_body);
         holder.time = convertView.findViewById(R.id.tv_time);
         convertView.setTag(holder);
      } else {
         holder = (CommentAdapter.ViewHolder)convertView.getTag();
      }

      // Every field is set again because a recycled row still shows the previous comment.
      CommentInfo info = this.comments.get(position);
      holder.name.setText(info.getUser_name());

      // An image-loading exception is swallowed so the rest of the row still binds.
      try {
         GlideManager.getInstance().loadCircleImage(info.getUser_av(), holder.icon, R.mipmap.icon_default_user_avatar, R.mipmap.icon_default_user_avatar, true);
      } catch (Exception e) {
      }

      // An is_praise of 1 gives the same icon and col_F66060 color that praise sets on success.
      holder.niceIcon.setImageResource(info.getIs_praise() == 1?R.mipmap.icon_zan_foc:R.mipmap.icon_zan_nor);
      holder.niceNum.setText(String.valueOf(info.getPraise_num()));
      holder.niceNum.setTextColor(info.getIs_praise() == 1 ? this.context.getResources().getColor(R.color.col_F66060)
            : this.context.getResources().getColor(R.color.col_96a2c2));
      holder.body.setText(info.getComment_content());
      holder.time.setText(info.getComment_time());

      // A new listener is made on every bind, so a recycled row's tap acts on the comment it shows
      // now.
      holder.niceLayout.setOnClickListener(CommentPraiseClickListener.create(this, info, holder.niceIcon, holder.niceNum));
      return convertView;
   }

   private class ViewHolder {
       TextView name;
       TextView body;
      ImageView icon;
      ImageView niceIcon;
      ViewGroup niceLayout;
      TextView niceNum;
      TextView time;

      private ViewHolder() {
      }
   }
}
