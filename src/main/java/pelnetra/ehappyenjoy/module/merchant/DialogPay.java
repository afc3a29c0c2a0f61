/*
 * Wraps an Android Dialog built from a fixed layout with a title, a message, a text field and
 * three buttons. The constructor inflates the layout and looks up the views, so callers set the
 * title, message, hint and button listeners after construction and before show(). Afterwards they
 * read the typed text with getEditTxt(). The cancel button always dismisses; the yes and no
 * buttons dismiss on their own only when given a null listener.
 */
package pelnetra.ehappyenjoy.module.merchant;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;

public class DialogPay {

    Dialog dialog;
    Button btn_yes, btn_no, btn_cancel;
    TextView tv_title, tv_msg;
    EditText et_msg;
    LinearLayout lay1, lay2;

    public DialogPay(Context mContext) {
        // The constructor runs onCreate, so every view field is set before any public setter can
        // be called.
        dialog = new Dialog(mContext, R.style.Mydialog);
        onCreate();
    }

    private void onCreate() {
        // The content view must be set before the findViewById calls below, or they would find no
        // views.
        dialog.setContentView(R.layout.dialog_pay);
        initViews();
        initData();
    }

    private void initViews() {
        btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        btn_no = (Button) dialog.findViewById(R.id.btn_no);
        btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        // Cancel is wired here once and always just dismisses, whatever listeners are later given
        // to the yes and no buttons.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        et_msg = (EditText) dialog.findViewById(R.id.et_msg);
        lay1 = (LinearLayout) dialog.findViewById(R.id.lay1);
        lay2 = (LinearLayout) dialog.findViewById(R.id.lay2);
    }

    private void initData() {

    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // A null or empty title falls back to the default "提醒" rather than leaving the title
        // blank.
        tv_title.setText(TextUtils.isEmpty(title) ? "提醒" : title);
    }

    /**
     * 设置内容
     *
     * @param msg
     */
    public void setMessage(String msg) {
        tv_msg.setText(TextUtils.isEmpty(msg) ? "" : msg);
    }

    public void setEdit(String msg) {
        // The text is used as a hint, not as content, so getEditTxt returns only what the user
        // actually typed.
        et_msg.setHint(TextUtils.isEmpty(msg) ? "" : msg);
    }

    /**
     * 确定按钮响应
     *
     * @param onClickListener
     */
    public void setPositiveButtonListener(View.OnClickListener onClickListener) {
        // A non-null listener replaces the click action entirely and must dismiss the dialog
        // itself if it should close; a null one is swapped for a plain dismiss.
        btn_yes.setOnClickListener(onClickListener);
        if (onClickListener == null) {
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 取消按钮响应
     */
    public void setNegativeButtonListener(View.OnClickListener onClickListener) {
        btn_no.setOnClickListener(onClickListener);
        if (onClickListener == null) {
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 显示
     */
    public void show() {
        dialog.show();
    }

    /**
     * 获取edit内容
     *
     * @return
     */
    public String getEditTxt() {
        // Returns the raw text, possibly empty and untrimmed; callers must check and parse it
        // themselves.
        return et_msg.getText().toString();
    }

    /**
     * 关闭
     */
    public void dismiss() {
        dialog.dismiss();
    }

}
