/*
 * Shows a swipeable run of guide pages with a row of dot indicators, then sends the user on to
 * LoginAT. findViews builds the pages and dots through initViewPager. The page-change listener
 * keeps one dot in the focus drawable and shows btn_go only on the last page. Both tv_jump and
 * btn_go mark the first run as done through LoginUT, start LoginAT and finish this activity, so
 * back does not return here.
 */
package pelnetra.ehappyenjoy.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppUT;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BrowAT extends BaseActivity implements View.OnClickListener {
    private ViewPager viewpager;
    private LinearLayout viewGroup;
    /**
     * Dot views, one per page in page order; onPageSelected indexes this list by page position, so
     * its size must match the page count.
     */
    private List<ImageView> nvImageViewList = new ArrayList<ImageView>();
    private TextView tv_jump;
    private Button btn_go;
    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {

    }

    @Override
    protected int setLayoutid() {
        return R.layout.activity_brow;
    }

    @Override
    protected void findViews() {
        AppUT.getInstance(mContext).setWindowMetrics(this);
        viewpager = (ViewPager) findViewById(R.id.vPager);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        tv_jump=(TextView) findViewById(R.id.tv_jump);
        btn_go=(Button) findViewById(R.id.btn_go);
        // 初始化引导图片列表
        initViewPager();
    }

    @Override
    protected void setListeners() {
        tv_jump.setOnClickListener(this);
        btn_go.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void execCommand() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_jump:
                // Both buttons take the same path: clear the first-run flag, open LoginAT, then
                // finish.
                LoginUT.getInstance().setIsFirst(false);
                startActivity(new Intent(mContext,LoginAT.class));
                finish();
                break;
            case R.id.btn_go:
                LoginUT.getInstance().setIsFirst(false);
                startActivity(new Intent(mContext,LoginAT.class));
                finish();
                break;
        }
    }

    /**
     * 初始化引导列表
     */
    private void initViewPager() {
        // Three pages, all using the same drawable; the dot loop below iterates over the same
        // array length, so pages and dots stay in step.
        int[] imageViewIds = new int[] {R.drawable.welcomebg,
                R.drawable.welcomebg, R.drawable.welcomebg,};
        List<View> tempViews = new ArrayList<View>();

        for (int i = 0; i < imageViewIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageViewIds[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tempViews.add(imageView);
        }

        MyPagerAdapter adapter = new MyPagerAdapter(mContext, tempViews);
        viewpager.setAdapter(adapter);
        // viewpager页卡改变事件
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // With three pages, selecting page 2 focuses dot 2, blurs dots 0 and 1, and
                // because 2 equals size-1 makes btn_go visible; pages 0 and 1 set it INVISIBLE,
                // which keeps its layout space.
                nvImageViewList.get(position).setBackgroundResource(R.drawable.banner_dian_focus);
                for (int i = 0; i < nvImageViewList.size(); i++) {
                    if(position != i) {
                        nvImageViewList.get(i).setBackgroundResource(R.drawable.banner_dian_blur);
                    }
                }
                if (position == nvImageViewList.size()-1){
                    btn_go.setVisibility(View.VISIBLE);
                }else {
                    btn_go.setVisibility(View.INVISIBLE);
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // 设置默认打开viewpager中第一个页卡
        viewpager.setCurrentItem(0);
        // Dots are created after the listener is registered, so the listener must not fire before
        // this loop fills nvImageViewList.
        for (int i = 0; i < imageViewIds.length; i++) {

            ImageView imageView = new ImageView(this);
            // Each dot is 20 by 20 pixels with a 20-pixel left margin; the first starts focused
            // and the rest blurred, matching page 0.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    20,20);
            layoutParams.setMargins(20, 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
            nvImageViewList.add(imageView);
            if (i == 0) {
                nvImageViewList.get(i).setBackgroundResource(R.drawable.banner_dian_focus);
            } else {
                nvImageViewList.get(i).setBackgroundResource(R.drawable.banner_dian_blur);
            }
            viewGroup.addView(nvImageViewList.get(i));

        }
    }

    /**
     * Serves the pre-built page views. instantiateItem adds the view at a position to the pager
     * and returns that view as its key, isViewFromObject matches by identity, and destroyItem
     * removes the same view, so pages are reused rather than recreated.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<View>();

        private Context mContext;
        public MyPagerAdapter(Context mContext, List<View> views) {
            this.mContext = mContext;
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

    }
}
