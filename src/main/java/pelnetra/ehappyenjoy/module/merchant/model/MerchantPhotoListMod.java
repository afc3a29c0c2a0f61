/*
 * Holds three independent String values for one photo entry, each with a plain getter and setter;
 * as a Serializable class with only String fields, it serializes without custom handling.
 */
package pelnetra.ehappyenjoy.module.merchant.model;

import java.io.Serializable;

public class MerchantPhotoListMod  implements Serializable{
	String smallurl;
	String picurl;
	String httpurl;

	public String getSmallurl() {
		return smallurl;
	}

	public void setSmallurl(String smallurl) {
		this.smallurl = smallurl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getHttpurl() {
		return httpurl;
	}

	public void setHttpurl(String httpurl) {
		this.httpurl = httpurl;
	}

}
