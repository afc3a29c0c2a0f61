/*
 * Lets the user pick one phone number from the device contacts and returns it to the caller.
 * loadData reads every contact that has a name and a phone into contactList through
 * getContactList, sorts it with PinyinComparator and hands that same list to a SortAdapter. Typing
 * in the search box re-filters and re-sorts through filterData, and the side letter bar jumps to
 * the first row for a letter. Tapping a row sends the name and number back with setResult and
 * closes the activity. filterData and the listeners depend on loadData having already set
 * contactList and adapter.
 */
package pelnetra.ehappyenjoy.module.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.city.CharacterParser;
import pelnetra.ehappyenjoy.module.city.ClearEditText;
import pelnetra.ehappyenjoy.module.city.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ContactsListAT extends BaseActivity {

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	// 字母栏
	private SideBar sideBar;
	// 中间的大寫字母提示框
	private TextView dialog;

	private ListView sortListView;
	// 搜索框
	private ClearEditText mClearEditText;
	// 适配器
	private SortAdapter adapter;

	// 返回参数的KEY
	public static String KEY_RESULT_VALUE = "returnValue";
	public static String KEY_RESULT_INDEX = "returnIndex";
	/**
	 * Result code passed to setResult; callers must test for this value (1), not
	 * Activity.RESULT_OK, which is -1.
	 */
	public static int KEY_RESULT_OK = 1;
	// 传入参数的KEY
	public static String KEY_PARENTINDEX = "parentIndex";
	String parentIndex = "";

	// 联系人列表
	List<ContactDataMod> contactList;

	@Override
	protected int setLayoutid() {
		return R.layout.activity_city;
	}

	@Override
	protected void findViews() {
		titleBar = new TitleBar(mContext);
		titleBar.setTitle("选择联系人");
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// 获取传入的上级索引
		parentIndex = getIntent().getStringExtra(KEY_PARENTINDEX);

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<ContactDataMod> filterDateList = new ArrayList<ContactDataMod>();

		// With an empty filter the list becomes contactList itself, so the sort below reorders the
		// source list in place; otherwise a fresh list is built from the matches.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = contactList;
		} else {
			filterDateList.clear();
			for (ContactDataMod mod : contactList) {
				String name = mod.getName();
				// A contact matches if the filter occurs anywhere in its name or begins the string
				// getSelling returns for it; both tests are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(mod);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void setListeners() {
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				ContactDataMod item = ((ContactDataMod) adapter.getItem(position));
                Intent returnIntent = new Intent();
				// The display name goes under KEY_RESULT_VALUE and the stored number, carrying the
				// colon prefix built in getContactList, under KEY_RESULT_INDEX.
				returnIntent.putExtra(KEY_RESULT_VALUE, ((ContactDataMod) adapter.getItem(position))
						.getName());
				returnIntent.putExtra(KEY_RESULT_INDEX,
						((ContactDataMod) adapter.getItem(position)).getNumber());
				setResult(KEY_RESULT_OK, returnIntent);
				finish();
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection receives the letter as a char; a -1 result leaves the list
				// where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});
	}

	@Override
	protected void loadData() {
		// The query already orders by display name, but the PinyinComparator sort that follows
		// decides the order shown, and the adapter is given this same list instance.
		contactList = getContactList();

		// 根据a-z进行排序源数据
		Collections.sort(contactList, pinyinComparator);
		adapter = new SortAdapter(this, contactList);
		sortListView.setAdapter(adapter);

	}

	@Override
	protected void execCommand() {

	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {

	}

	void getContacts() {

	}

	String[] selectCol = {

	ContactsContract.Contacts.DISPLAY_NAME,

	ContactsContract.Contacts.HAS_PHONE_NUMBER,

	ContactsContract.Contacts._ID };
	/**
	 * Positions of the columns in selectCol; reordering that array means updating these constants.
	 */
	public static final int COL_NAME = 0;

	public static final int COL_HAS_PHONE = 1;

	public static final int COL_ID = 2;

	String[] selPhoneCols = {

	ContactsContract.CommonDataKinds.Phone.NUMBER,

	ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,

	ContactsContract.CommonDataKinds.Phone.TYPE };

	/**
	 * Positions of the columns in selPhoneCols, used for reads from the phone cursor.
	 */
	public static final int COL_PHONE_NUMBER = 0;

	public static final int COL_PHONE_NAME = 1;

	public static final int COL_PHONE_TYPE = 2;

	public List<ContactDataMod> getContactList() {
		// Keeps only contacts whose display name is non-null and non-empty and whose
		// HAS_PHONE_NUMBER equals 1.
		String select = "((" + ContactsContract.Contacts.DISPLAY_NAME
				+ " NOTNULL) AND ("
				+ ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND ("
				+ ContactsContract.Contacts.DISPLAY_NAME + " != '' ))";
		// Also replaces the contactList field as a side effect, before loadData assigns the
		// returned list to it again.
		contactList = new ArrayList<ContactDataMod>();
		// 获取手机通讯录
		Cursor cursor = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, selectCol, select, null,
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// The id column is looked up by name, while the name and has-phone columns are read
			// through the COL_ constants.
			int contactId = cursor.getInt(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			if (cursor.getInt(COL_HAS_PHONE) > 0) {
				String name = cursor.getString(COL_NAME);
				// Each contact's phones come from a second query keyed by its id, and every phone
				// row becomes its own entry, so a contact with two numbers appears twice with the
				// same name and letter.
				Cursor phoneCusor = getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								selPhoneCols,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ "=" + contactId, null, null);
				if (phoneCusor.moveToFirst()) {
					do {
						String tel = phoneCusor.getString(COL_PHONE_NUMBER);
						ContactDataMod data = new ContactDataMod();
						String phonefirled = new String();
						data.setName(name);
						// The stored number is tel preceded by phonefirled and a colon, not the
						// bare number.
						data.setNumber(phonefirled + ":" + tel);
						String pinyin = characterParser.getSelling(name);
						// The index letter is the first character of getSelling's result,
						// upper-cased.
						String sortString = pinyin.substring(0, 1).toUpperCase();
						data.setLetter(sortString);
						contactList.add(data);

					} while (phoneCusor.moveToNext());
				}
				phoneCusor.close();

			}
			cursor.moveToNext();
		}
		cursor.close();
		return contactList;
	}
}
