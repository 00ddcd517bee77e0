/*
 * Hosts the home and mine tabs as two fragments in one frame and switches between them by showing
 * and hiding, so both stay alive. initState builds the fragments, first removing any the fragment
 * manager restored. initData sets a transparent or translucent status bar and checks the home tab.
 * onResume reports to analytics, refreshes the API token when needed, and checks for updates at
 * most once every ten minutes. Tapping home while it is already visible posts AppEvent(3), which
 * MainFragment turns into a refresh of its visible channel.
 */
package com.eldaren.prints.news.module.home;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseActivity;
import com.eldaren.prints.news.crash.AppEvent;
import com.eldaren.prints.news.network.Api;
import com.eldaren.prints.news.utils.UmengAnalytics;
import com.eldaren.prints.news.utils.UpdateUtils;
import com.jude.swipbackhelper.SwipeBackHelper;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {
	@BindView(R.id.frame_main)
	FrameLayout mFrameMain;
	@BindView(R.id.rb_home)
	RadioButton mRbHome;
	@BindView(R.id.rb_mine)
	RadioButton mRbMine;
	@BindView(R.id.rg_tab)
	RadioGroup mRgTab;
	@BindView(R.id.activity_main)
	LinearLayout mActivityMain;

	private MainFragment homeFragment;
	private MineFragment mineFragment;

	/**
	 * Time of the last back press that showed the exit toast.
	 */
	long lastBackPressTime;

	/**
	 * A press at 10000 ms shows the toast. A second press at 11500 ms is 1500 ms later, which is
	 * not over 2000, so the activity finishes and the process exits. A second press at 12500 ms
	 * would show the toast again.
	 */
	private void confirmExit() {
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
			Toast.makeText(this, R.string.toast_exit_2, Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	protected void initState(Bundle savedInstanceState) {
		// Zero makes the first onResume always run the update check.
		lastUpdateCheckTime = 0;
		FragmentManager fragmentManager = getSupportFragmentManager();

		// After recreation the manager restores both tagged fragments, and removing them before
		// adding new ones keeps a single fragment for each tag in the frame.
		if (savedInstanceState != null) {

			FragmentTransaction trs = fragmentManager.beginTransaction();
			homeFragment = (MainFragment) fragmentManager.findFragmentByTag("main_fragment");
			mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine_fragment");
			trs.remove(mineFragment).remove(homeFragment).commit();

		}

		homeFragment = new MainFragment();
		mineFragment = new MineFragment();

		// Both fragments are added here, and later tab switches only change which one is visible.
		fragmentManager.beginTransaction()
				.add(R.id.frame_main, homeFragment, "main_fragment")
				.add(R.id.frame_main, mineFragment, "mine_fragment")
				.hide(mineFragment)
				.show(homeFragment)
				.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initData() {
		ButterKnife.bind(this);
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

		// From API 21 the layout draws under a transparent status bar; on API 19 and 20 only the
		// translucent-status flag is added.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= 19) {
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}

		mRgTab.check(R.id.rb_home);
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@OnClick({R.id.rb_home, R.id.rb_mine})
	public void onClick(View view) {
		FragmentTransaction trs = getSupportFragmentManager().beginTransaction();
		switch (view.getId()) {
			case R.id.rb_home:
				// A tap on the already visible home tab is turned into a refresh request instead
				// of a switch.
				if (homeFragment.isVisible()) {
					EventBus.getDefault().post(new AppEvent(3));
				} else {
					trs.show(homeFragment).hide(mineFragment).commit();
				}
				break;

			case R.id.rb_mine:
				trs.hide(homeFragment).show(mineFragment).commit();
				break;

			default:
				break;
		}
	}

	private long lastUpdateCheckTime;

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onResume(this);

		Api.refreshQiniuTokenIfNeeded(this);

		// Ten minutes is 600000 ms between update checks.
		if (System.currentTimeMillis() - lastUpdateCheckTime > 10 * 60 * 1000) {
			lastUpdateCheckTime = System.currentTimeMillis();
			UpdateUtils.checkUpdate(this);
		}
	}
}
