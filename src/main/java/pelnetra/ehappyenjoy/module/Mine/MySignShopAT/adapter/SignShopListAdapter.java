/*
 * Backs a list of signed shops: each row shows the logo, name, address, distance from the user's
 * current location and a status label. Rows reuse inflated views through a ViewHolder kept in the
 * view's tag. Tapping a row's logo opens the merchant detail screen for that shop's merchant code.
 * addItemsToEnd appends more shops to the same list and refreshes the view.
 */
package pelnetra.ehappyenjoy.module.Mine.MySignShopAT.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelnetra.ehappyenjoy.Common.Common;
import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.app.AppImageLoader;
import pelnetra.ehappyenjoy.module.Nearby.Model.ShopModel;
import pelnetra.ehappyenjoy.module.ZBDMap.MyDistanceUtil;
import pelnetra.ehappyenjoy.module.merchant.activity.MerchantDetailAT;

import java.util.List;

public class SignShopListAdapter extends BaseAdapter {
    /**
     * 数据集
     */
    private List<ShopModel> mods;
    private Context mContext;
    /**
     * 构造器
     */
    public SignShopListAdapter(Context mContext, List<ShopModel> alinfo) {
        // Keeps the caller's list itself, so appends made by addItemsToEnd also change that list.
        mods = alinfo;
        this.mContext = mContext;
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
        // The id is just the position, so it changes when items move.
        return position;
    }

    /**
     * A null page is ignored; each shop is added at the current size, that is, appended in order,
     * and the list refreshes once at the end.
     */
    public void addItemsToEnd(List<ShopModel> mods) {
        if (mods == null) {
            return;
        }
        for (ShopModel mod : mods) {
            this.mods.add(this.mods.size(), mod);
        }
        this.notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views looked up only once; recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_sign_shop, null);
            holder.img_shopPic = (ImageView) convertView.findViewById(R.id.img_shoppic);
            holder.tv_shopName = (TextView) convertView.findViewById(R.id.shop_name);
            holder.tv_address=(TextView)convertView.findViewById(R.id.address);
            holder.tv_juli = (TextView) convertView.findViewById(R.id.juli);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind so a recycled row opens the shop now at this position,
        // not the one it showed before.
        holder.img_shopPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext,
                        MerchantDetailAT.class).putExtra("merchantCd",
                        mods.get(position).getMerchantCd()));
            }
        });
        // The image URL is the shop's base URL followed by its logo path, and it is loaded only
        // when a logo path is present.
        if (!TextUtils.isEmpty(mods.get(position).getLogoUrl())) {
            ImageLoader.getInstance().displayImage(mods.get(position).getHttpUrl()+ mods.get(position).getLogoUrl(), holder.img_shopPic, AppImageLoader.options_xc);
        }
        holder.tv_shopName.setText(mods.get(position).getMerchantName());
        holder.tv_address.setText(mods.get(position).getAddress());
        // Coordinates arrive as strings and are parsed here; the distance is measured to
        // Common.myLocation and shown as the string MyDistanceUtil returns.
        LatLng latLng = new LatLng(
                Double.parseDouble(mods.get(position).getLatitude()), Double.parseDouble(mods.get(position).getLongitude()));
        LatLng poiLatlng = new LatLng(
                Common.myLocation.getLatitude(),Common.myLocation.getLongitude());
        String juli = MyDistanceUtil.getDistance(latLng, poiLatlng);
        holder.tv_juli.setText(juli);
        // Only "1" counts as signed and shows the coloured "设置" label; any other value shows the
        // grey "未签约成功" label.
        if (!mods.get(position).getIsSigned().equals("1")){
            holder.tv_msg.setBackgroundColor(mContext.getResources().getColor(R.color.text_gray));
            holder.tv_msg.setText("未签约成功");
        }else {
            holder.tv_msg.setBackgroundColor(mContext.getResources().getColor(R.color.appcolor));
            holder.tv_msg.setText("设置");
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView img_shopPic;
        private TextView tv_shopName;
        private TextView tv_address;
        private TextView tv_juli;
        private TextView tv_msg;
    }

}
