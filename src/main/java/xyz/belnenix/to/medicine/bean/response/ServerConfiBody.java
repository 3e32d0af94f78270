/*
 * Configuration values: dly_money as an int defaulting to 0, plus two phone text fields.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class ServerConfiBody extends BaseBean {
    public int dly_money;
    public String urgent_tel;
    public String service_tel;
}
