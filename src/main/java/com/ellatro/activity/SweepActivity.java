/*
 * Opens the camera capture screen as soon as it is created and handles the scanned text it returns
 * under request code 1009. The text is first offered to qrCodeResultDAO when one is set, then
 * routed by prefix. Known app QR prefixes are stripped and split, http or https text is opened
 * with a view intent, and anything else is shown in a long toast. A null result or any other
 * request code finishes the activity.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ellatro.httputils.HttpConstant;
import com.ellatro.intf.QRCodeResultDAO;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import org.obrovio.activity.CaptureActivity;

public class SweepActivity extends BaseActivity{
	private QRCodeResultDAO qrCodeResultDAO;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welvitra_sweep);
        Intent openCameraIntent = new Intent(this,CaptureActivity.class);
        // The request code here must match the case in onActivityResult; otherwise the result is
        // treated as unknown and the activity finishes.
        startActivityForResult(openCameraIntent, 1009);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1009:
			// A null intent closes this screen without reading any extras.
			if(data==null){
				finish();
				break;
			}
			try{
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				if(qrCodeResultDAO!=null){
					qrCodeResultDAO.getQRCodeResult(scanResult);
				}
				LogUtil.d("\u0268\ufffd\ufffd\u013d\ufffd\ufffd:"+scanResult);
				if(scanResult.startsWith(HttpConstant.hisEhuiQRCodeURL)){
					scanResult = scanResult.substring(HttpConstant.hisEhuiQRCodeURL.length(), scanResult.length());
					// An empty remainder breaks out of the switch, skipping the other branches but
					// still reaching the super call.
					if("".equals(scanResult))break;
					// For example "name/42" after the prefix splits into "name" and "42"; text
					// with no slash gives one element, so reading the second throws and is caught.
					String[] users = scanResult.split("/");
					try{
						String rickName = users[0];
					}catch(Exception e){
						
					}
					try{
						String ehuiID = users[1];
					}catch(Exception e){
						
					}
				}else if(scanResult.startsWith(HttpConstant.meetQRCodeURL)){
					String meetID = scanResult.substring(HttpConstant.meetQRCodeURL.length(), scanResult.length());

				}else if(scanResult.startsWith(HttpConstant.videoQRCodeURL)){//视频二维码
					
				}else if(scanResult.startsWith("http://")||scanResult.startsWith("https://")){
					
					Intent intent= new Intent();        
					intent.setAction("android.intent.action.VIEW");    
					Uri content_url = Uri.parse(scanResult);   
					intent.setData(content_url);  
					startActivity(intent);
				}else{
					ToastUtils.showLong(this, scanResult);
				}

			}catch(Exception e){
				
			}
			break;
		default:
			finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
}
