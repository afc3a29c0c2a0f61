/*
 * Adds nothing to the member message adapter; a list of merchant messages passes straight to it,
 * since that constructor takes any list of MessageModel subclasses.
 */
package pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.adapter;

import android.content.Context;

import pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.model.MessageModel;

import java.util.List;

/**
 * 商户消息列表, shown as the member's message list is.
 */
public class MyMessageListAdapter extends pelnetra.ehappyenjoy.module.Mine.MyMessage.adapter.MyMessageListAdapter {

	public MyMessageListAdapter(Context mContext, List<MessageModel> mods) {
		super(mContext, mods);
	}
}
