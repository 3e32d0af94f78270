/*
 * Request body holding only a mobile number, which is null until assigned.
 */
package xyz.belnenix.to.medicine.bean.request;

import xyz.belnenix.libs.BaseBean;

public class CodeBody extends BaseBean {
    public String mobile;
}
