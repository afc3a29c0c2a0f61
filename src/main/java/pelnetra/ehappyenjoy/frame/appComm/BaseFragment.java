package pelnetra.ehappyenjoy.frame.appComm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.web.WebTaskListener;

/**
 * Base fragment that runs onlyOneRun the first time it becomes visible and everyTimeRun on each
 * later visible hint.
 */
public abstract class BaseFragment extends Fragment implements WebTaskListener {
	public Context mContext;
	private boolean mHasLoadedOnce = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Hints arriving before the fragment is added are only kept; onActivityCreated acts on the
		// kept hint, since the view is not attached yet there.
		if (this.isAdded()) {
			if (isVisibleToUser && mHasLoadedOnce) {
				everyTimeRun();
			}
			if (isVisibleToUser && !mHasLoadedOnce) {
				mHasLoadedOnce = true;
				onlyOneRun();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Preloading fragments fake a visible hint, and a fragment that was already hinted visible
		// repeats it, so their first load happens on activity creation.
		if (this.isPreload() || this.getUserVisibleHint()) {
			this.setUserVisibleHint(true);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRequestFail(String taskKey) {
		ToastHelper.showToast(getActivity(), R.string.toast_fail);
	}

	protected abstract boolean isPreload();

	protected abstract void everyTimeRun();

	protected abstract void onlyOneRun();

	protected abstract View initView(View v, LayoutInflater inflater);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		v = initView(v, inflater);
		// Only a toast warns about a null view; the following getContext call still fails in that
		// case.
		if (v == null) {
			ToastHelper.showToastAndCenter(getActivity(), "请在initView()方法中设置v的属性!");
		}
		mContext = v.getContext();
		return v;
	}

	public void showToast(String toast) {
		Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT)
				.show();
	}
}
