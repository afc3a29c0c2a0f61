/*
 * Picker screen for a province. It lists every province from the local region table in the table's
 * order, without letter headers, and a tap returns the province's name and index before closing.
 * It shares the district picker's layout, and its request hooks are empty.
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
 * 选择省份
 */
public class ProvinceAT extends BaseActivity {

	// 返回参数的KEY
	public static String KEY_RESULT_Pro_VALUE = "returnProValue";
	public static String KEY_RESULT_Pro_INDEX = "returnProIndex";
	/**
	 * Same value, 1, as CityAT.KEY_RESULT_OK, so callers see one success code for every picker.
	 */
	public static int KEY_RESULT_OK = 1;

	private ListView lv_area;
	private CityListAdapter adapter;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_area_picker;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("选择省份");
		lv_area = (ListView) findViewById(R.id.lv_area);
	}

	@Override
	protected void loadData() {
		List<CityModel> list = new TB_ListCity().getAllProvince();
		// A null result becomes an empty list so the adapter can count it.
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
				// These keys differ from the city and district pickers' keys, so callers must read
				// returnProValue and returnProIndex.
				returnIntent.putExtra(KEY_RESULT_Pro_VALUE, item.getCityName());
				returnIntent.putExtra(KEY_RESULT_Pro_INDEX, item.getCityIndex());
				setResult(KEY_RESULT_OK, returnIntent);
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
