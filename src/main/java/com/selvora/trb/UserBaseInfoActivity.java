/*
 * Shows an account name and available balance taken from CacheData, and sends a client detail
 * request for the appKey kept in shared preferences when the screen is created. onCreate sets the
 * layout, starts the request with a progress message, then fills the views through initWidget.
 * Results and reposts go to the base class, and notifyError shows the message only for this
 * request type.
 */
package com.selvora.trb;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.TextView;

import com.selvora.action.BaseAction;
import com.selvora.network.Request;
import com.selvora.resource.ActionType;
import com.selvora.resource.C;
import com.selvora.resource.CacheData;
import com.selvora.response.RequestClientDetailInfoResponse;
import com.selvora.utils.SharedPreferecesUtils;

public class UserBaseInfoActivity extends BTitleActivity {
    private TextView accountName;
    private TextView balance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.activity_user_base_info);
        // The appKey read from the "userInfo" preferences serves as both the userBaseId in the
        // query and the key passed to BaseAction.
        String appKey=SharedPreferecesUtils.getString(getApplicationContext(),"userInfo","appKey");
    	requestClientDetailInfo(appKey);
        initWidget();
    }
    
    @Override
    protected void initWidget() {
    	super.initWidget();
        titleView.setText("用户基本信息");
       
        accountName=(TextView)findViewById(R.id.tv_user_base_info_name);
        balance=(TextView)findViewById(R.id.tv_user_base_info_money);
        // These values come from CacheData, not from the request sent in onCreate.
        balance.setText(CacheData.AVAILABLE_BALANCE);
        accountName.setText(CacheData.REAL_NAME);
    }
    
    private void requestClientDetailInfo(String appKey) {
    	String inputStr = "service=appInvestorInfoService" +
				"&userBaseId="+appKey;
		// Must run before the BaseAction is built, which reads the encodedData and encriptData
		// fields next.
		encryptBase(inputStr,C.PRIVATE_KEY);  
		BaseAction action =new BaseAction(encodedData,encriptData,appKey);
		RequestClientDetailInfoResponse requestClientDetailInfoResponse =new RequestClientDetailInfoResponse();
		// request type: client detail info
		Request request=new Request(action,requestClientDetailInfoResponse, ActionType.REQUEST_CLIENT_DETAIL_INFO);
		netManager.excute(request, this,this); 
		// The progress message shows after the request has been handed to netManager.
		showProgress("正在获取客户详情");
	}
    
    @Override
    public void getResult(Request request){
    	super.getResult(request);
    	request.getType();
    }
    
    @Override
	public void notifyError(int type,int errorCode,String msg){
		super.notifyError(type,errorCode,msg);
		switch(type){ 
		// This case matches the request type set in requestClientDetailInfo, so change both together.
		case ActionType.REQUEST_CLIENT_DETAIL_INFO:
			app.showMsg(msg);
			break;
		default:
			break;
		}
	} 
    
    @Override
	public void rePost(Request request){
    	super.rePost(request);
    }
}
