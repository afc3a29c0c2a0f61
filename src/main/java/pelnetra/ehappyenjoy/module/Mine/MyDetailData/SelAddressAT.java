/*
 * Lets the user pick a province, city and area through three picker screens, type a street, and
 * hand the whole address back to the calling screen. execCommand prefills the labels and selection
 * fields from the LoginUT session. Each label click starts a picker for result, and
 * onActivityResult stores the returned index and name and blanks the lower levels. The city picker
 * is passed the current provinceIndex and the area picker the current cityIndex. Save checks that
 * all four fields have text, then finishes with result code 3 and seven extras.
 */
package pelnetra.ehappyenjoy.module.Mine.MyDetailData;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.appComm.ToastHelper;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;
import pelnetra.ehappyenjoy.module.city.AreaAT;
import pelnetra.ehappyenjoy.module.city.CityAT;
import pelnetra.ehappyenjoy.module.city.ProvinceAT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;

import org.json.JSONObject;

public class SelAddressAT extends BaseActivity{

    /**
     * Left empty: nothing in this class starts a web request, so any result delivered here is
     * ignored.
     */
    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {

    }

    /**
     * Extra keys for the result Intent built on save. The caller must read with these same
     * constants, since the index and the value of each level travel separately.
     */
    public static String KEY_RESULT_City_VALUE = "returnCityValue" ;
    public static String KEY_RESULT_City_INDEX = "returnCityIndex" ;
    public static String KEY_RESULT_AREA_VALUE = "returnAreaValue" ;
    public static String KEY_RESULT_AREA_INDEX = "returnAreaIndex" ;
    public static String KEY_RESULT_Pro_VALUE = "returnProValue" ;
    public static String KEY_RESULT_Pro_INDEX = "returnProIndex" ;
    public static String KEY_RESULT_ADDRESS = "returnAddress";
    /**
     * Custom result code passed to setResult on save, so a caller must compare against 3 rather
     * than Activity.RESULT_OK.
     */
    public static int KEY_RESULT_OK = 3 ;
    TextView tv_province,tv_city,tv_area;
    EditText tv_address;
    Button btn_save;
    /**
     * Request codes for the three pickers; onActivityResult matches them to tell which picker
     * answered.
     */
    final int key_choseProvince = 1;
    final int key_choseCity = 2;
    final int key_choseArea = 3;
    /**
     * Selection state sent back on save. It is prefilled from the session and overwritten by
     * picker results, and it stays null for any level that was never prefilled or picked.
     */
    String provinceIndex;
    String cityIndex;
    String areaIndex;
    String provinceName,cityName,areaName,address;
    @Override
    protected int setLayoutid() {
        return R.layout.selectaddressat;
    }

    @Override
    protected void findViews() {
        //标题栏
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("选择地址");

        tv_province = (TextView)findViewById(R.id.tv_province);
        tv_city = (TextView)findViewById(R.id.tv_city);
        tv_area = (TextView)findViewById(R.id.tv_area);
        tv_address = (EditText)findViewById(R.id.et_address);
        btn_save = (Button)findViewById(R.id.btn_save);
    }

    @Override
    protected void setListeners() {
        tv_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_province = new Intent(mContext,ProvinceAT.class);
                startActivityForResult(intent_province, key_choseProvince);
            }
        });
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_city = new Intent(mContext,CityAT.class);
                // provinceIndex is null here until a province is prefilled or picked.
                intent_city.putExtra(CityAT.KEY_PARENTINDEX, provinceIndex);
                startActivityForResult(intent_city, key_choseCity);
            }
        });

        tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_city = new Intent(mContext,AreaAT.class);
                // The parent city index is sent under CityAT's KEY_PARENT_CITY_INDEX key, not
                // under an AreaAT key.
                intent_city.putExtra(CityAT.KEY_PARENT_CITY_INDEX, cityIndex);
                startActivityForResult(intent_city, key_choseArea);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The street is read at save time, so edits made after the prefill are what gets
                // returned. The checks below stop at the first empty field, top to bottom, and
                // every failure shows the same prompt, so the user is not told which field is
                // missing.
                address = tv_address.getText().toString();
                // Province, city, area and street text are checked here, so a city cleared by a new
                // province must be picked again.
                if(tv_province.getText()==null||tv_province.equals("null")||tv_province.length()==0){
                    ToastHelper.showToast(mContext, "请完善地址信息");
                }else if(tv_city.getText()==null||tv_city.equals("null")||tv_city.length()==0){
                    ToastHelper.showToast(mContext, "请完善地址信息");
                }else if(tv_area.getText()==null||tv_area.equals("null")||tv_area.length()==0){
                    ToastHelper.showToast(mContext, "请完善地址信息");
                }else if(tv_address.getText()==null||tv_address.equals("null")||tv_address.length()==0){
                    ToastHelper.showToast(mContext, "请完善地址信息");
                }else{
                    // Indexes and names come from the fields, not from the label text, so each
                    // holds whatever the prefill or the last picker result stored.
                    Intent intent = new Intent();
                    intent.putExtra(KEY_RESULT_Pro_INDEX,provinceIndex);
                    intent.putExtra(KEY_RESULT_Pro_VALUE, provinceName);
                    intent.putExtra(KEY_RESULT_City_INDEX, cityIndex);
                    intent.putExtra(KEY_RESULT_City_VALUE, cityName);
                    intent.putExtra(KEY_RESULT_AREA_INDEX, areaIndex);
                    intent.putExtra(KEY_RESULT_AREA_VALUE, areaName);
                    intent.putExtra(KEY_RESULT_ADDRESS, address);

                    setResult(KEY_RESULT_OK, intent);
                    finish();

                }
            }
        });

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void execCommand() {
        // A session value equal to the literal string "null" counts as unset, so that label stays
        // empty and its index and name fields stay null. The street is copied without this check.
        if(!LoginUT.getInstance().getProvinceName().equals("null")){
            tv_province.setText(LoginUT.getInstance().getProvinceName());
            provinceIndex = LoginUT.getInstance().getProvinceIndex();
            provinceName = LoginUT.getInstance().getProvinceName();
        }
        if(!LoginUT.getInstance().getCityName().equals("null")){
            tv_city.setText(LoginUT.getInstance().getCityName());
            cityIndex = LoginUT.getInstance().getCityIndex();
            cityName = LoginUT.getInstance().getCityName();
        }
        if(!LoginUT.getInstance().getAreaName().equals("null")){
            tv_area.setText(LoginUT.getInstance().getAreaName());
            areaIndex = LoginUT.getInstance().getAreaIndex();
            areaName = LoginUT.getInstance().getAreaName();
        }
        tv_address.setText(LoginUT.getInstance().getAddress());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A request code only counts when that picker also returned its own OK code. Any other
        // result, such as backing out of a picker, leaves the selection and labels untouched.
        if (requestCode == key_choseProvince && resultCode == ProvinceAT.KEY_RESULT_OK)
        {
            provinceIndex = data.getStringExtra(ProvinceAT.KEY_RESULT_Pro_INDEX);
            provinceName = data.getStringExtra(ProvinceAT.KEY_RESULT_Pro_VALUE);
            tv_province.setText(provinceName);

            // Clears the text only; cityIndex, cityName, areaIndex and areaName keep their old
            // values until a city and an area are picked again, which saving requires.
            tv_city.setText("");
            tv_area.setText("");
            tv_address.setText("");
        }else if (requestCode == key_choseCity && resultCode == CityAT.KEY_RESULT_OK)
        {
            cityIndex =  data.getStringExtra(CityAT.KEY_RESULT_INDEX);
            cityName = data.getStringExtra(CityAT.KEY_RESULT_VALUE);
            tv_city.setText(cityName);

            // A new city blanks the area and street labels but, as in the province branch, keeps
            // the old areaIndex and areaName fields.
            tv_area.setText("");
            tv_address.setText("");
        }else if (requestCode == key_choseArea && resultCode == CityAT.KEY_RESULT_OK)
        {
            areaIndex =  data.getStringExtra(AreaAT.KEY_RESULT_INDEX);
            areaName = data.getStringExtra(AreaAT.KEY_RESULT_VALUE);
            // Choosing an area leaves the street text in place.
            tv_area.setText(areaName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
