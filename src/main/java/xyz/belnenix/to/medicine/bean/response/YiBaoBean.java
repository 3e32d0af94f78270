/*
 * Record of six private fields, each with a getter and setter that store and return the value as
 * given, plus a toString that lists them all.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class YiBaoBean extends BaseBean {

    private int enable_yb;
    private String yb_buy_time;
    private String yb_plan_name;
    /**
     * Held as a float, so the price is a binary approximation of the decimal amount.
     */
    private float yb_plan_price;
    private String yb_plan_time;
    private String yb_buy_webview_url;

    /**
     * Concatenation prints every field in declaration order. Null strings appear as the text null
     * and an unset enable_yb as 0, for example "YiBaoBean [enable_yb=0, yb_buy_time=null, ...".
     */
    @Override
    public String toString() {
        return "YiBaoBean [enable_yb=" + enable_yb + ", yb_buy_time="
                + yb_buy_time + ", yb_plan_name=" + yb_plan_name
                + ", yb_plan_price=" + yb_plan_price + ", yb_plan_time="
                + yb_plan_time + ", yb_buy_webview_url=" + yb_buy_webview_url
                + "]";
    }

    public int getEnable_yb() {
        return enable_yb;
    }

    public void setEnable_yb(int enable_yb) {
        this.enable_yb = enable_yb;
    }

    public String getYb_buy_time() {
        return yb_buy_time;
    }

    public void setYb_buy_time(String yb_buy_time) {
        this.yb_buy_time = yb_buy_time;
    }

    public String getYb_plan_name() {
        return yb_plan_name;
    }

    public void setYb_plan_name(String yb_plan_name) {
        this.yb_plan_name = yb_plan_name;
    }

    public float getYb_plan_price() {
        return yb_plan_price;
    }

    public void setYb_plan_price(float yb_plan_price) {
        this.yb_plan_price = yb_plan_price;
    }

    public String getYb_plan_time() {
        return yb_plan_time;
    }

    public void setYb_plan_time(String yb_plan_time) {
        this.yb_plan_time = yb_plan_time;
    }

    public String getYb_buy_webview_url() {
        return yb_buy_webview_url;
    }

    public void setYb_buy_webview_url(String yb_buy_webview_url) {
        this.yb_buy_webview_url = yb_buy_webview_url;
    }


}
