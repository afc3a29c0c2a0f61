/*
 * One row of the payment-type list. img is a drawable resource id passed to
 * ImageView.setImageResource, an empty describe hides its line, and status drives the row's
 * checkbox in PayTypeListAdapter.
 */
package pelnetra.ehappyenjoy.module.merchant.activity.pay.model;

/**
 * 支付方式列表的一行：图标、名称、说明、是否选中
 */
public class PayTypeModel {

	private int img;// 图标资源
	private String name;
	private String describe;// 说明
	private boolean status;// 是否选中

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
