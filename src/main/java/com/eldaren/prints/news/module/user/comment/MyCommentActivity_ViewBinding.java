/*
 * Connects the activity's two annotated fields to their views inside the given source view. unbind
 * clears those fields and the target, and a second unbind throws IllegalStateException.
 */
package com.eldaren.prints.news.module.user.comment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldaren.prints.news.R;

public class MyCommentActivity_ViewBinding<T extends MyCommentActivity> implements Unbinder {
    protected T target;

    public MyCommentActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Fails if the id is missing or the view is not of the requested type, and the quoted
        // field name goes into the error message.
        target.idMyListView = Utils.findRequiredViewAsType(source, R.id.id_my_listView, "field 'idMyListView'", PullToRefreshListView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.idMyListView = null;
        target.emptyLayout = null;

        this.target = null;
    }
}
