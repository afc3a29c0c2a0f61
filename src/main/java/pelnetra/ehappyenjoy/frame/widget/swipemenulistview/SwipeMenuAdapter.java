/*
 * Wraps the list's adapter so that each row it hands to the ListView is a SwipeMenuLayout holding
 * the wrapped adapter's own row view plus a SwipeMenuView built from the list's current
 * SwipeMenuCreator. On a recycled row, getView closes the menu and rebuilds it only when the
 * creator it was made with is no longer the list's. It also passes the old content view back to
 * the wrapped adapter for reuse. The remaining adapter calls forward unchanged, and data set
 * observers register directly on the wrapped adapter.
 */
package pelnetra.ehappyenjoy.frame.widget.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's own adapter so that every row comes back inside a SwipeMenuLayout carrying
 * the menu built by the list's SwipeMenuCreator. Items, ids and view types are the wrapped
 * adapter's.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

	private ListAdapter mAdapter;
	private SwipeMenuListView mListView;

	SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
		mAdapter = adapter;
		mListView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout;
		if (convertView == null) {
			// A fresh row: the wrapped adapter gets null, so it builds a new content view.
			View contentView = mAdapter.getView(position, null, parent);
			layout = new SwipeMenuLayout(contentView, createMenuView());
		} else {
			// The cast holds because every view this adapter returns is a SwipeMenuLayout, and
			// ListView only recycles views its adapter returned.
			layout = (SwipeMenuLayout) convertView;
			// Closing first keeps a menu left open on the previous item from showing on the item
			// this row now holds.
			layout.closeMenu();
			// The creator may have been set after this row was built.
			if (layout.getMenuView().getCreator() != mListView.getMenuCreator()) {
				layout.setMenuView(createMenuView());
			}
			// The old content view is offered for reuse; if the wrapped adapter returns a
			// different view, it replaces the old one inside the same layout.
			View contentView = mAdapter.getView(position, layout.getContentView(), parent);
			if (contentView != layout.getContentView()) {
				layout.setContentView(contentView);
			}
		}
		// Recorded so that a menu item click reports this row's adapter position to the listener.
		layout.setPosition(position);
		return layout;
	}

	/**
	 * With no creator set, the menu stays empty, so the row has no menu width and a swipe never
	 * starts on it. The creator is stored on the view so that getView can detect a later change.
	 */
	private SwipeMenuView createMenuView() {
		SwipeMenuCreator creator = mListView.getMenuCreator();
		SwipeMenu menu = new SwipeMenu(mListView.getContext());
		if (creator != null) {
			creator.create(menu);
		}
		return new SwipeMenuView(menu, mListView, creator);
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return mAdapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}
}
