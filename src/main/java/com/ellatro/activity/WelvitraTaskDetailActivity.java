/*
 * Shows one task chosen from a serialized task list passed in the launching Intent, and lets the
 * user post a comment on it. onCreate binds the views in init, which calls showTaskDetails to read
 * the extras, load the creator's round avatar through the shared Volley ImageLoader, fill four
 * member grids from the same member list, and build the comment list. sendComment sends the edit
 * box text with the task id. Only when the reply's result is 1 does onFinish refresh, broadcast an
 * update, open WelvitraTaskActivity and close this screen. The static height helpers measure every
 * row so a list or grid gets a fixed height tall enough to show all of it.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.adapter.WelvitraCommentAdapter;
import com.ellatro.adapter.FaceAdapter;
import com.ellatro.adapter.TaskMemberAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.TaskDetailBean;
import com.ellatro.beans.WelvitraComment;
import com.ellatro.beans.TaskFinals;
import com.ellatro.beans.TaskMember;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.ellatro.view.MyChatGridView;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelvitraTaskDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTextBack;            //返回
	private TextView mTextTitle;           //标题

	private TextView mTextReceiver;        //接收人
	private TextView mTextSubmit;      //已提交
    private TextView mTextUnsubmit;    //未提交
    private TextView mTextIgnore;    //忽略
    private TextView mTextComment;
    private TextView mTextCreateTime;
	private WebImageView mImgHead;
	private ImageView mImgStatues;
	private ImageView imgBottomFace;
	
	private EditText mEditComContent;
	private RelativeLayout mRFaceComment;
	private LinearLayout mLinearBottom;
	private ScrollView mScrollView;
	private Button mComentSend;
	
	/**
	 * Task status from the selected entry; showTaskDetails shows the R.drawable.test badge when it
	 * is 2 and test1 for any other value.
	 */
	private int TaskStatues;
	private TaskMemberAdapter memberAdapter;
    List<Map<String, TaskMember>> mMemberDatas;
    /**
     * Deserialized from the "taskMember" extra; all task data on this screen comes from it, not
     * from the network.
     */
    private TaskFinals mTaskFinals;
    private String mDetailTitle;
    private String mDetailContent;
    private String mDetailEndDate;
    private String mDetailCreater;
    private String mDetailType;
    /**
     * Index into mAllData taken from the "taskItem" extra, 0 when that extra is absent.
     */
    private int mTaskItem;
    /**
     * Id of the selected entry, sent as "projectid" when posting a comment.
     */
    private int mTaskId;
    private TaskMember mTaskMember;
    
    private String mDetailHead;
    private String mCreateTime;
    private List<Map<String, WelvitraComment>> mECommentData;
    
    private TextView mTextDetailTitle,mTextDetailContent,mTextDetailEndDate,mTextDetailCreater;
    private GridView faceGrid;
    /**
     * Tracks whether the emoji panel is showing, so the one face button can toggle it.
     */
    private boolean faceOpen = false;
    Map<String, TaskMember> map;
    List<Map<String, TaskMember>> mMemberDatas1;
    
    private String mMemberName;
    private int mStatues;
    private MyChatGridView mChatGridView,mChatGridViewDone,mChatGridViewUnDone,mChatGridViewIgnore;
    private ListView mListComment;
    private String mCommentContent = "";
    private String mCommentReceived;
    private String mCommentTime;
   
    private WelvitraComment mComment;
    
    /**
     * Static, so it is shared by every instance of this screen. showTaskDetails sets it to the
     * shown task's comments.
     */
    public static WelvitraCommentAdapter mCommentAdapter;
    
    /**
     * One map per task, each holding its TaskFinals under the key "allData"; mTaskItem picks the
     * element.
     */
    private List<Map<String, TaskFinals>> mAllData;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_welvitra_task_detail);
        init();
    }
    
    /**
     * 初始化变量
     */
    public void init(){
        
        mTextBack =(TextView) findViewById(R.id.left_btn);
        mTextBack.setOnClickListener(this);
        mTextTitle = (TextView) findViewById(R.id.title_tv);
        mTextTitle.setVisibility(View.VISIBLE);
        mTextTitle.setText(getString(R.string.detailinfo_content));
        mImgStatues = (ImageView) findViewById(R.id.img_task_item_sign);
        mImgHead = (WebImageView) findViewById(R.id.img_task_item_heads);
        imgBottomFace = (ImageView) findViewById(R.id.bottom_chat_face);
        imgBottomFace.setBackgroundResource(R.drawable.bottomchat_face);
        imgBottomFace.setOnClickListener(this);
        mRFaceComment = (RelativeLayout) findViewById(R.id.ehui_msg_face_layout);
        mLinearBottom = (LinearLayout) findViewById(R.id.l_bottom);
        faceGrid = (GridView)findViewById(R.id.faceGrid);
        mComentSend = (Button) findViewById(R.id.btn_send_info);
        mComentSend.setOnClickListener(this);
        
        mTextReceiver =(TextView) findViewById(R.id.text_receiver);
        mTextSubmit = (TextView) findViewById(R.id.text_submit);
        mTextUnsubmit = (TextView) findViewById(R.id.text_unsubmit);
        mTextIgnore = (TextView) findViewById(R.id.text_ignore);
        mTextComment = (TextView) findViewById(R.id.text_task_detail_comment);
        mTextCreateTime = (TextView) findViewById(R.id.text_task_detail_times);
        mScrollView = (ScrollView) findViewById(R.id.sc_task_detail);
        // Starts the detail scroll view at its top.
        mScrollView.smoothScrollTo(0, 0);
        //评论
        mListComment = (ListView) findViewById(R.id.list_comment);
        //接收人列表
        mChatGridView =(MyChatGridView) findViewById(R.id.gv_task_received);
        mChatGridViewDone = (MyChatGridView) findViewById(R.id.gv_task_received_done);
        mChatGridViewUnDone = (MyChatGridView) findViewById(R.id.gv_task_received_undone);
        mChatGridViewIgnore = (MyChatGridView) findViewById(R.id.gv_task_received_unhu);
       
        //任务内容
        mTextDetailTitle = (TextView) findViewById(R.id.text_task_detail_title1);
        mTextDetailContent = (TextView) findViewById(R.id.text_task_detail_content1);
        mTextDetailEndDate = (TextView) findViewById(R.id.text_task_detail_enddate1);
        mTextDetailCreater = (TextView) findViewById(R.id.text_task_detail_names);
        
        mEditComContent = (EditText) findViewById(R.id.et_chatcontent);
        
        
        // Any exception thrown while filling the screen is caught and dropped here, so views that
        // had not been set yet keep their layout defaults.
        try {
        	showTaskDetails();
		} catch (Exception e) {
		}
    }
    
    /**
     * 展示界面参数
     */
    public void showTaskDetails(){
    	//传递项目名称和序号
    	Intent it = getIntent();
    	mDetailTitle = it.getStringExtra("taskTitle");
	    mDetailContent = it.getStringExtra("taskContent");
	    mDetailEndDate = it. getStringExtra("taskEndTime");
	    mDetailCreater = it.getStringExtra("taskCreater");
	    mDetailType = it.getStringExtra("taskType");
	    // Reads the tapped position; for example a taskItem of 2 makes every lookup below read the
	    // third element of the list.
	    mTaskItem = it.getIntExtra("taskItem", 0);
	    //接收传递的序列化
	    Bundle bundle =it.getExtras();
		if(bundle !=null){
			// The rest of this method reads from this object, so the "taskMember" extra must carry
			// a TaskFinals.
			mTaskFinals = (TaskFinals) bundle.getSerializable("taskMember");
		}
		//返回数据相关
		mAllData = mTaskFinals.getAlldata();
		//item序号对应的项目id
		mTaskId = mAllData.get(mTaskItem).get("allData").getId();
		mStatues = mAllData.get(mTaskItem).get("allData").getMemberStatues();
		TaskStatues = mAllData.get(mTaskItem).get("allData").getTaskstatues();
		mCreateTime = mAllData.get(mTaskItem).get("allData").getCreatetime();
		mDetailHead = mAllData.get(mTaskItem).get("allData").getHeadimage();
		// The avatar URL is the image base URL, the creator's head image path and a fixed suffix.
		String imgUtil = HttpConstant.BASE_IMG_URL+ mDetailHead+"@1e_80w_80h_1c_0i_1o_99Q_1x.jpg";
		
    	// Both requested maximum sizes are 60dp converted to pixels for this screen's density.
    	EhuiApplication.mImageLoader.get(imgUtil, new ImageLoader.ImageListener() {
	    	@Override
			public void onErrorResponse(VolleyError error) {
				mImgHead.setImageResource(R.drawable.common_topbar_person_sel);
			}
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley's ImageLoader can call onResponse at once with a null bitmap when the
				// image is not cached yet. In that case the placeholder shows until a later call
				// brings the bitmap.
				Bitmap tbm = response.getBitmap();
				if(tbm != null){
					// Crops the bitmap to a circle whose size is the bitmap's own width.
					mImgHead.setImageBitmap(Utils.getCircleBitmap(response.getBitmap(), response.getBitmap().getWidth()));
				}else{
					mImgHead.setImageResource(R.drawable.common_topbar_person_sel);}
				
			}
				}, DensityUtil.dip2px(WelvitraTaskDetailActivity.this, 60.0F), DensityUtil.dip2px(WelvitraTaskDetailActivity.this, 60.0F));
		mTextCreateTime.setText(mCreateTime);
	    if(TaskStatues == 2){
	    	mImgStatues.setBackgroundResource(R.drawable.test);
	    }else{
	    	mImgStatues.setBackgroundResource(R.drawable.test1);}
		
        // The same member list feeds four grids. Each grid gets its own adapter, and the third
        // argument differs: 3 for gv_task_received, 2 for gv_task_received_done, 0 for
        // gv_task_received_undone, 1 for gv_task_received_unhu. After these blocks memberAdapter
        // holds only the last adapter.
        mMemberDatas = mAllData.get(mTaskItem).get("allData").getMemberdata();
        if(mMemberDatas !=null){
        	memberAdapter= new TaskMemberAdapter(WelvitraTaskDetailActivity.this, mMemberDatas, 3);
        	mChatGridView.setAdapter(memberAdapter);
        }
        
        if(mMemberDatas !=null){
        	memberAdapter= new TaskMemberAdapter(WelvitraTaskDetailActivity.this, mMemberDatas, 2);
        	mChatGridViewDone.setAdapter(memberAdapter);}
        if(mMemberDatas !=null){
        	memberAdapter= new TaskMemberAdapter(WelvitraTaskDetailActivity.this, mMemberDatas, 0);
        	mChatGridViewUnDone.setAdapter(memberAdapter);
        }
        if(mMemberDatas !=null){
        	memberAdapter= new TaskMemberAdapter(WelvitraTaskDetailActivity.this, mMemberDatas, 1);
        	mChatGridViewIgnore.setAdapter(memberAdapter);
        }
        
        // Each element of the comment list is a map that holds a WelvitraComment under the key
        // "commentData".
        mECommentData = mAllData.get(mTaskItem).get("allData").getCommentdata();
        // 留言逐条转成评论列表的行
        List<TaskDetailBean> comments = new ArrayList<TaskDetailBean>();
        // Copies sender, sender image, text and creation time of each comment into one
        // TaskDetailBean row, keeping the server order.
        for (Map<String, WelvitraComment> commentMap : mECommentData) {
        	WelvitraComment comment = commentMap.get("commentData");
        	TaskDetailBean commentRow = new TaskDetailBean();
        	commentRow.setSendUser(comment.getSendUser());
        	commentRow.setSendImage(comment.getSendImage());
        	commentRow.setCcontent(comment.getContent());
        	commentRow.setCcreatetime(comment.getCreatetime());
        	comments.add(commentRow);
        }
        // Replaces the static adapter, so it always points to the comments of the most recently
        // shown task.
        mCommentAdapter = new WelvitraCommentAdapter(WelvitraTaskDetailActivity.this, comments);
        mListComment.setAdapter(mCommentAdapter);
        // Must run after setAdapter, because the helper returns at once when the list has no
        // adapter.
        setListViewHeightBasedOnChildren(mListComment);
        
        // With no comments, the comment header switches to the detailinfo_content1 string in the
        // colour #40C3F9.
        if(mECommentData.size() == 0){
        	mTextComment.setText(getString(R.string.detailinfo_content1));
        	mTextComment.setTextColor(Color.parseColor("#40C3F9"));
        }
        
        mTextDetailTitle.setText(mDetailTitle);
        mTextDetailContent.setText(mDetailContent);
	    mTextDetailEndDate.setText(mDetailEndDate);
	    mTextDetailCreater.setText(mDetailCreater);
	    
    }
    
    
    /**
     * 获取任务列表详情
     */
    public void getTaskDetail(){
        // Asks for the user's pending projects of this task's type, identified by the current
        // user's id and organisation id.
        RequestParams params = new RequestParams();
        params.put("userid",CurrentUserBean.getInstance().userID);
        params.put("organizeid", CurrentUserBean.getInstance().organizeid);
        params.put("type", mDetailType);
        String url = "http://api.example/app/api/mobile/ucenter/pendingProject";
        LogUtil.d(url + "?" + params.toString());
        client.get(url, params, new AsyncHttpResponseHandler(){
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
                if(!TextUtils.isEmpty(content)){
                    try {
                        // This endpoint's reply is read as a JSON array. Only its first object is
                        // examined, and it must carry "result" of 1 before "projectList" is read.
                        JSONArray array = new JSONArray(content);
                        if(array.length() > 0){
                           JSONObject jsonObject = array.getJSONObject(0);
                           resultcode = jsonObject.getInt("result");
                           if(resultcode == 1){
                               JSONArray appArray = jsonObject.getJSONArray("projectList");
                               for(int i = 0 ; i < appArray.length() ; i++){
                                   appArray.getJSONObject(i);
                               }
                           }
                        }         
                    } catch (JSONException e) {
                       // A malformed reply hides the progress dialog and shows the general error
                       // toast.
                       e.printStackTrace();
                       dismissProgress();
                       showPromptToast(getString(R.string.text_meet_exception));
                    }}}
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network failure hides the progress dialog and shows the network error toast.
                dismissProgress();
                showPromptToast(getString(R.string.text_neet_netexception));
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish hides the progress dialog in every case, including after onSuccess.
                dismissProgress(); 
            }
        });        
    }
    
     /**
     * 提交评论内容
     */
    public  void sendComment(){
    	// Reads the text at the moment of sending, including any emoji markers added from the face
    	// panel.
    	mCommentContent = mEditComContent.getText().toString();
        RequestParams params = new RequestParams();
        params.put("userid",CurrentUserBean.getInstance().userID);
        // Ties the comment to the task selected in showTaskDetails, so that method must have run
        // first.
        params.put("projectid",mTaskId);
        params.put("content", mCommentContent);
        String url = "http://api.example/app/api/mobile/ucenter/projectComment";
        LogUtil.d(url + "?" + params.toString());
        client.get(url, params, new AsyncHttpResponseHandler(){
            // Starts at -1, so onFinish takes the success path only when a parsed response carries
            // a "result" of 1. An empty body, a body that fails to parse, or a network failure all
            // leave it at -1.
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
                if(!TextUtils.isEmpty(content)){
                    try {
                        // Unlike getTaskDetail, this reply is parsed as one JSON object with an
                        // integer "result".
                        JSONObject jsonObject = new JSONObject(content);
                        resultcode = jsonObject.getInt("result");         
                    } catch (JSONException e) {
                       e.printStackTrace();
                       // A parse failure here shows no toast. resultcode stays -1, so onFinish
                       // only hides the progress dialog.
                       dismissProgress();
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
                // On success this clears the input and rereads the same intent extras, which also
                // rebinds the comments. It broadcasts to WelvitraTaskActivity, starts that activity
                // and closes this one.
                if(resultcode == 1){
        		
        		mEditComContent.setText("");
                showTaskDetails();
                mRFaceComment.setVisibility(View.GONE);
                
                //用广播更新任务界面
        		Intent it = new Intent(WelvitraTaskActivity.updateTask);
        		it.putExtra("updates", "updateTask");
        		sendBroadcast(it);
        		//跳转，刷新界面
	        	Intent it1 = new Intent(WelvitraTaskDetailActivity.this,WelvitraTaskActivity.class);
	        	startActivity(it1);
        		ToastUtils.showShort(WelvitraTaskDetailActivity.this, "评论成功！");
                // Closes this screen after WelvitraTaskActivity has been started and the success
                // toast has been shown.
                finish();
            }
            }
        });
        
    }
    
    public void showFaceComment() {
		// Focus goes to the comment box in both branches, so chosen emoji land there.
		mEditComContent.requestFocus();
		// The same button toggles the panel.
		if (faceOpen == false) {
			mRFaceComment.setVisibility(View.VISIBLE);
			imgBottomFace.setBackgroundResource(R.drawable.keyboard);
			// A resource id of 0 removes the bottom bar's background while the panel is open.
			mLinearBottom.setBackgroundResource(0);
			// 加载表情
			faceGrid.setAdapter(new FaceAdapter(WelvitraTaskDetailActivity.this));
			faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The tapped position indexes the face_name array, so the adapter's order must
					// match that array. For example, position 0 appends "[" + facenames[0] + "]",
					// which Utils.formatImage turns into styled text for the box.
					String[] facenames = getResources().getStringArray(R.array.face_name);
					mEditComContent.append(Utils.formatImage("[" + facenames[arg2] + "]", WelvitraTaskDetailActivity.this));
				}
			});
			faceOpen = true;
			mEditComContent.setVisibility(View.VISIBLE);
		} else {
			faceOpen = false;
			mRFaceComment.setVisibility(View.GONE);
			imgBottomFace.setBackgroundResource(R.drawable.bottomchat_face);
		}
	}
    
	@Override
	public void onClick(View v) {
		// Routes clicks by view id. Only the face button, the send button and the back button
		// register this listener in init.
		switch (v.getId()) {
		case R.id.bottom_chat_face:
			showFaceComment();
			break;
		case R.id.btn_send_info:
			sendComment();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
    
	
	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// measure(0, 0) passes an UNSPECIFIED spec, so each row reports its natural height.
		// getView with a null convertView builds a fresh row every time.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	/**
	 * 动态设置gridView的高度
	 * 
	 * @param gView
	 */
	public static void setListViewHeightBasedOnChildren1(MyChatGridView gView) {
		// 获取gridView对应的Adapter
		ListAdapter listAdapter = gView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Values below 1, such as GridView's AUTO_FIT constant of -1, are treated as a single
		// column.
		int numColumns = gView.getNumColumns();
		if (numColumns < 1) {
			numColumns = 1;
		}
		int totalHeight = 0;
		int rows = 0;
		// Measures only the first item of each row, taking it as the row height. For example, 7
		// items in 3 columns measure items 0, 3 and 6, giving 3 rows.
		for (int i = 0, len = listAdapter.getCount(); i < len; i += numColumns) { // 每行取第一项
			View listItem = listAdapter.getView(i, null, gView);
			rows++;
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// For example, 3 rows of 50px with 10px vertical spacing give 150 + 10 × 2 = 170px. With
		// no items, rows is 0 and the height is 0.
		ViewGroup.LayoutParams params = gView.getLayoutParams();
		// This adds one item height per row, plus the grid's vertical spacing for each gap between rows.
		params.height = totalHeight + (gView.getVerticalSpacing() * Math.max(rows - 1, 0));
		gView.setLayoutParams(params);
	}
	
}
