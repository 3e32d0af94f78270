/*
 * Lets the user enter an activation code and a list of family members, then submits both to
 * activate the plan. On start it posts request 503 and shows the returned members in a list. The
 * list's header holds the code field and its footer opens AddUserActivity; a member returned from
 * there replaces the shown list. The activate button checks the code and the list, then posts
 * request 504 with the code and the adapter's members. A "000" status marks the cached plan as
 * enabled and closes the screen with RESULT_OK. The adapter exists only after a 503 response that
 * carries a body.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.adapter.yibao.YiBaoUserAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.YiBaoBean;
import xyz.belnenix.to.medicine.bean.response.YiBaoUserBean;
import xyz.belnenix.to.medicine.cache.YiBaoKeeper;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class JiHuoYiBaoActivity extends BaseActivity
{

    /**
     * Members held by the activity: filled by the 503 response and by onActivityResult, and
     * checked for emptiness before activation is sent.
     */
    ArrayList<YiBaoUserBean> list = new ArrayList<>();

    private YiBaoUserAdapter adapter;

    private ListView list_view_jihuo;
    private Button btn_jihuo;

    private View headRelat;
    private View footRelat;

    private EditText edit_jihuoma;
    private RelativeLayout add_people;
    /**
     * Trimmed activation code, set in onClick just before jiHuoYiBao runs and read by
     * buildInfoBody.
     */
    public String code;

    @Override
    protected void findView()
    {
        setContentView(R.layout.activity_yibao_jihuo);

        list_view_jihuo = (ListView)findViewById(R.id.list_view_jihuo);
        btn_jihuo = (Button)findViewById(R.id.btn_jihuo);

        headRelat = View.inflate(context, R.layout.item_yibao_jihuo_head, null);
        edit_jihuoma = (EditText)headRelat.findViewById(R.id.edit_jihuoma);

        footRelat = View.inflate(context, R.layout.item_yibao_jihuo_foot, null);
        add_people = (RelativeLayout)footRelat.findViewById(R.id.add_people);

        // The code field and the add-member row are list items, so they scroll together with the
        // member rows.
        list_view_jihuo.addHeaderView(headRelat);
        list_view_jihuo.addFooterView(footRelat);
    }

    @Override
    protected void initData()
    {
        ((TextView)findViewById(R.id.txv_title)).setText("激活");

        getUsers();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
    }

    private void getUsers()
    {
        RequestBean request = new RequestBean();
        request.buildHead(context, 503);
        RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
        String url = Constant.url;
        httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG)
        {
            @Override
            public void finish(String json)
            {
                Log.i("LOGCAT", "getUsersJson=" + json);

                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds body
                // as UsersBean rather than a generic map.
                Type type = new TypeToken<ResponseBean<UsersBean>>() {}.getType();
                ResponseBean<UsersBean> rBean = new Gson().fromJson(json, type);
                if (rBean.body != null){
                    // An empty member array does not clear the list, so earlier contents stay and
                    // are passed to the new adapter.
                    if (rBean.body.yb_family_member.size() > 0){
                        list.clear();
                        list.addAll(rBean.body.yb_family_member);
                    }
                    
                    Log.i("LOGCAT", "getUsers=" + list.toString());

                    // A new adapter is created and attached on every response that has a body.
                    adapter = new YiBaoUserAdapter(context);
                    list_view_jihuo.setAdapter(adapter);

                    adapter.addData(list);
                }
            }
        });
    }

    private JiHuoBean buildInfoBody()
    {
        // Combines the code from the last activate click with the members held by the adapter, not
        // those in the list field.
        JiHuoBean bena = new JiHuoBean();
        bena.yb_activate_code = code;
        bena.yb_family_member = adapter.getData();

        return bena;
    }

    @Override
    protected void setListener()
    {
        footRelat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<YiBaoUserBean> members = (ArrayList<YiBaoUserBean>) adapter.getData();
                // Caps the family at three members: with 2 in the adapter the add screen opens;
                // with 3 only the toast is shown.
                if (members.size() < 3) {
                    Intent intent = new Intent(context, AddUserActivity.class);
                    Bundle bundle = new Bundle();
                    // The current members travel as the Serializable extra "list", and request
                    // code 2222 is matched again in onActivityResult.
                    bundle.putSerializable("list", members);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2222);

                } else {
                    ToastAlone.show(context, "温馨提示，最多只能增加3个家庭成员，已经添加了3位成员信息！！");
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_jihuo:
                // Trimming makes a whitespace-only entry count as empty.
                code = edit_jihuoma.getText().toString().trim();
                // Checks run in order, an empty code first and then an empty list field, and the
                // request is sent only when both pass.
                if (TextUtils.isEmpty(code))
                {
                    ToastAlone.show(context, "请输入激活码！！");
                }
                else if (list.isEmpty())
                {
                    ToastAlone.show(context, "请添加至少一个家庭成员");
                }
                else
                {
                    ToastAlone.show(context, "激活");
                    jiHuoYiBao();
                }

                break;

            case R.id.btn_back:

                // When the launching intent carries "fromsplash" true, HomeActivity is started
                // before this screen finishes; otherwise finishing just returns to the caller.
                if (getIntent().getBooleanExtra("fromsplash", false)){
                    startActivity(new Intent(context, HomeActivity.class));
                }

                finish();
                break;

            default:
                break;
        }
    }

    private void jiHuoYiBao()
    {

        // The body comes from buildInfoBody, so code must already be set and the adapter must
        // exist.
        RequestBean<JiHuoBean> request = new RequestBean();
        request.buildHead(context, 504);
        request.body = buildInfoBody();
        RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
        String url = Constant.url;
        httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG)
        {
            @Override
            public void finish(String json)
            {
                Log.i("LOGCAT", "jiHuoYiBao=" + json);
                String stat = null;
                try
                {
                    // The head is read as a string and parsed again to reach status_code; a
                    // malformed reply is caught and leaves stat null.
                    JSONObject jObj = new JSONObject(json);
                    String head = jObj.getString("head");
                    JSONObject jObjHead = new JSONObject(head);
                    stat = jObjHead.getString("status_code");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Only "000" counts as success; null or any other status shows the failure toast
                // and keeps the screen open.
                if (stat != null && stat.equals("000"))
                {
                    // The cached plan gets enable_yb set to 2, and the cache entry is removed and
                    // then saved again with the updated bean.
                    YiBaoBean baoBean = YiBaoKeeper.getData(context);
                    baoBean.setEnable_yb(2);
                    YiBaoKeeper.removeData(context);
                    YiBaoKeeper.saveData(context, baoBean);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    JiHuoYiBaoActivity.this.finish();

                }
                else
                {
                    ToastAlone.show(context, "激活失败，请检查激活码！！！");
                }
            }
        });

    }

    //更新成员信息   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 2222:
                    // The returned member replaces the whole list: two shown members become one
                    // before addData is called.
                    YiBaoUserBean body = (YiBaoUserBean)data.getSerializableExtra("body");
                    list.clear();
                    list.add(body);
                    adapter.addData(list);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Gson target for the 503 response body; the field name matches the JSON key.
     */
    public class UsersBean extends BaseBean
    {
        public ArrayList<YiBaoUserBean> yb_family_member;
    }

    /**
     * Serialized as the body of request 504; the field names become the JSON keys sent.
     */
    public class JiHuoBean extends BaseBean
    {
        public String yb_activate_code;

        public List<YiBaoUserBean> yb_family_member;
    }
}
