/*
 * RecyclerView adapter that shows one brand logo per row of the horizontal_list_item layout.
 * onBindViewHolder loads each image with Universal Image Loader from the brand's base URL joined
 * to its logo path. A null logo path shows a placeholder drawable instead. When a listener has
 * been set, a click on a row reports that row's view and position.
 */
package pelnetra.ehappyenjoy.frame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.module.baseMod.Brand;

import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Held by reference from the constructor, so the caller's list decides what getItemCount and
     * binding see.
     */
    private List<Brand> mBrandStores;//装置数据的数据

    //    设置Item的点击监听
    public void setOnItemClickLitener(BrandAdapter.OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    //    自定义Item点击的监听接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    int mscreenWidth;

    /**
     * Sets the same field as the one-argument setter.
     */
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener, int rows_elem) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    //    将适配器需要的东西(处理数据)传递进来
    public BrandAdapter(Context context, List<Brand> brandStores, int w) {
        mInflater = LayoutInflater.from(context);
        mBrandStores = brandStores;
        mscreenWidth = w;
    }

    @Override
    public int getItemCount() {
        return mBrandStores.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.horizontal_list_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // mImg is looked up once here, so rebinding a recycled holder needs no further
        // findViewById.
        viewHolder.mImg = (ImageView) view.findViewById(R.id.img_list_item);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        String url = mBrandStores.get(position).getLogoUrl();
        // A null URL sets the placeholder; any other loads the logo, so a recycled holder never
        // keeps the image it showed before.
        if (url == null){
            viewHolder.mImg.setImageResource(R.drawable.imagephoto_round);
        } else {
            // The full address is base plus path, e.g. base "img/" and logo "a.png" load
            // "img/a.png", with the display options in options_xc.
            ImageLoader.getInstance().displayImage(mBrandStores.get(position).getHttpUrl() + url, viewHolder.mImg,
                    AppImageLoader.options_xc);
        }

        // The click handler is attached only when a listener exists at bind time, so a listener
        // set later reaches only rows bound after it.
        if (mOnItemClickLitener != null) {
            //根据当前的位置进行反馈
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, not the holder's current
                    // position.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    /**
     * Holds the row's image view, which onCreateViewHolder assigns.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
