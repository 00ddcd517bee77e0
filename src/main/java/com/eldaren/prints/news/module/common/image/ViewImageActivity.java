/*
 * Pages through an array of image URLs, one ImageFragment per page, with a current-of-total
 * indicator and a save button. initState reads the URLs, start position and save flag from the
 * intent, or the position from saved state, before initData builds the pager and indicator. The
 * adapter records each fragment it creates in fragments so that onSaveClick can ask the page on
 * screen to save its image. Opening and closing use fade animations.
 */
package com.eldaren.prints.news.module.common.image;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.widget.HackyViewPager;

public class ViewImageActivity extends BaseActivity {

    private String[] urls = null;
    private HackyViewPager pager;
    /**
     * Indexed like urls. An entry is filled only when the adapter's getItem builds that page.
     */
    private ImageFragment[] fragments;

    private TextView indicator;

    private boolean canSave;

    private int position;

    @Override
    protected void initState(Bundle savedInstanceState) {
        // Saved state takes precedence. The intent position is read only on a fresh start.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("STATE_POSITION");
        }

        Intent intent = getIntent();
        if (intent != null) {
            urls = getIntent().getStringArrayExtra("extra_image_array");
            if (savedInstanceState == null) {
                position = getIntent().getIntExtra("extra_image_pos", 0);
            }
            canSave = intent.getBooleanExtra("extra_can_save", true);
            // Without urls, the array stays null and the adapter reports zero pages.
            if (urls != null) {
                fragments = new ImageFragment[urls.length];
            }
        }
    }

    void onSaveClick(View view) {
        fragments[pager.getCurrentItem()].saveImage();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_center);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_image;
    }

    @Override
    protected void initData() {
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(ViewImageActivity.this).setSwipeBackEnable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(-1);
        }
        setStatusBarDarkMode(getWindow(), false);
        setMeizuStatusBarDarkIcon(getWindow(), false);

        overridePendingTransition(R.anim.fade_in_center, 0);

        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), urls, canSave);

        pager = (HackyViewPager) findViewById(R.id.main_pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);

        // The format arguments are one-based: position 2 with 5 urls gives 3 and 5.
        String indicatorStr = getString(R.string.text_image_viewpager_indicator, position + 1,
                pager.getAdapter().getCount());
        indicator = (TextView) findViewById(R.id.indicator);
        indicator.setText(indicatorStr);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String indicatorStr = getString(R.string.text_image_viewpager_indicator, position + 1,
                        pager.getAdapter().getCount());
                indicator.setText(indicatorStr);
            }
        });

        findViewById(R.id.save).setOnClickListener(SaveClickListener.of(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // Stores the page on screen so initState can restore it after recreation.
        outstate.putInt("STATE_POSITION", pager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentPagerAdapter {

        private String[] urls;
        private boolean canSave;

        public ImagePagerAdapter(FragmentManager fm, String[] urls, boolean canSave) {
            super(fm);
            this.urls = urls;
            this.canSave = canSave;
        }

        /**
         * FragmentPagerAdapter calls this only for a page it has not yet added to the fragment
         * manager.
         */
        @Override
        public Fragment getItem(int position) {
            String url = urls[position];
            fragments[position] = ImageFragment.newInstance(url, canSave);
            return fragments[position];
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.length;
        }
    }
}
