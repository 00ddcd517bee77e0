/*
 * Connects NewsDetailActivity's view fields to the views in a source view and clears them again;
 * ButterKnife.bind(this) in the activity's initData creates it. The constructor looks up each
 * field by id, casting to the field's type where one is given, and the lookup helpers throw when a
 * view is missing, so the layout must contain every id. unbind nulls every field and drops the
 * target, so a second unbind throws.
 */
package com.eldaren.prints.news.module.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldaren.prints.news.R;
import com.tencent.smtt.sdk.WebView;

public class NewsDetailActivity_ViewBinding<T extends NewsDetailActivity>
        implements Unbinder {
    /**
     * Activity whose fields are filled; null after unbind, which marks this binding as cleared.
     */
    protected T target;

    public NewsDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to the given class; the quoted description
        // names the field in the error if the view is absent.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.x5_webview,
                "field 'mWebView'",
                WebView.class);
        target.sv_root = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'sv_root'",
                ScrollView.class);
        target.vg_web = Utils.findRequiredViewAsType(source, R.id.vg_web, "field 'vg_web'",
                ViewGroup.class);
        target.tvNullComment = Utils.findRequiredViewAsType(source, R.id.tv_null_comment,
                "field 'tvNullComment'",
                TextView.class);
        target.llComment = Utils.findRequiredViewAsType(source, R.id.ll_comment,
                "field 'llComment'",
                LinearLayout.class);
        // vgAllComment and ll_loading_failed are plain View fields, so they are found without a
        // cast.
        target.vgAllComment = Utils.findRequiredView(source, R.id.vg_all_comment,
                "field 'vgAllComment'");
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment,
                "field 'tvComment'",
                TextView.class);
        target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment,
                "field 'ivComment'",
                ImageView.class);
        target.tvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num,
                "field 'tvCommentNum'",
                TextView.class);
        target.ivCollection = Utils.findRequiredViewAsType(source, R.id.iv_collection,
                "field 'ivCollection'",
                ImageView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share,
                "field 'ivShare'",
                ImageView.class);
        target.iv_load = Utils.findRequiredViewAsType(source, R.id.iv_load,
                "field 'iv_load'",
                ImageView.class);
        target.ll_loading_failed = Utils.findRequiredView(source, R.id.ll_loading_failed,
                "field 'll_loading_failed'");
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so repeating it fails instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the references keeps this binding from holding the activity's views after
        // unbinding.
        target.mWebView = null;
        target.sv_root = null;
        target.vg_web = null;
        target.tvNullComment = null;
        target.llComment = null;
        target.vgAllComment = null;
        target.tvComment = null;
        target.ivComment = null;
        target.tvCommentNum = null;
        target.ivCollection = null;
        target.ivShare = null;
        target.iv_load = null;
        target.ll_loading_failed = null;

        this.target = null;
    }
}
