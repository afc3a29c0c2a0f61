/*
 * Shows each first-level category from TB_ListTrade as a section, with a title and an icon,
 * followed by a three-column grid of its second-level categories. Tapping a grid entry returns
 * that choice to the caller and closes the screen. findViews loads the first-level list into
 * mods_first and builds the sections inside classification_ll. The click listener later reads
 * mods_first again to resolve names. Each second-level TextView carries its own category id as its
 * view id and its parent's id as its tag, and onClick uses these to recover both levels.
 */
package pelnetra.ehappyenjoy.module.HomePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;
import pelnetra.ehappyenjoy.frame.DBTable.TB_ListTrade;
import pelnetra.ehappyenjoy.frame.appComm.BaseActivity;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.FirstClassItem;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.SecondClassItem;
import pelnetra.ehappyenjoy.frame.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreClassifyAT extends BaseActivity {
    private LinearLayout ll;
    TB_ListTrade tb;
    /**
     * This list is shared by addView, which indexes it with the same k as its argument, and by
     * ocl, which searches it for a name.
     */
    private List<FirstClassItem> mods_first;

    @Override
    protected int setLayoutid() {
        return R.layout.moreclassify;
    }

    @Override
    protected void findViews() {
        titleBar = new TitleBar(mContext);
        titleBar.setTitle("全部分类");
        tb = new TB_ListTrade();
        mods_first = tb.getFirstList();
        // Prints each first-level name and id to standard output. It has no effect on the layout.
        for (int i = 0; i < mods_first.size(); i++) {
            System.out
                    .println(mods_first.get(i).getName()
                            + "==============="
                            + mods_first.get(i).getId());

        }
        // ll must be found before addView runs, because addView appends every section to it.
        ll = (LinearLayout) findViewById(R.id.classification_ll);
        addView(mods_first);

    }


    @Override
    protected void loadData() {

    }

    @Override
    protected void execCommand() {

    }

    @Override
    public void onRequest(int flag, String taskKey, JSONObject result) {

    }

    @Override
    protected void setListeners() {

    }

    /**
     * ocl is attached only to the filled grid cells in addView, so v is a TextView whose id and
     * tag were both set there.
     */
    View.OnClickListener ocl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String id = String.valueOf(v.getId());

            // The tag is the parent's id stored as an Integer, so a parent with id 5 gives the
            // string "5".
            String bigid = String.valueOf(v.getTag());
            // Under "全部分类" (id 0) the items are the first-level categories themselves.
            if (bigid.equals("0")) bigid = id;
            String name = ((TextView) v).getText().toString();
            Bundle bl = new Bundle();
            bl.putString("disIndex", "3000");
            bl.putString("disName", "3000");
            System.out.println("bifid==" + bigid);
            // When the tapped item's id is "0", the shown text is replaced by the name of the
            // first-level category whose id equals bigid. For example, an item with id 0 under
            // parent 5 sends parent 5's name.
            if (id.equals("0")) {
                for (int i = 0; i < mods_first.size(); i++) {
                    String naid = String.valueOf(mods_first.get(i).getId());
                    System.out.println("naid==" + naid);
                    if (bigid.equals(naid)) {
                        name = mods_first.get(i).getName();
                    }

                }
            }
            System.out.println(id + "===" + bigid + "====" + name);
            bl.putString("tradeName", name);
            bl.putString("tradeBigIndex", bigid);
            // tradeSmallIndex is "0" whenever the two ids match, for example item 3 under parent
            // 3, or any item under parent 0 after the rewrite above. Otherwise it is the item's
            // own id, so item 12 under parent 3 sends "12".
            if (id.equals(bigid)) {
                bl.putString("tradeSmallIndex", "0");
            } else {
                bl.putString("tradeSmallIndex", id);
            }
            Intent it = new Intent();
            it.putExtra("classify", bl);
            // The caller receives result code 4 and a Bundle in the "classify" extra.
            setResult(4, it);
            finish();
        }
    };

    private void addView(List<FirstClassItem> list) {
        TableLayout tablelayout;
        TableRow tablerow;
        for (int k = 0; k < list.size(); k++) {
            tablelayout = new TableLayout(this);
            tablelayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Stretching all the columns makes the three cells of a row share its width. Column 1
            // may also shrink when the content is too wide.
            tablelayout.setStretchAllColumns(true);
            tablelayout.setColumnShrinkable(1, true);

            // Second-level items are looked up by mods_first.get(k), not list.get(k), so this
            // only lines up when list is mods_first, as in findViews.
            List<SecondClassItem> mods = tb.getSecondList(mods_first.get(k)
                    .getId() + "");
            // A null second-level list is treated as empty, so that section gets only its title
            // and no rows.
            if (mods == null) mods = new ArrayList<SecondClassItem>();

            // The row count rounds up. For example, 7 items give 7/3 = 2 with a remainder, so 3
            // rows and 9 cells, and the last two cells are padding.
            int rows = 0;
            if (mods.size() % 3 == 0) {
                rows = mods.size() / 3;
            } else {
                rows = mods.size() / 3 + 1;
            }
            int position = 0;
            int col = 3;
            for (int i = 0; i < rows; i++) {
                tablerow = new TableRow(this);

                for (int j = 0; j < col; j++) {
                    View mview = LayoutInflater.from(mContext).inflate(
                            R.layout.classify_tablerow_item, null);
                    TextView testview = (TextView) mview
                            .findViewById(R.id.classify_tablerow_tv);
                    // Padding cells are made INVISIBLE rather than GONE, so they still take space
                    // and the filled cells keep a third of the width each.
                    if (position >= mods.size()) {
                        testview.setText("");
                        testview.setVisibility(View.INVISIBLE);
                    } else {
                        SecondClassItem cg = mods.get(position);
                        testview.setText(cg.getName());
                        // The category id becomes the view id, and onClick reads it back with
                        // v.getId().
                        testview.setId(Integer.valueOf(cg.getId()));
                        testview.setTag(Integer.valueOf(mods_first.get(k)
                                .getId()));
                        testview.setOnClickListener(ocl);
                    }
                    tablerow.addView(mview);
                    // position also advances on padding cells, but it only exceeds the list size
                    // inside the last row.
                    position++;
                }
                tablelayout.addView(tablerow);
            }

            // The title view is added to ll before its grid, so each heading sits directly above
            // its categories.
            View mtitleview = LayoutInflater.from(mContext).inflate(
                    R.layout.classify_title_item, null);
            TextView testview = (TextView) mtitleview
                    .findViewById(R.id.classify_title_tv);
            ImageView iv = (ImageView) mtitleview
                    .findViewById(R.id.classify_title_iv);
            testview.setText(list.get(k).getName());
            iv.setImageResource(getImage(list.get(k).getId()));
            ll.addView(mtitleview);
            ll.addView(tablelayout);

        }

    }

    /**
     * Ids 0 to 11 each map to their own drawable. Any other id, such as 12, keeps the default
     * classify_qt.
     */
    private int getImage(int id) {
        int imageid = R.drawable.classify_qt;
        switch (id) {
            case 0:
                imageid = R.drawable.classify_qb;
                break;
            case 1:
                imageid = R.drawable.classify_gw;
                break;
            case 2:
                imageid = R.drawable.classify_xx;
                break;
            case 3:
                imageid = R.drawable.classify_yd;
                break;
            case 4:
                imageid = R.drawable.classify_fw;
                break;
            case 5:
                imageid = R.drawable.classify_jd;
                break;
            case 6:
                imageid = R.drawable.classify_lr;
                break;
            case 7:
                imageid = R.drawable.classify_hq;
                break;
            case 8:
                imageid = R.drawable.classify_jy;
                break;
            case 9:
                imageid = R.drawable.classify_qz;
                break;
            case 10:
                imageid = R.drawable.classify_jz;
                break;
            case 11:
                imageid = R.drawable.classify_ms;
                break;

            default:
                break;
        }
        return imageid;

    }
}
