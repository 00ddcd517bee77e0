/*
 * Pages through serialized image parameter objects, each shown by an ImagePreviewFragment, and
 * closes with a shrink animation instead of finishing at once. onCreate reads the list, start
 * position and save flag, and finishes immediately when there is no intent or no images. Taps on a
 * page reach onTap through TapCallback, and the back button takes the same path. exitWithAnimation
 * runs transformOut on the current page's SmoothImageView, whose listener calls onTransformState,
 * which finishes once the out state is reported. onPause then turns off the system close
 * transition.
 */
package com.eldaren.prints.news.module.common.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ViewImageActivity1 extends FragmentActivity implements ImagePreviewFragment.TapCallback {

    private ArrayList<ImageParamObject> images;
    private HackyViewPager pager;

    private TextView indicator;

    private boolean canSave;

    /**
     * For a page that is already added, instantiateItem returns its existing fragment. If that
     * fragment has no image view, nothing happens and the screen stays open.
     */
    private void exitWithAnimation() {
        int pos = pager.getCurrentItem();
        SmoothImageView iv = ((ImagePreviewFragment) pager
                .getAdapter().instantiateItem(pager, pos)).getImageView();
        if (iv != null) {
            iv.setOnTransformListener(TransformStateListener.of(this));
            iv.transformOut();
        }
    }

    @Override
    public void onTap() {
        exitWithAnimation();
    }

    /**
     * Other transform states are ignored, so only the end of the out animation closes the screen.
     */
    void onTransformState(int state) {
        if (state == SmoothImageView.STATE_TRANSFORM_OUT) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image1);

        int position = 0;

        Intent intent = getIntent();
        if (intent != null) {
            images = (ArrayList<ImageParamObject>) intent.getSerializableExtra("extra_image_array");
            position = intent.getIntExtra("extra_image_pos", 0);
            canSave = intent.getBooleanExtra("extra_can_save", true);
        } else {
            finish();
            return;
        }

        // An empty or missing list ends the activity before any view is looked up.
        if (images == null || images.size() == 0) {
            finish();
            return;
        }

        pager = (HackyViewPager) findViewById(R.id.main_pager);
        ImageParamPagerAdapter adapter = new ImageParamPagerAdapter(getSupportFragmentManager(), images, this, canSave);
        // Keeps every page alive so that exitWithAnimation can reach any page's image view.
        pager.setOffscreenPageLimit(images.size()); //获取所有View
        pager.setAdapter(adapter);

        indicator = (TextView) findViewById(R.id.indicator);
        // Starts at 1. The listener is added before setCurrentItem below, so any other start page
        // fires onPageSelected and corrects the text.
        String indicatorStr = getString(R.string.text_image_viewpager_indicator, 1,
                pager.getAdapter().getCount());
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

        // Saved state overrides the intent position.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("STATE_POSITION");
        }
        pager.setCurrentItem(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only when closing, so the system transition does not play after transformOut has
        // already animated the exit.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        outstate.putInt("STATE_POSITION", pager.getCurrentItem());
    }

    private class ImageParamPagerAdapter extends FragmentPagerAdapter {
        private List<ImageParamObject> images;
        private ImagePreviewFragment.TapCallback listener;
        private boolean canSave;

        public ImageParamPagerAdapter(FragmentManager fm, List<ImageParamObject> images,
                                      ImagePreviewFragment.TapCallback listener, boolean canSave) {
            super(fm);
            this.images = images;
            this.listener = listener;
            this.canSave = canSave;
        }

        @Override
        public Fragment getItem(int position) {
            // The page index is passed as a string, and the tap callback is set after the fragment
            // is created.
            ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(
                    images.get(position), canSave, String.valueOf(position));
            fragment.setCallback(listener);
            return fragment;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }
    }
}
