/*
 * Shows a support screen with a service phone line and an emergency line, one at a time, chosen by
 * a radio group. Both call buttons dial their number directly with ACTION_CALL, which on Android
 * needs the call-phone permission. Setting the emergency address requires a logged-in user;
 * otherwise a dialog offers to open the login screen.
 */
package xyz.belnenix.to.medicine.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import xyz.belnenix.libs.BaseFragment;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.LoginActivity;
import xyz.belnenix.to.medicine.activity.SetEmergencyActivity;
import xyz.belnenix.to.medicine.cache.ServerConfigKeeper;
import xyz.belnenix.to.medicine.cache.UserKeeper;

public class SupportFragment extends BaseFragment
{
	private TextView set_emergency_address ;
	private TextView txv_instructions ;
	private Button btn_phone_emergency ;
	private Button btn_phone ;
	private RadioGroup index_radio ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflateAndSetupView(inflater, container, savedInstanceState,
				R.layout.fragment_support);
	}
	private View inflateAndSetupView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layoutResourceId)
	{
		rootView = inflater.inflate(layoutResourceId, container, false) ;
		return rootView ;
	}
	
	@Override
	protected void initView()
	{
		initTitle() ;

		set_emergency_address = (TextView) rootView.findViewById(R.id.set_emergency_address) ;
		txv_instructions = (TextView) rootView.findViewById(R.id.txv_instructions) ;
		btn_phone_emergency = (Button) rootView.findViewById(R.id.btn_phone_emergency) ;
		btn_phone = (Button) rootView.findViewById(R.id.btn_phone) ;
		index_radio = (RadioGroup) rootView.findViewById(R.id.index_radio) ;
	}
	
	@Override
	protected void initData()
	{
	}
	
	@Override
	protected void setListener()
	{
		set_emergency_address.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(UserKeeper.isLogin(mContext))
				{
					startActivity(new Intent(mContext,SetEmergencyActivity.class));
				}
				else
				{
					showLogin();
				}
			}
		}) ;
		
		btn_phone.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The service number is read from the stored server config on every click.
				String tel = ServerConfigKeeper.getConfig(mContext).service_tel ;
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)) ;
				startActivity(phoneIntent);
			}
		}) ;
		
		btn_phone_emergency.setOnClickListener(new View.OnClickListener()
		{
			// The emergency number is read once, when setListener creates this listener, so later
			// config changes are not seen by this button.
			private String tel = ServerConfigKeeper.getConfig(mContext).urgent_tel ;
			@Override
			public void onClick(View v)
			{
				Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)) ;
				startActivity(phoneIntent);
			}
		}) ;
		
		index_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// rdb_phone shows the service button and its instructions, and rdb_emergency shows
				// the emergency ones. Other ids leave the view unchanged.
				switch(checkedId)
				{
					case R.id.rdb_phone :
						setUI(false) ;
						break ;
					case R.id.rdb_emergency :
						setUI(true) ;
						break ;
					
					default :
						break ;
				}
			}
		}) ;
	}
	
	private void initTitle()
	{
		TextView title = (TextView) rootView.findViewById(R.id.txv_title) ;
		title.setText("支持") ;
		Button back = (Button) rootView.findViewById(R.id.btn_back) ;
		back.setVisibility(View.GONE) ;
	}
	@Override
	public void onClick(View view)
	{
	}
	
	/**
	 * Shows exactly one of the two call buttons and sets the matching instruction text.
	 */
	private void setUI(boolean isEmergency)
	{
		if(isEmergency)
		{
			btn_phone.setVisibility(View.GONE) ;
			btn_phone_emergency.setVisibility(View.VISIBLE) ;
			txv_instructions.setText(R.string.txv_emergency_txt) ;
		}
		else
		{
			btn_phone_emergency.setVisibility(View.GONE) ;
			btn_phone.setVisibility(View.VISIBLE) ;
			txv_instructions.setText(R.string.txv_phone_txt) ;
		}
	}
	
	/**
	 * The confirm button opens the login screen and closes the dialog; the cancel button only
	 * closes it.
	 */
	private void showLogin()
	{
		final AppDialog dialog = new AppDialog(mContext) ;
		
		dialog.setConfirmButtonListner(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext , LoginActivity.class) ;
				startActivity(intent) ;
				dialog.dismiss() ;
			}
		}) ;
		
		dialog.setCancleListenr(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss() ;
			}
		}) ;
		
		dialog.setShowText("需要登录哟！") ;
		dialog.setConfirmTxt("去登录") ;
		dialog.setCancleTxt("取消") ;
		dialog.show();
	}
}
