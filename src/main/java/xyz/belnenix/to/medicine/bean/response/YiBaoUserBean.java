/*
 * Member record of four private fields with plain getters and setters and a toString that prints
 * them all.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.io.Serializable;

import xyz.belnenix.libs.BaseBean;

/**
 * It is also Serializable without a declared serialVersionUID, so Java derives one from the class
 * shape. Adding or renaming members changes that id, and copies serialized earlier then fail to
 * load.
 */
public class YiBaoUserBean extends BaseBean implements Serializable {

    private String yb_member_name;
    private int yb_member_sex;
    private int yb_member_age;
    private String yb_member_identify;

    public String getYb_member_name() {
        return yb_member_name;
    }

    public void setYb_member_name(String yb_member_name) {
        this.yb_member_name = yb_member_name;
    }

    public int getYb_member_sex() {
        return yb_member_sex;
    }

    public void setYb_member_sex(int yb_member_sex) {
        this.yb_member_sex = yb_member_sex;
    }

    public int getYb_member_age() {
        return yb_member_age;
    }

    public void setYb_member_age(int yb_member_age) {
        this.yb_member_age = yb_member_age;
    }

    public String getYb_member_identify() {
        return yb_member_identify;
    }

    public void setYb_member_identify(String yb_member_identify) {
        this.yb_member_identify = yb_member_identify;
    }

    /**
     * Prints every field, yb_member_identify included, so anything that logs this string also
     * records that value.
     */
    @Override
    public String toString() {
        return "YiBaoUserBean [yb_member_name=" + yb_member_name
                + ", yb_member_sex=" + yb_member_sex + ", yb_member_age="
                + yb_member_age + ", yb_member_identify=" + yb_member_identify
                + "]";
    }


}
