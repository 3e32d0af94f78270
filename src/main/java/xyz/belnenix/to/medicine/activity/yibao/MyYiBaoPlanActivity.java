/*
 * Shows the user's plan. It posts request 502, stores the parsed body in bean, and setView fills
 * the icon, dates, remaining days, an expense pie chart and four amount labels. With zero or fewer
 * remaining days it opens PayForYibaoActivity and closes; with 1 to 6 days it shows a warning. The
 * activate text opens YiBaoAllUsers, and the back button closes the screen.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.java4less.rchart.android.ChartPanel;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.PieChart;

public class MyYiBaoPlanActivity extends BaseActivity
{

    /**
     * Set only from a response that has a body; setView reads it without a null check, so it must
     * run after this is filled.
     */
    MyYiBaoBean bean;

    private LinearLayout bing_pic;
    private ImageView imageView1;
    private TextView textView1;
    private TextView plan_name;
    private TextView plan_name1;
    private TextView plan_name2;
    private TextView btn_jihuo;
    private TextView textView2;
    private TextView xebaoxiao;
    private TextView yebaoxiao;
    private TextView buyebaoxiao;
    ChartPanel chartPanel1;

    /**
     * Written from the default display each time findView runs; being static, every instance sees
     * the last values stored.
     */
    public static int width;
    public static int height;
    
    @Override
    protected void findView()
    {
        setContentView(R.layout.activity_my_yibao_plan);
        
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();


        bing_pic = (LinearLayout) findViewById(R.id.bing_pic);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.textView1);
        plan_name = (TextView) findViewById(R.id.plan_name);
        plan_name1 = (TextView) findViewById(R.id.plan_name1);
        plan_name2 = (TextView) findViewById(R.id.plan_name2);
        btn_jihuo = (TextView) findViewById(R.id.btn_jihuo);
        textView2 = (TextView) findViewById(R.id.textView2);
        xebaoxiao = (TextView) findViewById(R.id.xebaoxiao);
        yebaoxiao = (TextView) findViewById(R.id.yebaoxiao);
        buyebaoxiao = (TextView) findViewById(R.id.buyebaoxiao);

    }

    @Override
    protected void initData()
    {


        initTitle();
        getMyYiBaoJiHua();
    }

    private void getMyYiBaoJiHua()
    {
        RequestBean request = new RequestBean();
        request.buildHead(context, 502);
        RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
        String url = Constant.url;
        httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG)
        {
            @Override
            public void finish(String json)
            {
                Log.i("LOGCAT", "getMyYiBaoJiHua=" + json);
                Type type = new TypeToken<ResponseBean<MyYiBaoBean>>() {}.getType();
                ResponseBean<MyYiBaoBean> rBean = new Gson().fromJson(json, type);
                if (rBean.body != null)
                {
                    bean = rBean.body;
                    setView();
                }
            }
        });

    }

    protected void setView()
    {
        // With yb_remain_time 0 the user is sent to PayForYibaoActivity and finish() is requested.
        // The method keeps running, so the views below are still filled.
        if (bean.yb_remain_time <= 0){
            Toast.makeText(context,"您购买的医宝计划已过期，请重新购买",Toast.LENGTH_LONG).show();
            Intent intent = new Intent(context,PayForYibaoActivity.class);
            startActivity(intent);
            finish();

        }else if (bean.yb_remain_time >0 && bean.yb_remain_time < 7){
            Toast.makeText(context,"您的医宝计划有效期不足一周，请尽快报销并到期后重新购买",Toast.LENGTH_LONG).show();

        }
        imageLoader.displayImage(bean.yb_plan_ico_url, imageView1);
        textView1.setText("有效期："+bean.yb_time+"天");
        plan_name.setText(bean.yb_buy_time);
        plan_name1.setText(bean.yb_end_time);
        plan_name2.setText(bean.yb_remain_time+"天");

        // noData becomes 1.0 only when all three expense values are zero (e.g. 0, 0, 0 gives 1.0),
        // so the chart still has a nonzero value to draw; otherwise it stays 0.0.
        double noData = 0.0 ;
        if (bean.yb_expense_ready == 0 && bean.yb_expense_done==0&&bean.yb_expense_none==0){
            noData = 1.0;
        }
        // Each call to setView appends a fresh chart view to bing_pic.
        PieChart chart =new PieChart();
        View chartView = chart.execute(this,bean.yb_expense_ready,bean.yb_expense_done,bean.yb_expense_none,noData);

        bing_pic.addView(chartView);
        
        // Amounts of zero or less print the fixed text "0.00元". Positive floats use plain string
        // concatenation, so 12.5f prints as "12.5元", not with two decimals.
        if (bean.yb_expense_current_cost <= 0){
            textView2.setText("0.00"+"元");
        }else{
            textView2.setText(bean.yb_expense_current_cost+"元");
        }
        
        if (bean.yb_expense_ready <= 0){
            xebaoxiao.setText("0.00"+"元");
        }else{
            xebaoxiao.setText(bean.yb_expense_ready+"元");
        }
        
        if (bean.yb_expense_done <=0 ){
            yebaoxiao.setText("0.00"+"元");
        }else{
            yebaoxiao.setText(bean.yb_expense_done+"元");
        }
        
        if (bean.yb_expense_none <= 0){
            buyebaoxiao.setText("0.00"+"元");
        }else{
            buyebaoxiao.setText(bean.yb_expense_none+"元");
        }

        

    }

    @Override
    protected void setListener()
    {
        btn_jihuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(context, YiBaoAllUsers.class));


            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void initTitle()
    {
        ((TextView)findViewById(R.id.txv_title)).setText("我的医宝计划");
    }

    @Override
    protected void onDestroy()
    {

        // Stops the chart's updater only when both the panel and its chart exist, before the base
        // class is destroyed.
        if (null != chartPanel1
                && null != chartPanel1.getChart()){
            chartPanel1.getChart().stopUpdater();
        }
        super.onDestroy();
    }

    /**
     * Gson target for the 502 body; the field names match the JSON keys, and a key that is absent
     * leaves its numeric field at 0.
     */
    public class MyYiBaoBean extends BaseBean
    {
        public String yb_plan_ico_url;
        public String yb_buy_time;
        public String yb_end_time;
        public int yb_time;
        public int yb_remain_time;
        /** 待报销花费 */
        public float yb_expense_ready;

        /** 已报销花费 */
        public float yb_expense_done;

        public float yb_expense_none;

        public float yb_expense_current_cost;
    }
}
