/*
 * Picker screen for a city within the province whose index came in the intent. loadData reads the
 * cities from the local region table and sorts them by first letter. The search box filters that
 * list on each edit, the side letter bar jumps to the first city of a letter, and a tap returns
 * the city's name and index with result code 1. Row lookups go through the adapter, so they follow
 * the filtered list on screen.
 */
package pelnetra.ehappyenjoy.module.city;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListCity;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.city.Model.CityModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择城市：按首字母排列的城市列表，可搜索，右侧字母栏快速定位
 */
public class CityAT extends BaseActivity {

	// 返回参数的KEY
	public static String KEY_RESULT_VALUE = "returnValue";
	public static String KEY_RESULT_INDEX = "returnIndex";
	/**
	 * Also used by AreaAT, so both pickers report success with the same code.
	 */
	public static int KEY_RESULT_OK = 1;
	// 传入参数的KEY（上级省份索引）
	public static String KEY_PARENTINDEX = "parentIndex";
	// 区县选择传入参数的KEY（上级城市索引）
	public static String KEY_PARENT_CITY_INDEX = "parentCityIndex";
	/**
	 * Replaced in findViews by the extra, which is null if the caller sent none.
	 */
	String parentIndex = "";

	private CharacterParser characterParser;
	private SideBar sideBar;
	private TextView dialog;
	private ListView sortListView;
	private ClearEditText mClearEditText;
	private CityListAdapter adapter;
	private List<CityModel> cityList;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_city_picker;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("选择城市");
		characterParser = CharacterParser.getInstance();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		parentIndex = getIntent().getStringExtra(KEY_PARENTINDEX);
	}

	@Override
	protected void loadData() {
		cityList = new TB_ListCity().getAllCityList(parentIndex);
		if (cityList == null) {
			cityList = new ArrayList<CityModel>();
		}
		// Collections.sort is stable, so cities that share a letter keep the table's order.
		// Grouping by letter lets each header and the side bar find one block per letter.
		Collections.sort(cityList, new CityListAdapter.LetterComparator());
		adapter = new CityListAdapter(mContext, cityList, true);
		sortListView.setAdapter(adapter);
	}

	/**
	 * 按名称或拼音开头过滤城市
	 */
	private void filterData(String filterStr) {
		List<CityModel> filterDateList = new ArrayList<CityModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty query shows the full sorted list again.
			filterDateList = cityList;
		} else {
			for (CityModel mod : cityList) {
				String name = mod.getCityName();
				if (name == null) {
					continue;
				}
				// Matches the text anywhere in the name, or the pinyin from its start: "zh" or
				// "Zh" keeps 郑州, and "州" keeps it too.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(filterStr.toLowerCase())) {
					filterDateList.add(mod);
				}
			}
		}
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void setListeners() {
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the adapter, not cityList, because after filtering the positions
				// refer to the filtered list.
				CityModel item = (CityModel) adapter.getItem(position);
				Intent returnIntent = new Intent();
				returnIntent.putExtra(KEY_RESULT_VALUE, item.getCityName());
				returnIntent.putExtra(KEY_RESULT_INDEX, item.getCityIndex());
				setResult(KEY_RESULT_OK, returnIntent);
				finish();
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no city has that letter, so the list does not move.
				if (position != -1) {
					sortListView.setSelection(position);
				}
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
