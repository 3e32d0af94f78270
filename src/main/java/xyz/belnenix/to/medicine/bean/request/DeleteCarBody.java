/*
 * Request body listing cart_ids; the list starts empty rather than null, so callers can add ids to
 * it directly.
 */
package xyz.belnenix.to.medicine.bean.request;

import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.libs.BaseBean;

public class DeleteCarBody extends BaseBean {
    public List<String> cart_ids = new ArrayList<String>();
}
