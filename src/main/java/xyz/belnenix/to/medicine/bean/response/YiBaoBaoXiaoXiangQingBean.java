/*
 * One record with a private int id, date text, float money and int status. Each field is reached
 * only through a paired getter and setter that store and return the value unchanged.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class YiBaoBaoXiaoXiangQingBean extends BaseBean {
    private int yb_expense_id;
    private String yb_expense_date;
    /**
     * A float keeps about seven significant digits, so an amount like 123456.78, which needs
     * eight, is stored only approximately.
     */
    private float yb_expense_money;
    private int yb_expense_status;

    public int getYb_expense_id() {
        return yb_expense_id;
    }

    public void setYb_expense_id(int yb_expense_id) {
        this.yb_expense_id = yb_expense_id;
    }

    public String getYb_expense_date() {
        return yb_expense_date;
    }

    public void setYb_expense_date(String yb_expense_date) {
        this.yb_expense_date = yb_expense_date;
    }

    public float getYb_expense_money() {
        return yb_expense_money;
    }

    public void setYb_expense_money(float yb_expense_money) {
        this.yb_expense_money = yb_expense_money;
    }

    public int getYb_expense_status() {
        return yb_expense_status;
    }

    public void setYb_expense_status(int yb_expense_status) {
        this.yb_expense_status = yb_expense_status;
    }
}
