/*
 * Reply status as code and description strings, with checks against two fixed codes.
 */
package xyz.belnenix.to.medicine.bean;

import xyz.belnenix.libs.BaseBean;

public class ResponseHead extends BaseBean {
    /**
     * This is the only constructor, so every instance needs both values and there is no
     * no-argument form.
     */
    public ResponseHead(String code, String desc) {
        status_code = code;
        status_desc = desc;
    }

    public String status_code;
    public String status_desc;

    /**
     * Calling equals on the literal means a null status_code yields false instead of throwing;
     * noLogin works the same way.
     */
    public boolean isSuccess() {
        return "000".equals(status_code);
    }
    public boolean noLogin() {
        return "900".equals(status_code);
    }
}
