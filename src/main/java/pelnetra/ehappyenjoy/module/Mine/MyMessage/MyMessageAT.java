/*
 * Hosts three MessageFM tabs in a ViewPager and keeps a radio group and the pager in step.
 * Checking a radio button moves the pager to its page, and selecting a page checks the matching
 * button, so each of the three indices is wired both ways. The activity makes no requests itself,
 * and each tab loads its own messages.
 */
package pelnetra.ehappyenjoy.module.Mine.MyMessage;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.MyRadioGroup;
import pelnetra.ehappyenjoy.frame.widget.NoScrollViewPager;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.frame.widget.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyMessageAT extends BaseActivity {
	MyRadioGroup myRg;
	NoScrollViewPager viewpager;
	List<Fragment> fm_list;
	ViewPagerAdapter adapter;
	MessageFM fm1;
	MessageFM fm2;
	MessageFM fm3;
	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
		

	}

	@Override
	protected int setLayoutid() {
		return R.layout.activity_mymessage;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("我的消息");	
		
		myRg = (MyRadioGroup) findViewById(R.id.message_rg);
		viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
		fm_list = new ArrayList<Fragment>();
		// The arguments are (type, isStatus). The first two tabs use type 1 with isStatus 0 and 1.
		// The third uses type 0, which MessageFM routes to the system-message endpoint, and passes
		// -5 through as isStatus.
		fm1 = new MessageFM(1, 0);
		fm2 = new MessageFM(1, 1);
		fm3 = new MessageFM(0, -5);
		fm_list.add(fm1);
		fm_list.add(fm2);
		fm_list.add(fm3);
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), fm_list,
				null);
		viewpager.setAdapter(adapter);
		viewpager.setNoScroll(true);
	}

	@Override
	protected void setListeners() {
		myRg.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// Buttons map to pages 0, 1 and 2 in the order the fragments were added to
				// fm_list.
				switch (checkedId) {
				case R.id.message_rb1:
					viewpager.setCurrentItem(0);
					break;
				case R.id.message_rb2:
					viewpager.setCurrentItem(1);
					break;
				case R.id.message_rb3:
					viewpager.setCurrentItem(2);
					break;

				}

			}

		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// This mirrors the radio listener in reverse, so a page change from either side
				// leaves both views showing the same index.
				switch (position) {
				case 0:
					myRg.check(R.id.message_rb1);
					break;
				case 1:
					myRg.check(R.id.message_rb2);
					break;
				case 2:
					myRg.check(R.id.message_rb3);
					break;

				}
			}
		});

	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void execCommand() {
		
	}

}
