/*
 * Wraps an Android Dialog built from the dialog layout and lets callers fill it as a message box
 * or as an input box before calling show. The constructor inflates the layout and looks up each
 * view once, so every setter only changes view state. setMessage and setEdit switch between the
 * lay1 and lay2 panels, and whichever runs last decides which panel is visible.
 */
package pelnetra.ehappyenjoy.Common.MyAlerDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelnetra.ehappyenjoy.R;

public class MyAlertDialog {

    Dialog dialog;
    Button btn_yes,btn_no,btn_cancel;
    TextView tv_msg,tv_title;
    /**
     * lay1 holds the message text and lay2 the edit box; the setters keep exactly one of them
     * visible.
     */
    EditText et_msg;LinearLayout lay1,lay2;
    public MyAlertDialog(Context mContext) {
        super();
        dialog=new Dialog(mContext,R.style.Mydialog);
        this.onCreate();
    }

    private void onCreate() {
        // Content must be set before findViewById, otherwise every lookup in initViews returns
        // null.
        dialog.setContentView(R.layout.dialog);
        initViews();
        initData();
    }

    private void initViews() {
        btn_yes=(Button) dialog.findViewById(R.id.btn_yes);
        btn_no=(Button) dialog.findViewById(R.id.btn_no);
        btn_cancel=(Button)dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_msg=(TextView) dialog.findViewById(R.id.tv_msg);
        tv_title=(TextView)dialog.findViewById(R.id.tv_title);
        et_msg=(EditText)dialog.findViewById(R.id.et_msg);
        lay1 = (LinearLayout) dialog.findViewById(R.id.lay1);
        lay2 = (LinearLayout) dialog.findViewById(R.id.lay2);

    }
    private void initData() {
    }
    public void setTitle(String  title ){
        // An empty or null title falls back to the fixed default 提醒 instead of leaving the header
        // blank.
        tv_title.setText(TextUtils.isEmpty(title)?"提醒":title);
    }
    public void setMessage(String msg) {
        lay1.setVisibility(View.VISIBLE);
        lay2.setVisibility(View.GONE);
        tv_msg.setText(TextUtils.isEmpty(msg)?"":msg);
    }
    public void  setMessage(Spanned msg) {
        lay1.setVisibility(View.VISIBLE);
        lay2.setVisibility(View.GONE);
        // This overload keeps span styling; an empty Spanned shows an empty string.
        tv_msg.setText(TextUtils.isEmpty(msg)?"":msg);
    }
    public void setEdit(String msg) {
        lay1.setVisibility(View.GONE);
        lay2.setVisibility(View.VISIBLE);
        // The text becomes a hint, not content, so getEditTxt returns only what the user typed.
        et_msg.setHint(TextUtils.isEmpty(msg)?"":msg);
    }
    public void setEditTypePWD(){
        // Only masks the characters, so it matters only once setEdit has shown the field.
        et_msg.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    public void setPositiveButtonListener(View.OnClickListener onClickListener) {

        // A non-null listener replaces the default and does not close the dialog, so it must call
        // dismiss itself; passing null installs a listener that only dismisses.
        btn_yes.setOnClickListener(onClickListener);
        if(onClickListener==null){
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
    public void setNegativeButtonListener(View.OnClickListener onClickListener) {
        // Same rule as the positive button: null means the button only dismisses.
        btn_no.setOnClickListener(onClickListener);
        if(onClickListener==null){
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
    public void show() {
        dialog.show();
    }
    public String getEditTxt(){
        return et_msg.getText().toString();
    }

    public TextView getTv_msg(){
        return tv_msg;
    }
    public void dismiss() {
        dialog.dismiss();
    }
    public void setNegativeButtonVisible(int vis){
        // vis takes the View visibility constants, e.g. View.GONE to leave only the yes button.
        btn_no.setVisibility(vis);
    }
    public void setPositiveButtonVisible(int vis){
        btn_yes.setVisibility(vis);
    }
}
