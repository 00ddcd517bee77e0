/*
 * Binds a mixed news list to five row layouts (banner carousel, left or right single picture, up
 * to three pictures, one big picture) and turns taps into navigation to a detail screen, a theme
 * screen or a web view. The constructor registers each show type with its layout, and `convert`
 * hands every bind to `bindNewsItem`. That method first fills the type-specific views, then, for
 * every non-banner row, the shared tip row (source, read count, flags, subscript label) and the
 * row click listener. Row taps go through `onItemClick` to `handleItemClick`; carousel taps go to
 * `onBannerClick` with the carousel's index. The screen width is read once at construction and
 * reused when sizing pictures.
 */
package com.eldaren.prints.news.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.eldaren.prints.news.R;
import com.eldaren.prints.news.common.GlideManager;
import com.eldaren.prints.news.common.Navigator;
import com.eldaren.prints.news.module.details.NewsDetailActivity;
import com.eldaren.prints.news.module.home.ThemeActivity;
import com.eldaren.prints.news.module.home.entity.Banner;
import com.eldaren.prints.news.module.home.entity.NewsItem;
import com.eldaren.prints.news.module.home.entity.NewsMain;
import com.eldaren.prints.news.utils.DisplayUtils;
import com.eldaren.prints.news.widget.PrintsAutoPlay;

import java.util.List;

public class NewsListAdapter extends BaseMultiItemQuickAdapter<NewsItem, BaseViewHolder> {
    /**
     * Used both to start activities and to resolve strings and display metrics. Activities are
     * started without FLAG_ACTIVITY_NEW_TASK, so this should be an Activity context.
     */
    private Context context;

    /**
     * Cached at construction and used only for the three-picture heights. The big-picture and
     * banner cases read the display metrics again on each bind.
     */
    private final int screenWidth;

    public NewsListAdapter(Context context, List<NewsItem> newsItems) {
        super(newsItems);
        this.context = context;
        screenWidth = DisplayUtils.getScreenWidth(context);
        // Each call pairs a show-type constant with the layout inflated for that view type;
        // `bindNewsItem` switches on the same constants.
        addItemType(NewsMain.ITEM_SHOW_TYPE_BANNER, R.layout.item_news_banner);
        addItemType(NewsMain.ITEM_SHOW_TYPE_RIGHT_PIC, R.layout.item_news_right_pic);
        addItemType(NewsMain.ITEM_SHOW_TYPE_LEFT_PIC, R.layout.item_news_left_pic);
        addItemType(NewsMain.ITEM_SHOW_TYPE_MUTI_PIC, R.layout.item_news_muti_pic);
        addItemType(NewsMain.ITEM_SHOW_TYPE_BIG_PIC, R.layout.item_news_big_pic);
    }

    @Override
    protected void convert(final BaseViewHolder holder, NewsItem data) {
        // All binding lives in `bindNewsItem`, which can be overridden because it is protected.
        bindNewsItem(holder, data);
    }

    /**
     * For TYPE_NEWS items the theme number takes priority: if both serial numbers are set, the
     * theme screen opens and the news number is ignored. Every other item type is routed by its
     * redirect type instead. A redirect type outside the three cases, or an empty id or url,
     * starts nothing.
     */
    private void handleItemClick(NewsItem item) {
        if (item.getType() == NewsMain.TYPE_NEWS) {
            if (!TextUtils.isEmpty(item.getTheme_serial_number())) {
                Intent intent = new Intent(context, ThemeActivity.class);
                intent.putExtra("extra_theme_id", item.getTheme_serial_number());
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(item.getNews_serial_number())) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("key_id", item.getNews_serial_number());
                context.startActivity(intent);
            }
        } else {
            switch (item.getRedirect_type()) {
                case NewsMain.ITEM_JUMP_TYPE_DETAIL:
                    if (!TextUtils.isEmpty(item.getNews_serial_number())) {
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("key_id", item.getNews_serial_number());
                        context.startActivity(intent);
                    }
                    break;
                case NewsMain.ITEM_JUMP_TYPE_THEME:
                    if (!TextUtils.isEmpty(item.getTheme_serial_number())) {
                        Intent intent = new Intent(context, ThemeActivity.class);
                        intent.putExtra("extra_theme_id", item.getTheme_serial_number());
                        context.startActivity(intent);
                    }
                    break;
                case NewsMain.ITEM_JUMP_TYPE_URL:
                    if (!TextUtils.isEmpty(item.getUrl()))
                        Navigator.openWebViewSimple(context, item.getUrl(), null, false);
                    break;
            }
        }
    }

    /**
     * The row tap entry point; the target is decided from the item alone, and the tapped view
     * plays no part.
     */
    private void onItemClick(NewsItem data, View view) {
        handleItemClick(data);
    }

    /**
     * The carousel index is treated as one-based: `which` = 1 selects `banners.get(0)`, and 0
     * would request index -1. Banners are routed only by redirect type, with no TYPE_NEWS
     * theme-first rule.
     */
    private void onBannerClick(List<Banner> banners, View view, int position) {
        Banner banner = banners.get(position - 1);
        switch (banner.getRedirect_type()) {
            case NewsMain.ITEM_JUMP_TYPE_DETAIL:
                if (!TextUtils.isEmpty(banner.getNews_serial_number())) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("key_id", banner.getNews_serial_number());
                    context.startActivity(intent);
                }
                break;
            case NewsMain.ITEM_JUMP_TYPE_THEME:
                if (!TextUtils.isEmpty(banner.getTheme_serial_number())) {
                    Intent intent = new Intent(context, ThemeActivity.class);
                    intent.putExtra("extra_theme_id", banner.getTheme_serial_number());
                    context.startActivity(intent);
                }
                break;
            case NewsMain.ITEM_JUMP_TYPE_URL:
                if (!TextUtils.isEmpty(banner.getUrl()))
                    Navigator.openWebViewSimple(context, banner.getUrl(), null, false);
                break;
        }
    }


    protected void bindNewsItem(final BaseViewHolder holder, final NewsItem data) {
        // This may be null, so every case below checks it before reading pictures.
        List<String> picUrls = data.getPic();
        switch (holder.getItemViewType()) {
            // single picture on the left or on the right
            case NewsMain.ITEM_SHOW_TYPE_LEFT_PIC:
            case NewsMain.ITEM_SHOW_TYPE_RIGHT_PIC:
                ImageView singlePic = holder.getView(R.id.iv_single);
                // Uses the first picture, or an empty string when the list is null or empty, so
                // the loader always gets a non-null url.
                String picUrl = (picUrls != null && picUrls.size() > 0) ? picUrls.get(0) : "";
                GlideManager.getInstance().loadPlaceholderImage(picUrl, singlePic, R.mipmap.icon_default_img_small, R.mipmap.icon_default_img_small);
                final TextView titleTv = holder.getView(R.id.tv_title);
                titleTv.setText(data.getTitle());
                // The line count is only known after the title has been laid out, so the tip-row
                // choice waits for the next global layout pass.
                titleTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first callback so the check runs once per bind and
                        // listeners do not pile up on a recycled title view.
                        titleTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // long titles push the tip row below the picture
                        int titleLines = titleTv.getLineCount();
                        // Three or more lines (for example 3) show the bottom tip row; one or two
                        // lines keep the centred one.
                        if (titleLines > 2) {
                            holder.setVisible(R.id.include_tip_center, false);
                            holder.setVisible(R.id.include_tip_bottom, true);
                        } else {
                            holder.setVisible(R.id.include_tip_center, true);
                            holder.setVisible(R.id.include_tip_bottom, false);
                        }
                    }
                });
                break;
            // up to three pictures in a row
            case NewsMain.ITEM_SHOW_TYPE_MUTI_PIC:
                holder.setText(R.id.tv_title, data.getTitle());
                ImageView multiPicLeft = holder.getView(R.id.iv_left);
                ViewGroup.LayoutParams multiPicLeftLayoutParams = multiPicLeft.getLayoutParams();
                // All three slots get the same height, a quarter of the screen width with integer
                // division: 1080 px wide gives 270 px.
                multiPicLeftLayoutParams.height = screenWidth / 4;
                multiPicLeft.setLayoutParams(multiPicLeftLayoutParams);

                ImageView multiPicCenter = holder.getView(R.id.iv_center);
                ViewGroup.LayoutParams multiPicCenterLayoutParams = multiPicCenter.getLayoutParams();
                multiPicCenterLayoutParams.height = screenWidth / 4;
                multiPicCenter.setLayoutParams(multiPicCenterLayoutParams);

                ImageView multiPicRight = holder.getView(R.id.iv_right);
                ViewGroup.LayoutParams multiPicRightLayoutParams = multiPicRight.getLayoutParams();
                multiPicRightLayoutParams.height = screenWidth / 4;
                multiPicRight.setLayoutParams(multiPicRightLayoutParams);

                // Every branch sets the centre and right visibility because holders are recycled.
                // INVISIBLE keeps the empty slots' space, so one or two pictures stay left-aligned
                // at their usual size. With no pictures, the whole group is hidden instead.
                if (picUrls != null && picUrls.size() > 0) {
                    holder.setVisible(R.id.gl_pic, true);
                    GlideManager.getInstance().loadPlaceholderImage(picUrls.get(0), multiPicLeft, R.mipmap.icon_default_img_small, R.mipmap.icon_default_img_small);
                    if (picUrls.size() > 1) {
                        GlideManager.getInstance().loadPlaceholderImage(picUrls.get(1), multiPicCenter, R.mipmap.icon_default_img_small, R.mipmap.icon_default_img_small);
                        multiPicCenter.setVisibility(View.VISIBLE);
                        if (picUrls.size() > 2) {
                            GlideManager.getInstance().loadPlaceholderImage(picUrls.get(2), multiPicRight, R.mipmap.icon_default_img_small, R.mipmap.icon_default_img_small);
                            multiPicRight.setVisibility(View.VISIBLE);
                        } else {
                            multiPicRight.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        multiPicCenter.setVisibility(View.INVISIBLE);
                        multiPicRight.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.setVisible(R.id.gl_pic, false);
                }
                break;
            // one big picture
            case NewsMain.ITEM_SHOW_TYPE_BIG_PIC:
                holder.setText(R.id.tv_title, data.getTitle());
                ImageView bigPicImage = holder.getView(R.id.iv_big);
                // The cast requires `iv_big` to sit directly inside a LinearLayout; any other
                // parent would throw ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bigPicImage.getLayoutParams();
                // The height is three fifths of the display width: 1080 px gives 648 px.
                layoutParams.height = DisplayUtils.getDisplayMetrics(context).widthPixels * 3 / 5;
                bigPicImage.setLayoutParams(layoutParams);
                if (picUrls != null && picUrls.size() > 0) {
                    bigPicImage.setVisibility(View.VISIBLE);
                    GlideManager.getInstance().loadPlaceholderImage(picUrls.get(0), bigPicImage, R.mipmap.icon_default_img_big, R.mipmap.icon_default_img_big);
                } else {
                    // GONE, unlike INVISIBLE, removes the picture's space, so a row without
                    // pictures collapses to its text.
                    bigPicImage.setVisibility(View.GONE);
                }
                break;
            // banner carousel
            case NewsMain.ITEM_SHOW_TYPE_BANNER:
                PrintsAutoPlay autoPlay = holder.getView(R.id.pap_banner);
                autoPlay.setDefaultImage(R.mipmap.icon_default_img_big);
                // Like the big picture, this cast assumes a LinearLayout parent.
                LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) autoPlay.getLayoutParams();
                // The height is two fifths of the display width: 1080 px gives 432 px.
                bannerLayoutParams.height = DisplayUtils.getDisplayMetrics(context).widthPixels * 2 / 5;
                autoPlay.setLayoutParams(bannerLayoutParams);
                autoPlay.setDefaultImage(R.mipmap.icon_default_img_big);
                final List<Banner> bannerList = data.getBannerList();
                if (bannerList != null && bannerList.size() > 0) {
                    int len = bannerList.size();
                    // The urls keep `bannerList` order, so the carousel's slides line up with the
                    // list that `onBannerClick` indexes with its minus-one offset.
                    String[] urls = new String[len];
                    for (int i = 0; i < len; i++) {
                        urls[i] = bannerList.get(i).getPic();
                    }
                    autoPlay.setImagesUrl(urls);
                    autoPlay.startAutoPlay();
                }
                if (bannerList != null && bannerList.size() > 0) {
                    // The lambda captures this bind's `bannerList`, so a tap resolves against the
                    // banners currently shown.
                    autoPlay.setPrintsOnClickListener((view, which) -> {
                        onBannerClick(bannerList, view, which);
                    });
                }
                break;

        }
        // Banner rows get neither the tip row nor the row click listener; every other type gets
        // both.
        if(holder.getItemViewType() != NewsMain.ITEM_SHOW_TYPE_BANNER) {
            holder.setText(R.id.tv_source, data.getSource());
            holder.setText(R.id.tv_read, context.getString(R.string.text_main_news_read_num,
                    data.getRead_num()));
            // Ads keep the read-count slot but hide it with INVISIBLE, so the neighbouring tips do
            // not shift.
            holder.getView(R.id.tv_read).setVisibility(data.getType() == NewsMain.TYPE_AD ? View.INVISIBLE : View.VISIBLE);
            // Shown whenever a theme serial number exists, which for TYPE_NEWS is also the
            // condition that sends a tap to the theme screen.
            holder.setVisible(R.id.tv_special, !TextUtils.isEmpty(data.getTheme_serial_number()));
            holder.setVisible(R.id.tv_top, data.isTop());
            holder.setVisible(R.id.tv_ad, data.getType() == NewsMain.TYPE_AD);

            final TextView labelView = holder.getView(R.id.iv_label);
            if (!TextUtils.isEmpty(data.getSubscript())) {
                // Targeting the label itself means a rebind of the row cancels the load of its
                // previous item.
                Glide.with(context).load(data.getSubscript()).asBitmap().into(new ViewTarget<TextView, Bitmap>(labelView) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        labelView.setBackgroundDrawable(drawable);
                        // `subscript_color` must be hex digits without the leading '#'; for
                        // example "FF0000" becomes "#FF0000". A malformed value makes
                        // `Color.parseColor` throw IllegalArgumentException, and a null one fails
                        // at `concat`.
                        String colorString = "#".concat(data.getSubscript_color());
                        labelView.setTextColor(Color.parseColor(colorString));
                        labelView.setText(data.getSubscript_desc());
                    }
                });
                // The label becomes visible immediately, before the bitmap arrives; its colour and
                // text are applied only in `onResourceReady`.
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }

            // single-picture layouts carry a second set of tip views
            if (holder.getItemViewType() == NewsMain.ITEM_SHOW_TYPE_LEFT_PIC || holder.getItemViewType() == NewsMain.ITEM_SHOW_TYPE_RIGHT_PIC) {
                // Both tip sets are filled because the layout listener above decides later which
                // one is visible, so each must already hold this item's data.
                holder.setText(R.id.tv_source1, data.getSource());
                holder.setText(R.id.tv_read1, context.getString(R.string.text_main_news_read_num,
                        data.getRead_num()));
                holder.getView(R.id.tv_read1).setVisibility(data.getType() == NewsMain.TYPE_AD ? View.INVISIBLE : View.VISIBLE);
                holder.setVisible(R.id.tv_special1, !TextUtils.isEmpty(data.getTheme_serial_number()));
                holder.setVisible(R.id.tv_top1, data.isTop());
                holder.setVisible(R.id.tv_ad1, data.getType() == NewsMain.TYPE_AD);
                // This mirrors the main label through its own target, so each label's load is tied
                // to its own view.
                final TextView labelView1 = holder.getView(R.id.tv_label1);
                if (!TextUtils.isEmpty(data.getSubscript())) {
                    Glide.with(context).load(data.getSubscript()).asBitmap().into(new ViewTarget<TextView, Bitmap>(labelView1) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            labelView1.setBackgroundDrawable(drawable);
                            String colorString = "#".concat(data.getSubscript_color());
                            labelView1.setTextColor(Color.parseColor(colorString));
                            labelView1.setText(data.getSubscript_desc());
                        }
                    });
                    labelView1.setVisibility(View.VISIBLE);
                } else {
                    labelView1.setVisibility(View.GONE);
                }
            }

            // Set on every bind so the lambda captures the current item and replaces the listener
            // left by the row's previous item.
            holder.setOnClickListener(R.id.ll_news, view -> onItemClick(data, view));
        }
    }


}
