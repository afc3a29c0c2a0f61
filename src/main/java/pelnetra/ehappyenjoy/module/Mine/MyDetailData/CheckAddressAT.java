/*
 * Activity whose hooks are all left empty and whose layout id is 0, so it sets up no views,
 * listeners, data loading or request handling.
 */
package pelnetra.ehappyenjoy.module.Mine.MyDetailData;

import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;

import org.json.JSONObject;

public  class CheckAddressAT extends BaseActivity {
    @Override
    protected int setLayoutid() {
        return 0;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void execCommand() {

    }

    @Override
    public void onRequest(int statusCode, String tag, JSONObject result) {

    }
}
