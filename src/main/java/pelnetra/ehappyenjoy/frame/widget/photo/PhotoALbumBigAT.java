/*
 * A full-screen browser for the merchant photos passed in the intent, starting at imgNum. Each
 * page is a plain ImageView created in instantiateItem and removed in destroyItem. Its image is
 * loaded through the shared ImageLoader from httpurl followed by picurl. The title shows the
 * position as n/total and updates on every page change, and tapping any image closes the screen.
 */
package pelnetra.ehappyenjoy.frame.widget.photo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.merchant.model.MerchantPhotoListMod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 大图浏览：左右滑动查看图片
 * extras: imgNum 起始位置, imgList 图片列表(ArrayList<MerchantPhotoListMod>)，大图为 httpurl + picurl
 */
public class PhotoALbumBigAT extends BaseActivity {
	private ViewPager vp_photo;
	private List<MerchantPhotoListMod> imgList;
	private int imgNum;

	@Override
	protected int setLayoutid() {
		return R.layout.photo_album_big_at;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		vp_photo = (ViewPager) findViewById(R.id.photo_big_pager);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loadData() {
		imgNum = getIntent().getIntExtra("imgNum", 0);
		imgList = (List<MerchantPhotoListMod>) getIntent().getSerializableExtra("imgList");
		// A missing list becomes empty, so the pager has no pages and the title reads 1/0.
		if (imgList == null) {
			imgList = new ArrayList<MerchantPhotoListMod>();
		}
		// The adapter is set first so that setCurrentItem works on a filled pager.
		vp_photo.setAdapter(new BigPhotoAdapter());
		vp_photo.setCurrentItem(imgNum);
		setPageTitle(imgNum);
	}

	@Override
	protected void setListeners() {
		vp_photo.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPageTitle(position);
			}
		});
	}

	@Override
	protected void execCommand() {
	}

	private void setPageTitle(int position) {
		// The zero-based position is shown from one: position 2 of 5 reads 3/5.
		titleBar.setTitle((position + 1) + "/" + imgList.size());
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {
	}

	private class BigPhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object returned by instantiateItem is the ImageView itself, and this check
			// depends on that.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			MerchantPhotoListMod mod = imgList.get(position);
			// The full URL is the two fields joined with nothing between them.
			ImageLoader.getInstance().displayImage(
					mod.getHttpurl() + mod.getPicurl(), imageView,
					AppImageLoader.options_xc);
			// 点击图片返回
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the page's view, so removing it from the container destroys the page.
			container.removeView((View) object);
		}
	}
}
