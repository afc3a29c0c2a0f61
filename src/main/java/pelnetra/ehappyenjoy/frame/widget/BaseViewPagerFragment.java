/*
 * An Activity base that shows a ViewPager of fragments under a title bar, which it inflates into a
 * container in its layout. onCreate hides the window title, locks portrait, sets the layout, and
 * then calls the subclass init() and initTitle(). initView() builds the pager adapter from the
 * subclass's fragment list, titles and offscreen limit. It runs at once from onCreate, or later
 * from onRequest when isConnectToTheNetwork() returns true.
 */
package pelnetra.ehappyenjoy.frame.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseViewPagerFragment extends FragmentActivity implements
		WebTaskListener {

	public Context mContext;
	/**
	 * 声明ViewPager
	 */
	private ViewPager vp;

	/**
	 * 用来存放Fragment的数组
	 */
	private List<Fragment> fragmentList;

	/**
	 * 导航文字
	 */
	private List<String> titleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 这行是隐藏掉标题栏，
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Comes after requestWindowFeature, which Android only accepts before the content view is
		// set.
		setContentView(getActivityLayout());
		// Set before init() and initTitle(), because initTitle casts mContext to Activity to get
		// its inflater.
		mContext = this;
		init();
		initTitle();

		// 需要联网加载的页面在请求完成后再初始化ViewPager
		if (!isConnectToTheNetwork()) {
			// When the page needs network data first, nothing builds the pager here, and onRequest
			// must run for the tabs to appear.
			initView();
		}

	}

	/**
	 * 界面视图布局文件
	 */
	protected int getActivityLayout() {
		return R.layout.viewpager_fragmemt_at;
	}

	/**
	 * 初始化其他属性，可能包含服务器相关属性
	 */
	protected abstract void init();

	/**
	 * 初始化标题栏
	 */
	public void initTitle() {

		// The title layout is inflated into this container, so the navbar button ids below resolve
		// only after addView.
		RelativeLayout lay1 = (RelativeLayout) findViewById(R.id.viewPager_title);

		ViewGroup layout = (ViewGroup) ((Activity) mContext)
				.getLayoutInflater().inflate(getTitleLayout(), null);
		lay1.addView(layout);

		// False hides both navbar buttons; true leaves them as the title layout defines them.
		if (!initTitleAttribute()) {
			findViewById(R.id.navbar_left_btn).setVisibility(View.GONE);
			findViewById(R.id.navbar_right_btn).setVisibility(View.GONE);
		}

	}

	protected int getTitleLayout() {
		return R.layout.inc_app_title;
	}

	/**
	 * 是否显示标题栏左右按钮
	 */
	protected abstract boolean initTitleAttribute();

	/**
	 * 设置上方选项卡子项名称
	 */
	protected abstract List<String> setFragmentTitleList();

	/**
	 * 设置上方选项卡子项集合
	 */
	protected abstract List<Fragment> setFragmentList();

	/**
	 * 是否需要联网加载后再初始化页面
	 */
	protected abstract boolean isConnectToTheNetwork();

	/**
	 * 设置选项卡缓存大小
	 */
	protected abstract int setFragmentPageLimit();

	/**
	 * 初始化ViewPager
	 */
	public void initView() {
		// 实例化ViewPager
		vp = (ViewPager) findViewById(R.id.viewPager);
		// 设置Fragment列表
		fragmentList = setFragmentList();
		// 设置导航文字
		titleList = setFragmentTitleList();
		// 设置ViewPager缓存Fragment的总个数
		vp.setOffscreenPageLimit(setFragmentPageLimit());
		// 实例化myPagerAdapter，并传入Fragment数组和导航文字
		myPagerAdapter adapter = new myPagerAdapter(getSupportFragmentManager(),
				fragmentList, titleList);
		// 为ViewPager设置adapter
		vp.setAdapter(adapter);
	}

	/**
	 * 加载完毕
	 */
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		// 加载APIListener的接口,加载完毕
		initView();
	}

	/**
	 * 创建一个二级导航栏子项Fragment adapter
	 */
	class myPagerAdapter extends FragmentPagerAdapter {

		/**
		 * These hold the same list references that initView passed in, not copies.
		 */
		private List<Fragment> fragmentList;
		private List<String> titleList;

		/**
		 * 在创建存储的数组创建时一定要在括号后写入FragmentManager
		 * 后面的menulist和titlelist是存储传入的Fragment数组和导航文字
		 */
		public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList,
				List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		/**
		 * getItem(int position) 方法在创建FragmentAdapter时一定要写，不然不会显示Fragment
		 */
		@Override
		public Fragment getItem(int position) {
			// getCount reports 0 for a null list, so the pager does not normally ask for an item
			// in that case.
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}
			// getCount bounds the position, so a valid position never exceeds the list size.
			return fragmentList.get(position);
		}

		/**
		 * getPageTitle 方法在不重写时，不会显示导航名字
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles may be fewer than fragments: with 3 fragments and 2 titles, position 2 gets
			// an empty title.
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {
			// A null list yields an empty pager instead of an exception.
			return (fragmentList == null) ? 0 : fragmentList.size();
		}

	}

}
