/*
 * Collects a reimbursement request and sends it to the server: amount, type, reason, an optional
 * photo and a list of approvers. Approvers are picked on ContactActivity and come back through
 * onActivityResult or onNewIntent. Both paths rebuild mApproveId and the horizontal approver grid.
 * Photos are chosen in openMode, then decoded, rotated and previewed in onActivityResult, and the
 * result is kept in mNewBitMap for upload. The submit button checks the fields, shows a confirm
 * dialog, and calls leaveApply. leaveApply opens WelvitraLaunchActivity only when the server
 * answers with result 1.
 */
package com.ellatro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.beans.SelectedBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.OpenPicModeDAO;
import com.ellatro.utils.EhuiConstant;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.ellatro.view.MyChatGridView;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * eTalk报销
 * 
 */
public class WelvitraReimActivity extends BaseActivity implements View.OnClickListener,OpenPicModeDAO {
	/**
	 * Request code for the contact picker started from the add-approver icon; onActivityResult
	 * reads the returned selection under this code.
	 */
	public static final int ATTEND = 1130;
	private EditText mEditMoney;
	private EditText mEditReimReason;
	private EditText mEditReimType;
	private MyChatGridView mApprovePer;//审批人
	private WebImageView mImgReason;//图片
	private Button mBtnReimCommit;//提交
	private TaskAdapter mTaskAdapter;//数据源
	private ImageView mImgCamera; //拍照
	private ImageView mImgApprover; //添加人   
	private SelectedBean mSelectedBean; //选取对象
	private Bitmap dynamicBitmap; //图片
	private Bitmap mNewBitMap;
	/**
	 * Comma-joined user IDs of the chosen approvers. An empty string means none are chosen, and
	 * submission is blocked in that case.
	 */
	private String mApproveId="";
	/**
	 * Set in each pass of the selection loop, so it ends up holding the head URL of the last
	 * listed approver.
	 */
	private String mApproveImg;
	private String mReasonPath;
	private TextView mTextBack;
	private TextView mTextTitle;
	private static final String IMAGE_UNSPECIFIED = "image/*";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_reimbursement);
		init();
	}
	public void init(){
		mTextBack=(TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle=(TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_reim_mine));
		
		mEditMoney=(EditText) findViewById(R.id.edit_reim_money);
		mEditReimReason=(EditText) findViewById(R.id.edit_reim_reason);
		mEditReimType=(EditText) findViewById(R.id.edit_reim_type);
		mImgCamera = (ImageView) findViewById(R.id.img_reim_camera);
		mImgCamera.setOnClickListener(this);
		mImgApprover=(ImageView) findViewById(R.id.img_reim_add);
		mImgApprover.setOnClickListener(this);
		
		mImgReason=(WebImageView) findViewById(R.id.img_reim_reason);
		
		mApprovePer=(MyChatGridView) findViewById(R.id.gv_approve_chose_contact);
		
		mBtnReimCommit = (Button) findViewById(R.id.btn_reim_commit);
		mBtnReimCommit.setOnClickListener(this);
	}
	/**
	 * 报销申请
	 * @param userid
	 * @param organizedid
	 * @param applyType
	 * @param amount
	 * @param reimType
	 * @param picture
	 * @param reimReason
	 * @param appId
	 */
	public void leaveApply(String userid,String organizedid,String applyType,String amount,String reimType,String picture,String reimReason,String appId){
		// Field values go in unchanged. The type and the approver list come from leaveApplyTips,
		// which passes the fixed type "5" and the comma-joined IDs.
		RequestParams params = new RequestParams();
		params.put("userid",userid);
		params.put("organizeid",organizedid);
		params.put("type", applyType);
		params.put("amount", amount);
		params.put("leavetype", reimType);
		params.put("pictures", picture);
		params.put("reason", reimReason);
		params.put("applyUsers", appId);

		// When a photo was picked or taken, its Base64 encoding is sent under the same "pictures"
		// key used for the picture argument.
		if(null != mNewBitMap){
			params.put("pictures", Utils.getBase64ToBitmap(mNewBitMap));
		}
		String baseURL = "https://service.example/welvitra/api/mobile/apply/launchApply";
		LogUtil.d(baseURL+"?"+params.toString());
		client.post(baseURL, params, new AsyncHttpResponseHandler() {
			// Stays -1 unless the response parses and carries "result". onFinish only navigates
			// away when this is exactly 1, so an empty body, bad JSON or a network failure keeps
			// the user on this screen.
			private int resultcode = -1;
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: " + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jObject = new JSONObject(content);
						resultcode = jObject.getInt("result");
					} catch (JSONException e) { 
						e.printStackTrace();// 异常处理
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// On success, the confirmation toast is shown and the launch screen opens, and
				// this form is closed so it cannot be submitted twice by going back.
				if(resultcode==1)
				{
				   ToastUtils.showShort(WelvitraReimActivity.this, getString(R.string.text_leave_send));
				   Intent intent =new Intent(WelvitraReimActivity.this,WelvitraLaunchActivity.class);
				   startActivity(intent);
				   finish();
				}	
			}
		});
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK (for example a cancelled picker) are ignored and leave the
		// current selection and photo unchanged.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case ATTEND:
				Bundle bundle=data.getExtras();
				if(null!=bundle){
					mSelectedBean=(SelectedBean) bundle.getSerializable("data");
					List<EhuiUserBean> mList=mSelectedBean.getSelectedList();
					// Rebuilds the ID list from scratch. For example, users "7" and "9" give
					// "7,9," in the loop, and the trailing comma is then cut to leave "7,9".
					mApproveId="";
					for(int i=0;i<mList.size();i++)
					{
						mApproveImg=mList.get(i).getHeadURL();
						mApproveId=mApproveId+mList.get(i).getUserID()+",";
					}
					if(mApproveId.length()>0){
						mApproveId=mApproveId.substring(0, mApproveId.length() - 1);
					}
					// The adapter is replaced with the new list, so setGv must run after it to
					// size the grid for the new count.
					mTaskAdapter=new TaskAdapter(this,mList);
					mApprovePer.setAdapter(mTaskAdapter);	
					setGv();
				}
				break;
		// Request code 2023 returns the chosen image as a Uri in data.getData(). A missing Uri or
		// scheme returns early and leaves the previous preview in place.
		case 2023:
			Uri originalUri= null;
			if(data != null ){
                originalUri= data.getData();
			}
			if(originalUri==null){
				return;
			}
			dynamicBitmap=null;
			String path= null;
			String scheme=originalUri.getScheme();
			if(scheme==null||scheme.length()<1){
				return;
			}
			// "file" Uris are read from their path directly, while "content" Uris are first
			// resolved to a file path through Utils.queryPicturePath. Any other scheme leaves
			// dynamicBitmap null, so nothing is shown.
			if(scheme.equalsIgnoreCase("file")){
				path=originalUri.getPath();
				File file=new File(path);
				dynamicBitmap=Utils.decodeFile(file);
			}else if(scheme.equalsIgnoreCase("content")){
		        path=Utils.queryPicturePath(this, originalUri);
		        if(path!=null){
		        	File file=new File(path);
		        	dynamicBitmap=Utils.decodeFile(file);
		        }
			}
			if(dynamicBitmap!=null){
				try{
					mImgReason.setVisibility(View.VISIBLE);
					// The same path is used to read the rotation, so the preview and the uploaded
					// bitmap share the corrected orientation. Any failure here is swallowed and
					// the old preview stays.
					mNewBitMap = Utils.rotateBitmap(Utils.readPicDegree(path), dynamicBitmap);
					mImgReason.setImageBitmap(mNewBitMap);
				}catch(Exception e){
					
				}
			}
			break;
		// Request code 2024 reads the full picture from the fixed file
		// EhuiConstant.EHUI_CAMERA_PIC. A bitmap found in the extras under "data" is only
		// recycled, not used.
		case 2024:
			Bitmap bmp = null;
			File temp = new File(EhuiConstant.EHUI_CAMERA_PIC);
			if (data != null) {
				try {
					Bundle extras = data.getExtras();
					bmp = (Bitmap) extras.get("data");
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				} catch (Exception e) {
				}
			}
			try {
				dynamicBitmap=Utils.decodeFile(temp);
				if(dynamicBitmap!=null){
					mImgReason.setVisibility(View.VISIBLE);
					mNewBitMap = Utils.rotateBitmap(Utils.readPicDegree(EhuiConstant.EHUI_CAMERA_PIC), dynamicBitmap);
					mImgReason.setImageBitmap(mNewBitMap);
				}
			} catch (OutOfMemoryError e) {
				// If decoding runs out of memory, the preview and mNewBitMap keep their previous
				// values.
				System.gc();
			}
		}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try{
			if(null!=intent){				
				Bundle bundle=intent.getExtras();
				if(null!=bundle){
					mSelectedBean=(SelectedBean) bundle.getSerializable("data");
					List<EhuiUserBean> mList=mSelectedBean.getSelectedList();
					mApproveId="";
					for(int i=0;i<mList.size();i++)
					{
						mApproveImg=mList.get(i).getHeadURL();
						mApproveId=mApproveId+mList.get(i).getUserID()+",";
					}
					if(mApproveId.length()>0){
						mApproveId=mApproveId.substring(0, mApproveId.length() - 1);
					}
					mTaskAdapter=new TaskAdapter(this,mList);
					mApprovePer.setAdapter(mTaskAdapter);
					setGv();
				}	
			}
		}
		catch(Exception e){
			
		}		

	}
	/**
	 * Makes the grid one row with one column per approver: the total width is 120dp per approver
	 * and each column is 60dp. For example, at density 2.0 with 3 approvers, the grid is 720px
	 * wide with 120px columns, and it uses a raw 30px horizontal gap.
	 */
	public void setGv(){
		int size = mTaskAdapter.getCount(); 
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int allWidth = (int) (120 * size * density);     
		int itemWidth = (int) (60 * density);    
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);     
		mApprovePer.setLayoutParams(params);    
		mApprovePer.setColumnWidth(itemWidth);     
	    mApprovePer.setHorizontalSpacing(30);
		mApprovePer.setStretchMode(GridView.NO_STRETCH);     
		mApprovePer.setNumColumns(size);   
	}
	//adapter
	public class TaskAdapter extends BaseAdapter{
		private Context mContext;
		private List<EhuiUserBean> mList;
		public TaskAdapter(Context context,List<EhuiUserBean> list){
			this.mContext=context;
			this.mList=list;
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated for every position. When the head URL is null, the
			// layout's own image is kept, and otherwise the default user icon is shown while the
			// image loads.
			View view = LayoutInflater.from(mContext).inflate(R.layout.welvitra_create_item, null);
			WebImageView imgCard = (WebImageView)view.findViewById(R.id.iv_task_member);
			String mApproveImg=mList.get(position).getHeadURL();
			if (mApproveImg != null) {
				imgCard.setImageWithURL(mContext, mApproveImg, R.drawable.ehui_default_user_icon);
			}
			return view;
		}
		
	}
	/**
	 * Asks for confirmation before sending. Only the positive button triggers the request, and
	 * cancelling just closes the dialog.
	 */
	public void leaveApplyTips(){
		AlertDialog.Builder dialog=new AlertDialog.Builder(this, R.style.DialogStyle).setTitle(getString(R.string.text_leave_tips)).
				setMessage(getString(R.string.text_leave_tips_msg));
		dialog.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// When the signed-in user's ID appears in the approver string, the ID list is
				// rebuilt from the stored selection through Utils.removeContainsid before sending.
				if(mApproveId.contains(CurrentUserBean.getInstance().userID)){
					mApproveId = Utils.removeContainsid(mSelectedBean.getSelectedList(), CurrentUserBean.getInstance().userID);
				}
				leaveApply(CurrentUserBean.getInstance().userID, CurrentUserBean.getInstance().organizeid, "5",mEditMoney.getText().toString(),mEditReimType.getText().toString(), "", mEditReimReason.getText().toString(), mApproveId);
			}
		});
		dialog.setNegativeButton(getString(R.string.cancel), null).show();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.img_reim_camera:
			// Passes this activity as the OpenPicModeDAO, so the chosen mode comes back through
			// openMode.
			selectGetPicMode(this);
			break;
		case R.id.img_reim_add:
			Intent intent1=new Intent(this, ContactActivity.class);
			intent1.putExtra("isSelect", true);
			intent1.putExtra("applytype", "reim");
			// On the first open, a selection is built holding only the signed-in user, marked as
			// selected. This bean is local, so the field is only filled once the contact screen
			// returns a result.
			if(null==mSelectedBean){
				SelectedBean mSelectedBean=new SelectedBean();
				List<EhuiUserBean> msList=new ArrayList<EhuiUserBean>();
				EhuiUserBean uBean=new EhuiUserBean();
				uBean.setUserID(CurrentUserBean.getInstance().userID);
				uBean.setUserName(CurrentUserBean.getInstance().rickName);
				uBean.setHeadURL(HttpConstant.BASE_IMG_URL+CurrentUserBean.getInstance().headImage);
				uBean.isSelectChat=true;
				msList.add(uBean);
				mSelectedBean.setSelectedList(msList);
				intent1.putExtra("bean",mSelectedBean);
				intent1.putExtra("from", 7);
			}else{
				intent1.putExtra("from", 7);
				intent1.putExtra("bean",mSelectedBean);
			}
			intent1.putExtra("userids",CurrentUserBean.getInstance().userID);
			startActivityForResult(intent1,ATTEND);
			break;
		case R.id.btn_reim_commit:
			// Fields are checked in order (amount, type, reason, approvers), and only the first
			// empty one is reported.
			if(TextUtils.isEmpty(mEditMoney.getText().toString())){
				ToastUtils.showShort(this, getString(R.string.text_reim_money_tips));
			}else if(TextUtils.isEmpty(mEditReimType.getText().toString())){
				ToastUtils.showShort(this, getString(R.string.text_reim_type_tips));
			}else if(TextUtils.isEmpty(mEditReimReason.getText().toString())){
				ToastUtils.showShort(this, getString(R.string.text_reim_detail_tips));
			}else if(TextUtils.isEmpty(mApproveId)){
				ToastUtils.showShort(this, getString(R.string.text_reim_person_tips));
			}else{
				leaveApplyTips();
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}
	@Override
	public void openMode(int item) {
		// Item 1 opens the camera, and any other value opens the picture chooser.
		switch (item) {
		case 1:
			//调用系统照相机
			startCamera(null);
			break;
		default:
			//选择图库  
			startPicture(null);
			break;
		}
		
	}

}
