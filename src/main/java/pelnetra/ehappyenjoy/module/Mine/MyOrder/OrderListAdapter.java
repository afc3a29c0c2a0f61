/*
 * Renders OrderMod rows for the order list and reads directly from the list it was given, so the
 * owner's appends and clears appear after notifyDataSetChanged. New rows inflate once and cache
 * their child views in a ViewHolder stored as the view's tag. Each bind loads the logo image,
 * picks a status icon from isStatus, and fills the order code, title and time.
 */
package pelnetra.ehappyenjoy.module.Mine.MyOrder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.frame.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    List<OrderMod> mods;
    Context mContext;

    public OrderListAdapter(Context context, List<OrderMod> mods) {
        this.mContext = context;
        // A null list is replaced by a new empty one that the caller does not hold, so getCount
        // stays 0 until addItemsToEnd adds items.
        this.mods = mods == null ? new ArrayList<OrderMod>() : mods;
    }

    @Override
    public int getCount() {
        return mods.size();
    }

    @Override
    public Object getItem(int position) {
        return mods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is inflated; a recycled convertView already
        // carries its ViewHolder as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myorderlist_item, null);
            viewHolder.order_img = (RoundImageView) convertView.findViewById(R.id.order_img);
            viewHolder.order_state = (ImageView) convertView.findViewById(R.id.order_state);
            viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
            viewHolder.order_name = (TextView) convertView.findViewById(R.id.order_name);
            viewHolder.order_timevalue = (TextView) convertView.findViewById(R.id.order_timevalue);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderMod mod = mods.get(position);
        // The logo is loaded only when its path is non-empty, from httpUrl followed directly by
        // activityLogoUrl.
        if (!TextUtils.isEmpty(mod.getActivityLogoUrl())) {
            ImageLoader.getInstance().displayImage(mod.getHttpUrl() + mod.getActivityLogoUrl(),
                    viewHolder.order_img, AppImageLoader.options_xc);
        }
        // Only "1", "0" and "55" set a status icon. isStatus must be non-null, because equals is
        // called on it.
        if (mod.getIsStatus().equals("1")) {
            viewHolder.order_state.setBackgroundResource(R.drawable.yichuli);
        } else if (mod.getIsStatus().equals("0")) {
            viewHolder.order_state.setBackgroundResource(R.drawable.weichuli);
        } else if (mod.getIsStatus().equals("55")) {
            viewHolder.order_state.setBackgroundResource(R.drawable.icon_jubao);
        }
        viewHolder.order_name.getPaint().setFakeBoldText(true);
        viewHolder.order_number.setText("订单号：" + mod.getOrderformCd());
        viewHolder.order_name.setText(mod.getActivityTitle());
        viewHolder.order_timevalue.setText(mod.getOrderFormTime());
        return convertView;
    }


    /**
     * 添加一组数据到尾部
     *
     * @param mods
     */
    public void addItemsToEnd(List<OrderMod> mods) {
        if (mods == null)
            return;
        for (OrderMod item : mods) {
            this.mods.add(this.mods.size(), item);
        }
        notifyDataSetChanged();

    }

    class ViewHolder {
        private RoundImageView order_img;
        private ImageView order_state;
        private TextView order_number;
        private TextView order_name;
        private TextView order_timevalue;
    }
}
