/*
 * Shows a banner of images that pages itself every five seconds and loops without end. With two or
 * more images it builds imageCount + 2 pages: index 0 repeats the last image and the final index
 * repeats the first, so the pager can slide past either end and then jump without animation to the
 * matching real page. A Handler message drives each step through scrollToNextPage, and touches on
 * the pager cancel and then reschedule it. PageChangeListener pauses autoplay during drags, keeps
 * currentPage in sync and lights the matching dot. With a null array or at most one image the
 * pager is hidden and a single ImageView is shown instead.
 */
package com.eldaren.prints.news.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.common.GlideManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PrintsAutoPlay extends FrameLayout {

	//当前轮播页
	private int currentPage;
	//总的页数
	private int imageCount;
	//轮播图片, 可点击
	private List<ImageView> pageViews;
	//轮播显示一个图片
	private ImageView singleImage;
	//圆点视图
	private List<ImageView> dotViews;

	//自定义ViewPager
	private PrintsViewPager viewPager;
	/**
	 * Its what-0 messages are the only autoplay tick; removing them stops the loop until
	 * scheduleNextScroll posts another.
	 */
	private AutoPlayHandler handler;

	//异步加载图片
	private GlideManager imageLoader;
	private Context context;
	//轮播
	private boolean autoPlaying;
	// Autoplay as the caller set it; a finished drag goes back to this, not always on.
	private boolean autoPlayEnabled;
	//圆点容器
	private LinearLayout dotLayout;
	//点击回调接口
	private ItemClickListener clickListener;
	//默认未加载图片
	private int defaultImageRes = 0;

	public PrintsAutoPlay(Context context) {
		this(context, null);
	}

	public PrintsAutoPlay(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PrintsAutoPlay(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// context must be stored before inflateLayout, which inflates the layout through this
		// field.
		this.context = context;
		inflateLayout();
		initDefaults(context);
		initCollections();
	}

	private void prepareResourcePages(int[] mImageIds) {
		imageCount = mImageIds.length;
		createDots();
		createPages(mImageIds, null);
	}

	private void bindSingleImage(final int[] imagesRes, final String[] imagesUrl) {
		singleImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// A single image always reports position 1, the same index the first real page
					// has in the looping pager.
					clickListener.onItemClick(v, 1);
				}
			}
		});
		singleImage.setScaleType(ImageView.ScaleType.FIT_XY);
		singleImage.setImageResource(defaultImageRes);
		// A resource image replaces the default; a URL then loads over it, passing defaultImageRes
		// for both image arguments of loadPlaceholderImage, or through plain loadImage when no
		// default is set.
		if(imagesRes != null && imagesRes.length > 0){
			singleImage.setImageResource(imagesRes[0]);
		}
		if(imagesUrl != null && imagesUrl.length > 0){
			if(defaultImageRes != 0){
				imageLoader.loadPlaceholderImage(imagesUrl[0], singleImage, defaultImageRes, defaultImageRes);
			}else{
				imageLoader.loadImage(imagesUrl[0], singleImage);
			}
		}
	}

	private void prepareUrlPages(String[] mImageUrl) {
		imageCount = mImageUrl.length;
		createDots();
		createPages(null, mImageUrl);
	}

	static class AutoPlayHandler extends Handler {
		/**
		 * Holds the view only weakly, so a delayed message that outlives the view finds null and
		 * does nothing.
		 */
		private WeakReference<PrintsAutoPlay> playRef;

		public AutoPlayHandler(PrintsAutoPlay autoPlay) {
			playRef = new WeakReference<PrintsAutoPlay>(autoPlay);
		}

		@Override
		public void handleMessage(Message msg) {
			PrintsAutoPlay mAutoPlay = playRef.get();
			if (mAutoPlay == null) {
				return;
			}
			// Only what 0 advances the banner; any other message is ignored.
			if (msg.what == 0) {
				mAutoPlay.scrollToNextPage();
			}
		}
	}


	private void scrollToNextPage() {
		if (autoPlaying) {
			// Steps through 1..imageCount+1 and wraps to 1: with imageCount 3 it goes 1→2→3→4,
			// then 4 % 4 + 1 = 1; index 4 is the copy of the first image.
			currentPage = currentPage % (imageCount + 1) + 1;
			// Landing on 1 jumps without animation and posts the next tick at once, so the banner
			// moves straight on to page 2 instead of waiting five seconds on the same picture.
			if (currentPage == 1) {
				viewPager.setCurrentItem(currentPage, false);
				handler.sendEmptyMessage(0);
			} else {
				viewPager.setCurrentItem(currentPage);
				scheduleNextScroll();
			}
		} else {
			// While paused the timer keeps polling every five seconds, so autoplay resumes by
			// itself once autoPlaying is true again.
			scheduleNextScroll();
		}
	}

	// 首尾各多一页，用于循环轮播
	private void createPages(final int[] mImageIds, final String[] mImageUrl) {
		// Runs imageCount + 2 times and position is the pager index: with imageCount 3, index 0
		// shows image 3, indices 1..3 show images 1..3 and index 4 shows image 1, and clicks
		// report that index.
		for (int i = 0; i <= imageCount + 1; i++) {
			final int position = i;
			ImageView mImageView = new ImageView(context);
			mImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onItemClick(v, position);
					}
				}
			});
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The default is set first so each page shows it until the resource or the URL load
			// replaces it.
			mImageView.setImageResource(defaultImageRes);
			if (mImageIds != null) {
				if (i == 0) {
					mImageView.setImageResource(mImageIds[imageCount - 1]);
				} else if (i == imageCount + 1) {
					mImageView.setImageResource(mImageIds[0]);
				} else {
					mImageView.setImageResource(mImageIds[i - 1]);
				}
			}
			if (mImageUrl != null) {
				if (i == 0) {
					if (defaultImageRes != 0) {
						imageLoader.loadPlaceholderImage(mImageUrl[imageCount - 1], mImageView, defaultImageRes, defaultImageRes);
					} else {
						imageLoader.loadImage(mImageUrl[imageCount - 1], mImageView);
					}
				} else if (i == imageCount + 1) {
					if (defaultImageRes != 0) {
						imageLoader.loadPlaceholderImage(mImageUrl[0], mImageView, defaultImageRes, defaultImageRes);
					} else {
						imageLoader.loadImage(mImageUrl[0], mImageView);
					}
				} else {
					if (defaultImageRes != 0) {
						imageLoader.loadPlaceholderImage(mImageUrl[i - 1], mImageView, defaultImageRes, defaultImageRes);
					} else {
						imageLoader.loadImage(mImageUrl[i - 1], mImageView);
					}
				}
			}
			// Pages are appended in pager-index order; ImagePagerAdapter looks them up by that
			// index.
			pageViews.add(mImageView);
		}
	}

	private void inflateLayout() {
		LayoutInflater.from(context).inflate(R.layout.view_auto_play_layout, this);
		dotLayout = (LinearLayout)findViewById(R.id.ll_dot);
		initViewPager();
		singleImage = (ImageView)findViewById(R.id.iv);
	}

	private void initCollections() {
		pageViews = new ArrayList<>();
		dotViews = new ArrayList<>();
		handler = new AutoPlayHandler(this);
	}

	/**
	 * Empties the page and dot lists and removes the dot views, so a new image set starts from
	 * nothing.
	 */
	private void clearAll() {
		pageViews.clear();
		dotViews.clear();
		dotLayout.removeAllViews();
	}

	private void initViewPager() {
		viewPager = (PrintsViewPager)findViewById(R.id.vp);
		// The pager's direct parent is the view whose interception it blocks during horizontal
		// swipes.
		viewPager.setNestedParent((ViewGroup)viewPager.getParent());
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A finger down cancels the pending tick so the banner does not move under
						// the user; lifting it starts a fresh five-second wait.
						handler.removeMessages(0);
						break;
					case MotionEvent.ACTION_UP:
						scheduleNextScroll();
						break;
				}
				// Returning false lets the ViewPager still handle the event and swipe.
				return false;
			}
		});
	}

	private void scheduleNextScroll() {
		// Removing first keeps at most one tick queued, so repeated calls never speed the banner
		// up.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 5000);
	}

	private void createDots() {
		for (int i = 0; i < imageCount; i++) {
			ImageView mImageView = new ImageView(context);
			LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mParam.rightMargin = mParam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.p_dp_6);
			mImageView.setImageResource(R.mipmap.icon_banner_dot_hide);
			dotLayout.addView(mImageView, mParam);
			dotViews.add(mImageView);
		}
		// Needs at least one dot; the first is lit because the pager starts on index 1.
		dotViews.get(0).setImageResource(R.mipmap.icon_banner_dot_play);
		if (imageCount <= 1) {
			dotLayout.setVisibility(View.GONE);
		} else {
			dotLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setupPager() {
		viewPager.setAdapter(new ImagePagerAdapter());
		// Starts on index 1, the first real image, so a swipe back can reach the copy at index 0.
		viewPager.setCurrentItem(1);
		currentPage = 1;
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	public void startAutoPlay() {
		// With one image or none there is nothing to cycle, so nothing is scheduled and the flags
		// keep their values.
		if (imageCount > 1) {
			autoPlaying = autoPlayEnabled = true;
			scheduleNextScroll();
		}
	}

	public void initDefaults(Context context) {
		this.defaultImageRes = R.mipmap.home_banner_default;
		this.imageLoader = GlideManager.getInstance();
	}

	public void setAutoPlay(boolean autoPlay) {
		// Sets both flags but posts no tick itself; startAutoPlay starts the timer.
		this.autoPlaying = this.autoPlayEnabled = autoPlay;
	}

	/**
	 * Used when pages are built, so it affects only images set after this call.
	 */
	public void setDefaultImage(int defaultImageRes) {
		this.defaultImageRes = defaultImageRes;
	}

	public void setImagesRes(final int[] imagesRes) {
		clearAll();
		// A null array or at most one image shows singleImage and hides the pager.
		if(imagesRes == null || imagesRes.length <= 1){
			singleImage.setVisibility(VISIBLE);
			viewPager.setVisibility(GONE);
			bindSingleImage(imagesRes, null);
		}else{
			viewPager.setVisibility(VISIBLE);
			singleImage.setVisibility(GONE);
			prepareResourcePages(imagesRes);
			setupPager();
		}
	}

	public void setImagesUrl(final String[] imagesUrl) {
		clearAll();
		if(imagesUrl == null || imagesUrl.length <= 1){
			singleImage.setVisibility(VISIBLE);
			viewPager.setVisibility(GONE);
			bindSingleImage(null, imagesUrl);
		}else{
			viewPager.setVisibility(VISIBLE);
			singleImage.setVisibility(GONE);
			prepareUrlPages(imagesUrl);
			setupPager();
		}
	}

	public void setPrintsOnClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface ItemClickListener {
		void onItemClick(View v, int position);
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// 滑到首尾的缓存页时，无动画跳回对应的真实页
					if (viewPager.getCurrentItem() == 0) {
						// With imageCount 3, resting on index 0 (copy of image 3) jumps to 3, and
						// resting on 4 (copy of image 1) jumps to 1.
						viewPager.setCurrentItem(imageCount, false);
					} else if (viewPager.getCurrentItem() == imageCount + 1) {
						viewPager.setCurrentItem(1, false);
					}
					// Synced after every swipe, so the next tick continues from the page the user
					// left.
					currentPage = viewPager.getCurrentItem();
					autoPlaying = autoPlayEnabled;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					// Dragging pauses autoplay; idle or settling resumes it when the caller enabled it.
					autoPlaying = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					autoPlaying = autoPlayEnabled;
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < dotViews.size(); i++) {
				// Dot i belongs to pager index i + 1; on the copies at 0 and imageCount + 1 no dot
				// matches, so all stay dark until the jump back selects the real page.
				if (i == position - 1) {
					dotViews.get(i).setImageResource(R.mipmap.icon_banner_dot_play);
				} else {
					dotViews.get(i).setImageResource(R.mipmap.icon_banner_dot_hide);
				}
			}
		}
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Includes the two copies, so this is imageCount + 2.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView objects are reused; each is added when its index is instantiated
			// and removed when destroyed.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A failed removal is printed and not rethrown.
			try {
				container.removeView(pageViews.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
