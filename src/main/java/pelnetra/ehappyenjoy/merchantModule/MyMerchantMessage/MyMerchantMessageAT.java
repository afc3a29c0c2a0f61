/*
 * Hosts three MerchantMessageFM tabs in a pager and keeps the pager and a radio group in step.
 * findViews builds the fragments with (type, isStatus) of (0,0), (0,1) and (1,2), in page order.
 * setListeners maps each radio button to a page index, and each selected page back to its button.
 * The activity sends no requests of its own: each fragment loads and handles its own data.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage;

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

/**
 * 我发布的消息
 *
 */
public class MyMerchantMessageAT extends BaseActivity {
    MyRadioGroup myRg;
    NoScrollViewPager viewpager;
    ViewPagerAdapter adapter;
    List<Fragment> fm_list;
    MerchantMessageFM fm1, fm2, fm3;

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
        // The order of insertion defines page indices 0 to 2, which both listeners below rely on;
        // the third fragment uses type 1, which the fragment sends to the system-message endpoint.
        fm1 = new MerchantMessageFM(0, 0);
        fm2 = new MerchantMessageFM(0, 1);
        fm3 = new MerchantMessageFM(1, 2);
        fm_list.add(fm1);
        fm_list.add(fm2);
        fm_list.add(fm3);
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fm_list, null);
        viewpager.setAdapter(adapter);
        // setNoScroll(true) is set on the pager; tab changes here are driven through the radio
        // group's listener.
        viewpager.setNoScroll(true);
    }

    @Override
    protected void setListeners() {
        myRg.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Buttons rb1, rb2 and rb3 map to pages 0, 1 and 2; any other id leaves the page
                // unchanged.
                switch (checkedId) {
                    case R.id.message_rb2:
                        viewpager.setCurrentItem(1);
                        break;
                    case R.id.message_rb3:
                        viewpager.setCurrentItem(2);
                        break;
                    case R.id.message_rb1:
                        viewpager.setCurrentItem(0);
                        break;
                    default:
                        break;
                }
            }
        });
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Reverse of the mapping above, so whichever page becomes selected checks its
                // matching button.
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
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void execCommand() {

    }

    /**
     * Left empty because this activity makes no requests; replies go to the fragments that issued
     * them.
     */
    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {

    }


}
