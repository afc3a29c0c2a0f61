/*
 * List adapter that draws each message as a row of picture, title, creation time and read state,
 * using the list it was given rather than a copy. Rows are reused through a ViewHolder kept in the
 * view's tag, so every bind sets each field again, visibility included. The list is typed with a
 * wildcard so that lists of message subclasses also fit.
 */
package pelnetra.ehappyenjoy.module.Mine.MyMessage.adapter;

import android.content.Context;
import android.graphics.Color;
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
import pelnetra.ehappyenjoy.module.Mine.MyMessage.model.MessageModel;

import java.util.List;

/**
 * 消息列表：小图、标题、时间、已读状态
 */
public class MyMessageListAdapter extends BaseAdapter {
	/**
	 * Shared with the caller; changes to it appear once notifyDataSetChanged is called.
	 */
	private List<? extends MessageModel> mods;
	private Context mContext;

	public MyMessageListAdapter(Context mContext, List<? extends MessageModel> mods) {
		this.mContext = mContext;
		this.mods = mods;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout params on the layout's root are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_message, null);
			holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageModel mod = mods.get(position);
		if (!TextUtils.isEmpty(mod.getSmallPicUrl())) {
			holder.img_pic.setVisibility(View.VISIBLE);
			// The full image address is httpUrl followed directly by smallPicUrl, with no
			// separator added.
			ImageLoader.getInstance().displayImage(mod.getHttpUrl() + mod.getSmallPicUrl(),
					holder.img_pic, AppImageLoader.options_xc);
		} else {
			holder.img_pic.setVisibility(View.GONE);
		}
		holder.tv_title.setText(mod.getTitle());
		holder.tv_time.setText(mod.getCrtTime());
		// Only the string "0" counts as unread; any other value, null included, shows as read.
		if ("0".equals(mod.getIsStatus())) {
			holder.tv_status.setText("未读");
			holder.tv_status.setTextColor(Color.parseColor("#E8453C"));
		} else {
			holder.tv_status.setText("已读");
			holder.tv_status.setTextColor(Color.parseColor("#999999"));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_pic;
		TextView tv_title;
		TextView tv_time;
		TextView tv_status;
	}
}
