/*
 * Head values that RequestBean.buildHead fills: channel code, command, version text and token.
 */
package xyz.belnenix.to.medicine.bean;

import xyz.belnenix.libs.BaseBean;

public class RequestHead extends BaseBean {
    public int channel;
    public int command;
    public String version;
    public String token_id;
}
