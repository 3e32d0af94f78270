/*
 * Counterpart of RequestBean for replies: a ResponseHead with status plus a generic body of type
 * T.
 */
package xyz.belnenix.to.medicine.bean;

import xyz.belnenix.libs.BaseBean;

public class ResponseBean<T> extends BaseBean {
    public ResponseHead head;
    public T body;
}
