/*
 * Splash screen that makes sure four local dictionary tables (regions, trades, sort orders,
 * distances) are filled before opening MainAT. loadData checks each table: an empty one triggers a
 * server request, whose response onRequest parses into its table, and a filled one just marks its
 * flag done. loadData and each response queue a three-second delayed message. The handler opens
 * MainAT only when all four flags are true, so the screen stays at least three seconds and waits
 * for every pending response.
 */
package pelnetra.ehappyenjoy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import pelnetra.ehappyenjoy.frame.DBTable.TB_ListCity;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListDistance;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListOrder;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListTrade;
import pelnetra.ehappyenjoy.frame.app.AppUT;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.web.TaskParams;
import pelnetra.ehappyenjoy.frame.web.WebTaskHelper;
import pelnetra.ehappyenjoy.module.baseMod.ListCityMod;
import pelnetra.ehappyenjoy.module.baseMod.ListDistanceMod;
import pelnetra.ehappyenjoy.module.baseMod.ListOrderMod;
import pelnetra.ehappyenjoy.module.baseMod.ListTradeMod;
import pelnetra.ehappyenjoy.module.login.activity.BrowAT;
import pelnetra.ehappyenjoy.module.login.util.LoginUT;
import pelnetra.ehappyenjoy.module.main.MainAT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelComeAT extends BaseActivity {
	/**
	 * Lists parsed from the latest responses; each is rebuilt when its response arrives and then
	 * written to its table.
	 */
	List<ListCityMod>  mods_city;
	List<ListTradeMod> mods_Trade;
	List<ListOrderMod> mods_order;
	List<ListDistanceMod> mods_distance;
	/**
	 * Done flags, one per table. Each is set true when the table already has data or when its
	 * response arrives, whatever the status; the handler needs all four.
	 */
	private boolean listProvince=false;
	private boolean listTrade=false;
	private boolean listOrder=false;
	private boolean listDistance=false;
	@Override
	protected int setLayoutid() {
		return R.layout.activity_wel_come_at;
	}

	@Override
	protected void findViews() {
		AppUT.getInstance(mContext).setWindowMetrics(this);
	}

	@Override
	protected void setListeners() {
		
	}
	@Override
	protected void loadData() {
		getProvince();
		getCityTrade();
		getOrderList();
		getDistanceList();
		// Covers the case where every table already had data: then no response comes, and this
		// message alone leads to navigation after three seconds.
		handler.sendMessageDelayed(new Message(), 3000);
	}

	@Override
	public void onRequest(int flag, String taskKey, JSONObject result) {

		// Region response: data holds three arrays flattened into one list, with type 1 for
		// provinces, 2 for cities and 3 for areas, each parent pointing one level up.
		if(taskKey.equals("app/dic/listProvince.do")){
			// Set before the status check, so a non-200 reply still lets the splash move on.
			listProvince=true;
			if(flag == 200){
				try {
					
					mods_city=new ArrayList<ListCityMod>();
					JSONArray  jsArr_province=((JSONObject)result.get("data")).getJSONArray("listProvince");
					int province_len=jsArr_province.length();
					for(int i=0;i<province_len;i++ ){
						JSONObject o= (JSONObject) jsArr_province.get(i);
						ListCityMod mod=new ListCityMod();
						mod.setCityIndex(o.getString("provinceIndex"));
						mod.setCityName(o.getString("provinceName"));
						mod.setLetter(o.getString("letter"));
						mod.setOrderVal(o.getString("orderVal"));
						mod.setParentCity("0");
						mod.setType("1");
						
						mods_city.add(mod);
						
					}
					
					// Example: a city whose provinceIndex is "16" gets parentCity "16", which
					// links it to the province row stored with cityIndex "16".
					JSONArray  js_city=((JSONObject)result.get("data")).getJSONArray("listCity");
					int city_len=js_city.length();
					for(int i=0;i<city_len;i++ ){
						JSONObject o= (JSONObject) js_city.get(i);
						ListCityMod mod=new ListCityMod();
						mod.setCityIndex(o.getString("cityIndex"));
						mod.setCityName(o.getString("cityName"));
						mod.setLetter(o.getString("letter"));
						mod.setOrderVal(o.getString("orderVal"));
						mod.setParentCity(o.getString("provinceIndex"));
						mod.setType("2");
						
						mods_city.add(mod);
						
					}
					JSONArray  jsArr_area=((JSONObject)result.get("data")).getJSONArray("listArea");
					int area_len=jsArr_area.length();
					for(int i=0;i<area_len;i++ ){
						JSONObject o= (JSONObject) jsArr_area.get(i);
						ListCityMod mod=new ListCityMod();
						mod.setCityIndex(o.getString("areaIndex"));
						mod.setCityName(o.getString("areaName"));
						mod.setLetter(o.getString("letter"));
						mod.setOrderVal(o.getString("orderVal"));
						mod.setParentCity(o.getString("cityIndex"));
						mod.setType("3");
						mods_city.add(mod);
						
					}
					// The table is cleared and refilled only after all three arrays parsed and
					// something was found; a JSONException earlier leaves the old rows in place.
					if(mods_city.size()>0){
						TB_ListCity db_city= new TB_ListCity();
						db_city.DeleteData();
						db_city.InsertCityList(mods_city);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		if(taskKey.equals("app/dic/listTrade.do")){
			listTrade=true;
			if(flag ==200){
				
				try {
					// Trade response: a list of big categories, each holding its small ones,
					// flattened into a two-level list after a leading "all categories" entry with
					// index "0".
					JSONArray array=result.getJSONArray("data");
					int arrLen=array.length();
					mods_Trade=new ArrayList<ListTradeMod>();
					ListTradeMod mod_all=new ListTradeMod();
					mod_all.setTradeIndex("0");
					mod_all.setTradeName("全部分类");
					mod_all.setTradeBigIndex("0");
					mods_Trade.add(mod_all);
					// Example: two big trades with three small ones each give 1 + 2 + 6 = 9 rows;
					// big rows get parent "0" and small rows keep their own tradeBigIndex.
					for(int i=0;i<arrLen;i++){
						ListTradeMod mod=new ListTradeMod();
						JSONObject obj=(JSONObject) array.get(i);
						mod.setTradeIndex(obj.getString("tradeBigIndex"));
						mod.setTradeName(obj.getString("tradeBigName"));
						mod.setTradeBigIndex("0");//父类index
						mods_Trade.add(mod);
						
						
						
						JSONArray array_small=obj.getJSONArray("listTradeSmall");
						int smallLen=array_small.length();
						for(int j=0;j<smallLen;j++){
							ListTradeMod mod_small=new ListTradeMod();
							mod_small.setTradeIndex(((JSONObject)array_small.get(j)).getString("tradeSmallIndex"));
							mod_small.setTradeName(((JSONObject)array_small.get(j)).getString("tradeSmallName"));
							mod_small.setTradeBigIndex(((JSONObject)array_small.get(j)).getString("tradeBigIndex"));
							mods_Trade.add(mod_small);
						}
						
					}
					// This is true whenever parsing succeeds, because of the leading entry, so the
					// table is then always rewritten.
					if(mods_Trade.size()>0){
						TB_ListTrade db_trade=new TB_ListTrade();
						db_trade.DeleteData();
						db_trade.InsertTradeList(mods_Trade);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		}
		if(taskKey.equals("app/dic/listOrder.do")){//listOrder
			listOrder=true;
			if(flag==200){
				try {
					JSONArray array=result.getJSONArray("data");
					int arrLen=array.length();
					mods_order=new ArrayList<ListOrderMod>();
					for(int i=0;i<arrLen;i++){
						JSONObject obj=(JSONObject) array.get(i);
						ListOrderMod mod=new ListOrderMod();
						mod.setOrderIndex(obj.getString("orderIndex"));
						mod.setOrderText(obj.getString("orderText"));
						mods_order.add(mod);
					}
					
					// Unlike regions, the order and distance tables are cleared and rewritten even
					// when data is an empty array.
					TB_ListOrder db_order=new TB_ListOrder();
					db_order.DeleteData();
					db_order.InsertOrder(mods_order);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		if(taskKey.equals("app/dic/listDistance.do")){
			listDistance=true;
					if(flag==200){
						try {
							JSONArray array=result.getJSONArray("data");
							int arrLen=array.length();
							mods_distance=new ArrayList<ListDistanceMod>();
							for(int i=0;i<arrLen;i++){
								JSONObject obj=(JSONObject) array.get(i);
								ListDistanceMod mod=new ListDistanceMod();
								mod.setDisIndex(obj.getString("disIndex"));
								mod.setDisText(obj.getString("disText"));
								
								mods_distance.add(mod);
							}
							
							TB_ListDistance db_distance=new TB_ListDistance();
							db_distance.DeleteData();
							db_distance.InsertDistance(mods_distance);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
		}
		
		
		// Every response, whatever its key or status, queues one more check, so the last response
		// to arrive is the one that finally lets the handler navigate.
		handler.sendMessageDelayed(new Message(), 3000);
	}

	@Override
	protected void execCommand() {
		
	}
	
	/**
	 * Opens BrowAT on first launch and MainAT otherwise, finishing this screen in either case.
	 */
	private void direct() {
		
		if(LoginUT.getInstance().getIsFirst()){
			
			Intent intent = new Intent(mContext,BrowAT.class);
			startActivity(intent);
			finish();
			
		}else{
			if(LoginUT.getInstance().getAutoLogin()){
				
				Intent intent = new Intent(mContext,MainAT.class);
		
				startActivity(intent);
				finish();
				
			}else{
				Intent intent = new Intent(mContext,MainAT.class);
				
	
				startActivity(intent);
				finish();
			}
		}
	}
	
	
	
	private Handler handler = new Handler (){ 

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(listDistance&&listOrder&&listProvince&&listTrade){
				
				Intent intent = new Intent(mContext,MainAT.class);
				startActivity(intent);
				finish();
				// The flags are reset after navigating, so the other queued messages find them
				// false and do not start MainAT again.
				listProvince=false;
				listTrade=false;
				listOrder=false;
				listDistance=false;
			}
			
			
		};
	};
	private void getCityList(){
		TB_ListCity db_city= new TB_ListCity();
		if (!db_city.IshaveData()) {
			
			TaskParams params = new TaskParams();
			params.addParam("cityName", "珠海市");
			WebTaskHelper helper = new WebTaskHelper(this);
			helper.request("app/dic/listCity.do", params, "", mContext, false);
			
		}
	
	}
	/**
	 * 读取省市区
	 */
	private void getProvince(){
		// An empty region table triggers one request that returns provinces, cities and areas
		// together; otherwise the flag is set right away.
		TB_ListCity db_city= new TB_ListCity();
		if (!db_city.IshaveData()) {
			TaskParams params = new TaskParams();
			params.addParam("cityName", "珠海市");
			WebTaskHelper helper = new WebTaskHelper(this);
			helper.request("app/dic/listProvince.do", params, "", mContext, false);
		}else{
			listProvince=true;
		}
	}
	
	/**
	 * Follows the same check-then-request pattern for the trade table; the request sends no
	 * parameters.
	 */
	private void getCityTrade(){
		TB_ListTrade trade=new TB_ListTrade();
		if (!trade.IshaveData()) {
			TaskParams params = new TaskParams();
			WebTaskHelper helper = new WebTaskHelper(this);
			helper.request("app/dic/listTrade.do", params, "", mContext, false);
		}else{
			listTrade=true;
		}
	}
	private void getOrderList(){
		TB_ListOrder order = new TB_ListOrder();
		if(!order.IshaveData()){
			TaskParams params = new TaskParams();
			WebTaskHelper helper = new WebTaskHelper(this);
			helper.request("app/dic/listOrder.do", params, "", mContext, false);
		}else{
			listOrder=true;
		}
	}
	/**
	 * Follows the same pattern for the distance table; its flag is set at once when rows already
	 * exist.
	 */
	private void getDistanceList(){
		TB_ListDistance list=new TB_ListDistance();
		if(!list.IshaveData()){
			TaskParams params = new TaskParams();
			WebTaskHelper helper = new WebTaskHelper(this);
			helper.request("app/dic/listDistance.do", params, "", mContext, false);
		}else{
			listDistance=true;
		}
	}
}
