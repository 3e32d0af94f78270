/*
 * Stored user profile. RequestBean.getTokenId reads token_id from it, so a null token_id here
 * reaches request heads as null.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class UserInfo extends BaseBean {
    public String nick_name;
    public String token_id;
    public String weight;
    public String high;
    public int age;
    public int sex;
    public String head_img_url;
    public String bk_img_url;
    public String urgent_address;
}
