/*
 * Holds an int value, three float amounts and a list of ItemsEntity lines, each behind a getter
 * and setter. The list accessors are named getItems and setItems rather than after their field.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.util.ArrayList;

import xyz.belnenix.libs.BaseBean;

public class YiBaoYaoPinBean extends BaseBean {

    private int yb_plan_updateornot;

    /**
     * The three amounts are floats, with about seven significant digits each.
     */
    private float yb_expense_cost;

    private float yb_expense_done;

    private float yb_expense_ready;

    /**
     * Null until setItems is called. setItems keeps the caller's list reference and getItems
     * returns that same list, so a change made through either side shows in the bean.
     */
    private ArrayList<ItemsEntity> yb_expense_medicine_list;

    public int getYb_plan_updateornot() {
        return yb_plan_updateornot;
    }

    public void setYb_plan_updateornot(int yb_plan_updateornot) {
        this.yb_plan_updateornot = yb_plan_updateornot;
    }

    public float getYb_expense_cost() {
        return yb_expense_cost;
    }

    public void setYb_expense_cost(float yb_expense_cost) {
        this.yb_expense_cost = yb_expense_cost;
    }

    public float getYb_expense_done() {
        return yb_expense_done;
    }

    public void setYb_expense_done(float yb_expense_done) {
        this.yb_expense_done = yb_expense_done;
    }

    public float getYb_expense_ready() {
        return yb_expense_ready;
    }

    public void setYb_expense_ready(float yb_expense_ready) {
        this.yb_expense_ready = yb_expense_ready;
    }

    public ArrayList<ItemsEntity> getItems() {
        return yb_expense_medicine_list;
    }

    public void setItems(ArrayList<ItemsEntity> items) {
        this.yb_expense_medicine_list = items;
    }

    /**
     * Static nested line type with a name, an int count and a float amount. Unlike the outer class
     * it extends no base class, so whatever BaseBean adds is absent here.
     */
    public static class ItemsEntity {

        private String yb_product_name;
        private int yb_product_num;
        private float yb_expense;

        public String getYb_product_name() {
            return yb_product_name;
        }

        public void setYb_product_name(String yb_product_name) {
            this.yb_product_name = yb_product_name;
        }

        public int getYb_product_num() {
            return yb_product_num;
        }

        public void setYb_product_num(int yb_product_num) {
            this.yb_product_num = yb_product_num;
        }

        public float getYb_expense() {
            return yb_expense;
        }

        public void setYb_expense(float yb_expense) {
            this.yb_expense = yb_expense;
        }
    }
}
