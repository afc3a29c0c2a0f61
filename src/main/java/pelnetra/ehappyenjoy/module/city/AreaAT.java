/*
 * Picker screen for a district. It lists the districts under the city whose index came in the
 * intent and, on a tap, returns the district's name and index and closes. The list comes from the
 * local region table, and the request hooks are empty.
 */
package pelnetra.ehappyenjoy.module.city;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListCity;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.city.Model.CityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择区县，传入上级城市索引CityAT.KEY_PARENT_CITY_INDEX，以CityAT.KEY_RESULT_OK返回
 */
public class AreaAT extends BaseActivity {

	// 返回参数的KEY
	public static String KEY_RESULT_VALUE = "returnAreaValue";
	public static String KEY_RESULT_INDEX = "returnAreaIndex";

	private ListView lv_area;
	private CityListAdapter adapter;
	/**
	 * Read in findViews and used by loadData, so findViews has to run first; a missing extra
	 * leaves it null.
	 */
	String parentCityIndex;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_area_picker;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("选择区县");
		lv_area = (ListView) findViewById(R.id.lv_area);
		parentCityIndex = getIntent().getStringExtra(CityAT.KEY_PARENT_CITY_INDEX);
	}

	@Override
	protected void loadData() {
		List<CityModel> list = new TB_ListCity().getAllAreaList(parentCityIndex);
		// No rows yields an empty list instead of null, so the adapter's getCount does not fail.
		if (list == null) {
			list = new ArrayList<CityModel>();
		}
		adapter = new CityListAdapter(mContext, list, false);
		lv_area.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityModel item = (CityModel) adapter.getItem(position);
				Intent returnIntent = new Intent();
				returnIntent.putExtra(KEY_RESULT_VALUE, item.getCityName());
				returnIntent.putExtra(KEY_RESULT_INDEX, item.getCityIndex());
				// Uses CityAT's result code, 1, so callers check the same code for city and
				// district results.
				setResult(CityAT.KEY_RESULT_OK, returnIntent);
				finish();
			}
		});
	}

	@Override
	protected void execCommand() {

	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {

	}
}
