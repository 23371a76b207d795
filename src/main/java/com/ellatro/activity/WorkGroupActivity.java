/*
 * Shows the signed-in user's work-group feed as a paged list, lets the user comment on or repost a
 * post from a bottom input bar, and lets them replace the feed background picture. requsetInfo
 * fetches one page for the current filter `type` into the shared mList, which WorkGroupAdapter
 * renders; pageIndex moves forward only when a "load more" page comes back with result 1.
 * showBottomChat records the target post and mode in `bean` and `isRelay`, and sendComment() later
 * reads them to call either the comment or the repost request. A successful comment or repost
 * sends the update broadcast. MyBroadcastReciver catches it and reloads page 1. The receiver is
 * registered in init and unregistered in onDestroy.
 */
package com.ellatro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ellatro.adapter.FaceAdapter;
import com.ellatro.adapter.WorkGroupAdapter;
import com.ellatro.beans.CommentBean;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.PraiseBean;
import com.ellatro.beans.WorkGroupBean;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.CommonPopupwindowDAO;
import com.ellatro.intf.OnPictureIntentResultListener;
import com.ellatro.intf.OpenPicModeDAO;
import com.ellatro.residemenu.ResideMenu;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.GlobalVariable;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrovio.view.CustomListView;
import org.obrovio.view.CustomListView.OnLoadMoreListener;
import org.obrovio.view.CustomListView.OnRefreshListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作圈动态列表
 */
public class WorkGroupActivity extends ChoseBGActivity implements OnClickListener, OpenPicModeDAO, CommonPopupwindowDAO {
    /**
     * Send button of the bottom chat bar. It and the Enter key both lead to sendComment().
     */
    private Button mBtnSendInfo;
    private LinearLayout mLinearDynic;
    private EditText et_chatcontent;
    private LinearLayout ll_bottomchat;
    private ClipboardManager mClipMan;
    /**
     * Text taken from the input box at the moment of sending, then handed to the comment or repost
     * request.
     */
    private String mContentInfo;

    private CustomListView dynamicListView;
    private Dialog dialog;

    private WebImageView iv_backImage;
    private WebImageView iv_head;
    private TextView tv_username;
    private WorkGroupAdapter adapter;
    /**
     * Labels for the title popup. Their order has to match the indexes handled in positionItem: 0
     * all, 1 mentions, 2 the user's own posts.
     */
    private List<String> sortList = new ArrayList<String>();
    /**
     * Backing list shared with WorkGroupAdapter. Only the requsetInfo callbacks clear or fill it,
     * and the adapter is told to redraw in onFinish.
     */
    private List<WorkGroupBean> mList = new ArrayList<WorkGroupBean>();
    private TextView tv_title;
    /**
     * Last page that loaded successfully. It is reset to 1 for a first load, a refresh, a filter
     * change or an update broadcast, and goes up by one only after a "load more" page returns
     * result 1.
     */
    private int pageIndex = 1;
    /**
     * Page size sent as maxresult. A page with exactly this many entries turns "load more" on; a
     * shorter page turns it off.
     */
    private int maxresult = 10;

    public static final String PREFS_NAME = "MyUserInfo";
    public static int GETALL = 0; // 所有的工作圈列表
    public static int GETBYFRIDEND = 1;// 朋友的工作圈列表
    public static int GETBYCALL = 2;// @我
    public static int GETBYMINE = 3;// 我的feed

    /**
     * Current filter. It picks both the endpoint and how the response is parsed: GETALL expects a
     * JSON array, and every other value expects a single JSON object.
     */
    private int type = GETALL;
    private CurrentUserBean currentUser;
    private String shareContent = "";
    private boolean isHead = false;
    private int clickItem = -1;
    private PopupWindow topPopupWindow;
    Handler handler = new Handler();
    /**
     * True while the bottom chat bar is visible. The list's touch listener then uses the next
     * touch to hide the bar instead of scrolling.
     */
    private boolean isBottomShow = false;
    private LinearLayout mLinearBottom;
    /**
     * Tracks whether the emoji grid is open, so the face button alternates between showing the
     * grid and returning to the keyboard. A send or a success response resets it to false.
     */
    private boolean faceOpen = false;
    private ImageView imgBottomFace;
    private RelativeLayout faceLayout;
    private GridView faceGrid;
    /**
     * Post that the bottom bar is aimed at. It is set by showBottomChat and cleared by
     * hidenBottomChat; while it is null, sendComment() sends nothing.
     */
    private WorkGroupBean bean;
    /**
     * Chooses what a send does: true reposts `bean` with the typed text, false posts the text as a
     * comment.
     */
    private boolean isRelay = false;
    private LinearLayout mALLBG;
    ResideMenu resideMenu;
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init runs, because init looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workgroup);
        init();
    }

    /**
     * Binds the views and their listeners, builds the user header row, registers the update
     * receiver and starts the first page load. The adapter is attached only at the end; this works
     * because mList is the same instance that the request callbacks fill.
     */
    public void init() {
        mALLBG = (LinearLayout)findViewById(R.id.work_dynic);
        TextView backView = (TextView)findViewById(R.id.left_btn);
        backView.setOnClickListener(this);

        backView.setBackgroundResource(R.drawable.top_bar_back);
        TextView tv_publish = (TextView)findViewById(R.id.right_btn);
        tv_publish.setVisibility(View.VISIBLE);
        tv_publish.setBackgroundResource(R.drawable.write_dynamic);
        tv_publish.setOnClickListener(this);
        mLinearDynic = (LinearLayout)findViewById(R.id.work_dynic);
        tv_title = (TextView)findViewById(R.id.title_tv);
        tv_title.setText(getString(R.string.tab_workgroup));
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.workgroup_righticon, 0);
        tv_title.setOnClickListener(this);
        currentUser = CurrentUserBean.getInstance();
        // Rebuilds the three popup labels. The third one is the user's nickname when it is set,
        // otherwise a fixed fallback string.
        sortList.clear();
        sortList.add(getString(R.string.text_task_all));
        sortList.add(getString(R.string.work_tip3));
        if (currentUser.rickName != null && !currentUser.rickName.equals("")) {
            sortList.add(currentUser.rickName);
        } else {
            sortList.add(getString(R.string.work_tip4));
        }
        dynamicListView = (CustomListView)findViewById(R.id.lv_workgroup);
        ll_bottomchat = (LinearLayout)findViewById(R.id.ll_bottomchat);
        mBtnSendInfo = (Button)findViewById(R.id.btn_send_info);
        mBtnSendInfo.setOnClickListener(this);
        faceLayout = (RelativeLayout)findViewById(R.id.ehui_msg_face_layout);
        faceGrid = (GridView)findViewById(R.id.faceGrid);
        imgBottomFace = (ImageView)findViewById(R.id.bottom_chat_face);
        imgBottomFace.setBackgroundResource(R.drawable.bottomchat_face);
        mLinearBottom = (LinearLayout)findViewById(R.id.l_bottom);
        et_chatcontent = (EditText)findViewById(R.id.et_chatcontent);
        et_chatcontent.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is checked, so one Enter press sends once rather than on both
                // key down and key up. Returning false still lets the EditText handle the key.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 发送最新的评论
                    sendComment();
                }
                return false;
            }
        });
        imgBottomFace.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Focus goes to the input and the soft keyboard is hidden before the emoji grid
                // toggles, so the two never cover the screen together.
                et_chatcontent.requestFocus();
                hiddenInput(mALLBG);
                // Opening path. A new FaceAdapter is set on the grid each time it opens, and
                // tapping a face appends its name, wrapped between two marker strings and passed
                // through Utils.formatImage, to the input.
                if (!faceOpen) {
                    faceLayout.setVisibility(View.VISIBLE);
                    imgBottomFace.setBackgroundResource(R.drawable.keyboard);
                    mLinearBottom.setBackgroundResource(0);
                    faceGrid.setAdapter(new FaceAdapter(WorkGroupActivity.this));
                    faceGrid.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            // The tapped grid position indexes straight into the face_name string
                            // array, so the grid and the array must list faces in the same order.
                            String[] faces = getResources().getStringArray(R.array.face_name);
                            et_chatcontent.append(Utils.formatImage(getString(R.string.work_tip5) + faces[position]
                                    + getString(R.string.work_tip6), WorkGroupActivity.this));
                        }
                    });
                    faceOpen = true;
                    et_chatcontent.setVisibility(View.VISIBLE);
                } else {
                    // Closing path. It also clears whatever was typed, then toggles the soft
                    // keyboard back on.
                    faceOpen = false;
                    faceLayout.setVisibility(View.GONE);
                    imgBottomFace.setBackgroundResource(R.drawable.bottomchat_face);
                    et_chatcontent.setText("");
                    showInput(mALLBG);
                }
            }
        });

        // User header row added above the feed. Passing false makes it unselectable, and every
        // feed row after it sits at a shifted adapter position.
        View headView = LayoutInflater.from(this).inflate(R.layout.common_user_head_info_layout, null);
        dynamicListView.addHeaderView(headView, null, false);
        iv_backImage = (WebImageView)headView.findViewById(R.id.iv_backImage);
        iv_head = (WebImageView)headView.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        // The background image is requested only when the user has a stored feed image path, which
        // is appended to the image base URL.
        if (!TextUtils.isEmpty(currentUser.getFeedImage())) {
            iv_backImage.setImageWithURL(this, HttpConstant.BASE_IMG_URL + currentUser.getFeedImage());
        }
        if (!TextUtils.isEmpty(currentUser.getHeadImage())) {
            // 显示当前用户头像
            iv_head.setTag(HttpConstant.BASE_IMG_URL + currentUser.getHeadImage());
            EhuiApplication.mImageLoader.get(HttpConstant.BASE_IMG_URL + currentUser.getHeadImage(), new ImageListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    iv_head.setImageResource(R.drawable.head_cycle_background);
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    Bitmap tbm = response.getBitmap();
                    if (tbm != null) {
                        // The bitmap is drawn, as a circle, only while the tag still equals the
                        // current head image URL, so a late reply for an older URL is dropped. A
                        // null bitmap falls back to the default circle drawable.
                        if (iv_head.getTag() != null
                                && iv_head.getTag().equals(HttpConstant.BASE_IMG_URL + currentUser.getHeadImage())) {
                            iv_head.setImageBitmap(Utils.getCircleBitmap(response.getBitmap(), response.getBitmap()
                                    .getWidth()));
                        }
                    } else {
                        iv_head.setImageResource(R.drawable.head_cycle_background);
                    }
                }
            }, DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 60));
        }
        tv_username = (TextView)headView.findViewById(R.id.tv_username);
        iv_head.setOnClickListener(this);
        iv_backImage.setOnClickListener(this);
        if (!TextUtils.isEmpty(CurrentUserBean.getInstance().rickName))
            tv_username.setText(CurrentUserBean.getInstance().rickName);
        // Listens for the same action that successful comments and reposts broadcast, so each
        // success reloads the feed from page 1.
        myBroadcastReciver = new MyBroadcastReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ellatro.activities.action.broadcast");
        registerReceiver(myBroadcastReciver, filter);
        // First load. It asks for page 1 as LOAD_INITDATA, so a progress dialog is shown and mList
        // is cleared once a response arrives.
        pageIndex = 1;
        requsetInfo(pageIndex, GlobalVariable.LOAD_INITDATA);
        // 通知本地消息为初始化
        Intent it = new Intent("com.welvitra.dynamic.remind");
        it.putExtra("chattype", "100");
        sendBroadcast(it);
        dynamicListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Long-pressing a row opens a small dialog whose single action copies that post's text to
        // the clipboard. The dialog is kept in a field so a tap on the background can dismiss it.
        dynamicListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, final int position, long arg3) {
                // 弹出复制对话框
                dialog = new Dialog(WorkGroupActivity.this, R.style.AllDialogStyle);
                View dialogView = LayoutInflater.from(WorkGroupActivity.this).inflate(
                        R.layout.activity_welvitra_workcircle_dialog, null);
                dialog.setContentView(dialogView);
                TextView btnCopy = (TextView)dialogView.findViewById(R.id.btn_copy);
                btnCopy.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort(WorkGroupActivity.this, getString(R.string.chat_tip6));
                        mClipMan = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                        // Maps the list position to mList by subtracting 2, skipping the rows
                        // ahead of the first feed entry, including the user header. For example,
                        // position 2 copies mList.get(0).
                        mClipMan.setText(mList.get(position - 2).getContent().toString());
                        dialog.dismiss();
                    }
                });
                // The dialog window gets a fixed size of 360 by 135 pixels before it is shown. The
                // screen and status bar values read here are not used in that size.
                LayoutParams params = dialog.getWindow().getAttributes();
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int top = frame.top;// 状态栏的高度
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int w = dm.widthPixels;
                int h = dm.heightPixels;

                params.width = 360;
                params.height = 135;
                dialog.getWindow().setAttributes(params);

                dialog.show();
                // Returning false reports the long press as not handled.
                return false;
            }
        });

        // A tap on the screen background closes the copy dialog. Before the first long press
        // `dialog` is still null, and the catch absorbs the exception that dismiss then throws.
        mLinearDynic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        dynamicListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // While the bottom bar is open, a touch on the list only closes the bar and is
                // consumed, so the list does not scroll under it.
                if (isBottomShow) {
                    hidenBottomChat();
                    return true;
                }
                return false;
            }
        });
        dynamicListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again from page 1. mList is cleared only once a refresh
                // response reports result 1, so a failed refresh keeps the old entries.
                pageIndex = 1;
                requsetInfo(pageIndex, GlobalVariable.LOAD_REFRESH);
            }
        });
        dynamicListView.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after pageIndex without changing pageIndex. onFinish advances
                // it only on result 1, so a failed attempt requests the same page again.
                requsetInfo(pageIndex + 1, GlobalVariable.LOAD_MORE);
            }
        });
        // The adapter wraps the same mList instance that requsetInfo fills. The load-more footer
        // stays hidden until a full page arrives.
        adapter = new WorkGroupAdapter(this, mList);
        dynamicListView.setAdapter(adapter);
        dynamicListView.hidenLoadMoreView();
    }

    /**
     * 隐藏软键盘
     * void
     * 
     * @see
     */
    protected void hiddenInput(View v) {
        // Hides the keyboard for the window that `v` belongs to. HIDE_NOT_ALWAYS leaves it open if
        // the user opened it explicitly.
        InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
    }

    /**
     * 显示软键盘
     * void
     * 
     * @see
     */
    protected void showInput(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);

        // toggleSoftInput switches the keyboard's state instead of forcing it open, so it shows
        // only if it is hidden at this point.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 发布评论/发布转发
     * void
     * 
     * @see
     */
    public void showBottomChat(WorkGroupBean bean, boolean isRelay) {
        // Records the target post and the mode (comment or repost) that sendComment() will read,
        // then shows the bar and pulls focus into the input.
        this.bean = bean;
        this.isRelay = isRelay;
        ll_bottomchat.setVisibility(View.VISIBLE);
        et_chatcontent.setFocusable(true);
        et_chatcontent.setFocusableInTouchMode(true);
        et_chatcontent.requestFocus();
        et_chatcontent.requestFocusFromTouch();
        isBottomShow = true;
    }

    /**
     * Hides the keyboard and the bar, then clears `bean`, so later sends do nothing until
     * showBottomChat picks a target again.
     */
    public void hidenBottomChat() {
        //隐藏键盘
        Utils.hiddenInput(WorkGroupActivity.this, et_chatcontent);
        ll_bottomchat.setVisibility(View.GONE);
        isBottomShow = false;
        this.bean = null;
    }

    /**
     * Posts a comment on `bean`. The bar is hidden first, which nulls the field `bean`, but the
     * request uses the parameter and so keeps its target. The feed id and the author's user id go
     * to the server as feedid and followuserid.
     */
    private void sendComment(String content, WorkGroupBean bean) {
        hidenBottomChat();
        String baseURL = HttpConstant.feedinfoComment;
        RequestParams params = new RequestParams();
        params.put("organizeid", CurrentUserBean.getInstance().getOrganizeid());
        params.put("userid", CurrentUserBean.getInstance().userID);
        params.put("feedid", bean.getMsgId());
        params.put("content", content);
        params.put("followuserid", bean.getMsgUserId());
        LogUtil.d(baseURL + "?" + params.toString());
        EhuiApplication.client.post(baseURL, params, new AsyncHttpResponseHandler() {

            // Starts at -1, so a network failure, an empty body or unreadable JSON all end in the
            // failure toast in onFinish.
            private int resultCode = -1;

            @Override
            public void onStart() {
                super.onStart();
                Utils.showProgress(WorkGroupActivity.this);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.d("content = " + content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // Only the "result" integer is read. 1 means the comment was accepted.
                        resultCode = jsonObject.getInt("result");
                    } catch (JSONException e) {
                        resultCode = -1;
                        e.printStackTrace();
                    }
                } else {
                    resultCode = -1;
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                Utils.dismissProgress();
                ToastUtils.showLong(WorkGroupActivity.this, getResources().getString(R.string.fail_comment));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Utils.dismissProgress();
                // On result 1 the input is cleared, the emoji grid and bar are closed, and the
                // update broadcast is sent, which makes MyBroadcastReciver reload page 1 of the
                // feed.
                switch (resultCode) {
                case 1:
                    et_chatcontent.setText("");
                    ToastUtils.showLong(WorkGroupActivity.this, getResources().getString(R.string.success_comment));
                    Intent intent = new Intent();
                    intent.setAction("com.ellatro.activities.action.broadcast");
                    intent.putExtra("update", "update");
                    faceLayout.setVisibility(View.GONE);
                    ll_bottomchat.setVisibility(View.GONE);
                    imgBottomFace.setBackgroundResource(R.drawable.bottomchat_face);
                    faceOpen = false;
                    dynamicListView.scrollTo(pageIndex, pageIndex);
                    WorkGroupActivity.this.sendBroadcast(intent);
                    break;
                default:
                    ToastUtils.showLong(WorkGroupActivity.this, getResources().getString(R.string.fail_comment));
                    break;
                }
            }
        });
    }

    /**
     * 转发
     * void
     * 
     * @see
     */
    private void relayDynamic(final String content, WorkGroupBean workGroup) {
        // Reposts a post with the typed text as comment. The request goes to a fixed repost
        // address instead of an HttpConstant entry.
        String baseURL = "http://service.example/app/api/mobile/ucenter/repeatFeedInfo";
        RequestParams params = new RequestParams();
        params.put("userid", CurrentUserBean.getInstance().userID);
        params.put("organizeid", CurrentUserBean.getInstance().organizeid);
        params.put("content", content);
        // A post that already carries both parentid and feedinfoid passes those two on. Otherwise
        // the post's own author id is sent as parentid and its message id as feedinfoid. For
        // example, a post with msgId "7" and msgUserId "3" and no parent fields sends parentid "3"
        // and feedinfoid "7".
        if (!TextUtils.isEmpty(workGroup.getParentid()) && !TextUtils.isEmpty(workGroup.getFeedinfoid())) {
            params.put("parentid", workGroup.getParentid());
            params.put("feedinfoid", workGroup.getFeedinfoid());
        } else {
            params.put("parentid", workGroup.getMsgUserId());
            params.put("feedinfoid", workGroup.getMsgId());
        }
        LogUtil.d(baseURL + "?" + params.toString());
        EhuiApplication.client.post(baseURL, params, new AsyncHttpResponseHandler() {

            // Stays -1 on an empty body or bad JSON. That value matches neither case in onFinish,
            // so no result toast is shown then.
            private int resultCode = -1;

            @Override
            public void onStart() {
                super.onStart();
                Utils.showProgress(WorkGroupActivity.this);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.d("content = " + content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        resultCode = jsonObject.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                LogUtil.d("error = " + error.toString());
                ToastUtils.showShort(WorkGroupActivity.this,
                        WorkGroupActivity.this.getResources().getString(R.string.send_fail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Utils.dismissProgress();
                // Result 1 clears the input, closes the bar and the emoji grid, and broadcasts the
                // update that reloads the feed. Result 0 shows the send-failed toast.
                switch (resultCode) {
                case 1:
                    ToastUtils.showShort(WorkGroupActivity.this,
                            WorkGroupActivity.this.getResources().getString(R.string.send_success));
                    Intent intent = new Intent();
                    intent.setAction("com.ellatro.activities.action.broadcast");
                    intent.putExtra("update", "update");
                    et_chatcontent.setText("");
                    faceLayout.setVisibility(View.GONE);
                    ll_bottomchat.setVisibility(View.GONE);
                    imgBottomFace.setBackgroundResource(R.drawable.bottomchat_face);
                    faceOpen = false;
                    WorkGroupActivity.this.sendBroadcast(intent);
                    break;
                case 0:
                    ToastUtils.showShort(WorkGroupActivity.this,
                            WorkGroupActivity.this.getResources().getString(R.string.send_fail));
                    break;
                }
            }
        });
    }

    /**
     * 有参数的获取工作圈内容
     * 
     * @param currentPage 当前页
     * @param loadDataType 加载类型
     */
    private void requsetInfo(final int currentPage, final int loadDataType) {

        // Defaults to the full feed endpoint. Any `type` not matched below, including
        // GETBYFRIDEND, uses it.
        String baseURL = HttpConstant.findFeedInfoList;

        RequestParams params = new RequestParams();
        if (type == GETALL) {
            baseURL = HttpConstant.findFeedInfoList;
        } else if (type == GETBYMINE) {
            baseURL = HttpConstant.showMyFeedInfos;
        } else if (type == GETBYCALL) {
            baseURL = HttpConstant.atMyFeedInfos;
        }
        params.put("userid", CurrentUserBean.getInstance().userID);
        params.put("organizeid", CurrentUserBean.getInstance().organizeid);
        // Pages are counted from 1. Load-more passes pageIndex + 1, and every other path passes 1.
        params.put("currentpage", currentPage);
        params.put("maxresult", maxresult);
        params.put("organizeid", CurrentUserBean.getInstance().getOrganizeid());
        LogUtil.d(baseURL + "?" + params.toString());
        EhuiApplication.client.get(baseURL, params, new AsyncHttpResponseHandler() {
            // Starts at -1. It becomes the server's result code only when the body parses that
            // far, so an early error leaves -1 for onFinish.
            private int resultCode = -1;

            @Override
            public void onStart() {
                super.onStart();
                // Only a first load shows the modal progress dialog. Refresh and load-more rely on
                // the list's own indicators, which onFinish closes.
                if (loadDataType == GlobalVariable.LOAD_INITDATA) {
                    Utils.showProgress(WorkGroupActivity.this);
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.d("content = " + content);
                // 如果是初次加载，则清除列表数据
                if (loadDataType == GlobalVariable.LOAD_INITDATA) {
                    // This clear runs before the body is parsed, so after a failed first load the
                    // list is empty rather than stale.
                    mList.clear();
                }
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // The full feed answers with a JSON array whose first element holds
                        // "result" and the post list. Every other filter answers with a single
                        // object, parsed in the else branch below.
                        if (type == GETALL) {
                            JSONArray array = new JSONArray(content);
                            JSONObject jsonObject = null;
                            JSONArray jsonArray = null;
                            if (array.length() > 0) {
                                jsonObject = array.getJSONObject(0);
                                resultCode = jsonObject.getInt("result");
                                if (resultCode == 1) {
                                    // On a refresh the old entries are dropped only once the
                                    // server has reported result 1.
                                    if (loadDataType == GlobalVariable.LOAD_REFRESH) {
                                        mList.clear();
                                    }
                                    if (type == GETBYFRIDEND) {
                                        jsonArray = jsonObject.getJSONArray("friendFList");
                                    } else {
                                        jsonArray = jsonObject.getJSONArray("feedinfoList");
                                    }
                                } else {
                                    // A non-1 result stops parsing here. onFinish still runs,
                                    // redraws the list and handles the code (0 turns off "load
                                    // more").
                                    return;
                                }

                            } else {
                                // An empty outer array returns with resultCode still -1, so
                                // onFinish changes neither pageIndex nor the load-more state.
                                return;
                            }
                            // For example, with maxresult 10, a page of 10 entries enables "load
                            // more" and a page of 7 disables it, because a short page is taken as
                            // the last one.
                            if (jsonArray.length() == maxresult) {
                                dynamicListView.setCanLoadMore(true);
                                dynamicListView.showLoadMoreView();
                            } else {
                                dynamicListView.setCanLoadMore(false);
                                dynamicListView.hidenLoadMoreView();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonDynamic = jsonArray.getJSONObject(i);
                                WorkGroupBean discussBean = new WorkGroupBean();
                                // org.json's getString returns a JSON null as the text "null", so
                                // that text means no avatar and userIconURL is left unset. A
                                // missing key throws and ends parsing of the page.
                                String headimage = jsonDynamic.getString("headimage");
                                if (!headimage.equals("null")) {
                                    discussBean.userIconURL = BaseActivity.BASE_IMG_URL + headimage;
                                }
                                discussBean.setContent(jsonDynamic.getString("content"));
                                // isNull is true for a missing key as well as for JSON null, so
                                // these optional fields become "" in either case and never throw.
                                if (jsonDynamic.isNull("relaycontent")) {
                                    discussBean.relayContent = "";
                                } else {
                                    discussBean.relayContent = jsonDynamic.getString("relaycontent");
                                }
                                if (jsonDynamic.isNull("feedinfoid")) {
                                    discussBean.feedinfoid = "";
                                } else {
                                    discussBean.feedinfoid = jsonDynamic.getString("feedinfoid");
                                }
                                if (jsonDynamic.isNull("parentid")) {
                                    discussBean.parentid = "";
                                } else {
                                    discussBean.parentid = jsonDynamic.getString("parentid");
                                }
                                if (jsonDynamic.isNull("parentname")) {
                                    discussBean.parentname = "";
                                } else {
                                    discussBean.parentname = jsonDynamic.getString("parentname");
                                }
                                // These keys are required. A missing one throws JSONException,
                                // which ends parsing of the rest of the page, while entries
                                // already added stay in mList.
                                discussBean.publishTime = jsonDynamic.getString("createtime");
                                discussBean.setUserName(jsonDynamic.getString("username"));
                                discussBean.setMsgId(jsonDynamic.getString("id"));
                                discussBean.setMsgUserId(jsonDynamic.getString("userid"));
                                discussBean.setMsgId(jsonDynamic.getString("id"));
                                // 获取@用户列表
                                try {
                                    // Mentioned users are stored as a map from user name to id, so
                                    // two mentions with the same name keep the last id. Any error
                                    // here is caught and the post is still added.
                                    JSONArray friendarray = jsonDynamic.getJSONArray("feedUsersjson");
                                    if (friendarray != null && friendarray.length() > 0) {
                                        Map<String, String> atfriend = new HashMap<String, String>();
                                        for (int t = 0; t < friendarray.length(); t++) {
                                            JSONObject friObj = friendarray.getJSONObject(t);
                                            String uname = friObj.getString("username");
                                            String uid = friObj.getString("id");
                                            atfriend.put(uname, uid);
                                        }
                                        discussBean.setAtFriend(atfriend);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 是否点赞的状态
                                if (jsonDynamic.getBoolean("praiseStatus")) {
                                    discussBean.isPraise = 1;
                                } else {
                                    discussBean.isPraise = 0;
                                }
                                // Each picurl other than "null" overwrites picURL, so only the
                                // last valid picture in piclist remains on the bean. A missing
                                // piclist key ends the page.
                                JSONArray picArray = jsonDynamic.getJSONArray("piclist");
                                for (int p = 0; p < picArray.length(); p++) {
                                    JSONObject picObj = picArray.getJSONObject(p);
                                    String picURL = picObj.getString("picurl");
                                    if (!picURL.equals("null")) {
                                        discussBean.picURL = BaseActivity.BASE_IMG_URL + picURL;
                                    }
                                }
                                // 获取点赞列表
                                try {
                                    // Each like keeps its user id, name, avatar, time and, when
                                    // not null, its gender. The list is attached only when
                                    // non-empty, and an error in it skips likes but still keeps
                                    // the post.
                                    JSONArray praiseArray = jsonDynamic.getJSONArray("praiseList");
                                    List<PraiseBean> praiseList = new ArrayList<PraiseBean>();
                                    PraiseBean mPraiseBean;
                                    for (int p = 0; p < praiseArray.length(); p++) {
                                        JSONObject praiseObj = praiseArray.getJSONObject(p);
                                        mPraiseBean = new PraiseBean();
                                        mPraiseBean.setUserId(praiseObj.getString("user_id"));
                                        mPraiseBean.setUsername(praiseObj.getString("username"));
                                        if (!praiseObj.isNull("gender"))
                                            mPraiseBean.setGender(praiseObj.getInt("gender"));
                                        mPraiseBean.setHeadimage(praiseObj.getString("headimage"));
                                        mPraiseBean.setCreatetime(praiseObj.getString("createtime"));
                                        praiseList.add(mPraiseBean);
                                    }
                                    if (praiseList.size() > 0)
                                        discussBean.praiseList = praiseList;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 获取评论信息列表
                                try {
                                    // Comments are read the same way as likes: attached only when
                                    // the list is non-empty, status only when not null, and errors
                                    // caught so the post survives.
                                    JSONArray commentArray = jsonDynamic.getJSONArray("comments");
                                    List<CommentBean> commentList = new ArrayList<CommentBean>();
                                    CommentBean mCommentBean;
                                    for (int p = 0; p < commentArray.length(); p++) {
                                        JSONObject praiseObj = commentArray.getJSONObject(p);
                                        mCommentBean = new CommentBean();
                                        mCommentBean.setCommentuserId(praiseObj.getString("commentuserid"));
                                        mCommentBean.setContent(praiseObj.getString("content"));
                                        mCommentBean.setCreatetime(praiseObj.getString("createtime"));
                                        mCommentBean.setSendimage(praiseObj.getString("sendimage"));
                                        mCommentBean.setSendname(praiseObj.getString("sendname"));
                                        if (!praiseObj.isNull("status")) {
                                            mCommentBean.setStatus(praiseObj.getInt("status"));
                                        }
                                        mCommentBean.setCommentimage(praiseObj.getString("commentimage"));
                                        mCommentBean.setCommentname(praiseObj.getString("commentname"));
                                        mCommentBean.setUserid(praiseObj.getString("userid"));
                                        commentList.add(mCommentBean);
                                    }
                                    if (commentList.size() > 0)
                                        discussBean.commentList = commentList;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 获取转发列表
                                try {
                                    // Reposts keep only the user name of each reposter, stored in
                                    // PraiseBean objects.
                                    JSONArray relayArray = jsonDynamic.getJSONArray("relayusers");
                                    List<PraiseBean> relayList = new ArrayList<PraiseBean>();
                                    PraiseBean mCommentBean;
                                    for (int p = 0; p < relayArray.length(); p++) {
                                        JSONObject praiseObj = relayArray.getJSONObject(p);
                                        mCommentBean = new PraiseBean();
                                        mCommentBean.setUsername(praiseObj.getString("username"));
                                        relayList.add(mCommentBean);
                                    }
                                    if (relayList.size() > 0)
                                        discussBean.relayList = relayList;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Each count falls back to 0 when its key is missing or not a
                                    // number, without affecting the rest of the post.
                                    discussBean.commendCount = jsonDynamic.getInt("commentcount");
                                } catch (Exception e) {
                                    discussBean.commendCount = 0;
                                    e.printStackTrace();
                                }
                                try {
                                    discussBean.praiseCount = jsonDynamic.getInt("likecount");
                                } catch (Exception e) {
                                    discussBean.praiseCount = 0;
                                    e.printStackTrace();
                                }
                                try {
                                    discussBean.relayCount = jsonDynamic.getInt("relaynum");
                                } catch (Exception e) {
                                    discussBean.relayCount = 0;
                                    e.printStackTrace();
                                }
                                // The embedded post keeps only its author name and text in the
                                // sub-content bean.
                                try {
                                    // "feedinfo" is read from this entry. When it is absent, no
                                    // sub-content is attached.
                                    JSONObject jsonFeedinfo = jsonDynamic.getJSONObject("feedinfo");
                                    if (jsonFeedinfo != null) {
                                        WorkGroupBean subContentBean = new WorkGroupBean();
                                        subContentBean.setUserName(jsonFeedinfo.getString("username"));
                                        subContentBean.setContent(jsonFeedinfo.getString("content"));
                                        discussBean.setSubContentBean(subContentBean);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The post is added only after all fields above are read, so a
                                // throw from a required field drops this post and every one after
                                // it on the page.
                                mList.add(discussBean);
                            }
                        } else {
                            JSONObject jsonObject = null;
                            JSONArray jsonArray = null;
                            // The non-GETALL filters expect a single object. An array body makes
                            // this constructor throw, which leaves resultCode at -1.
                            jsonObject = new JSONObject(content);
                            resultCode = jsonObject.getInt("result");
                            if (resultCode == 1) {
                                if (loadDataType == GlobalVariable.LOAD_REFRESH) {
                                    mList.clear();
                                }
                                if (type == GETBYFRIDEND) {
                                    jsonArray = jsonObject.getJSONArray("friendFList");
                                } else {
                                    // The mentions and own-posts filters read their posts from
                                    // "MyFList". Only GETBYFRIDEND reads "friendFList".
                                    jsonArray = jsonObject.getJSONArray("MyFList");
                                }
                            } else {
                                return;
                            }
                            if (jsonArray.length() == maxresult) {
                                dynamicListView.setCanLoadMore(true);
                                dynamicListView.showLoadMoreView();
                            } else {
                                dynamicListView.setCanLoadMore(false);
                                dynamicListView.hidenLoadMoreView();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonDynamic = jsonArray.getJSONObject(i);
                                WorkGroupBean discussBean = new WorkGroupBean();
                                String headimage = null;
                                try {
                                    // Unlike the full-feed branch, a missing headimage is
                                    // tolerated here and simply leaves the avatar unset.
                                    headimage = jsonDynamic.getString("headimage");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (headimage != null && !headimage.equals("null")) {
                                    discussBean.userIconURL = BaseActivity.BASE_IMG_URL + headimage;
                                }
                                discussBean.setContent(jsonDynamic.getString("content"));
                                if (jsonDynamic.isNull("relaycontent")) {
                                    discussBean.relayContent = "";
                                } else {
                                    discussBean.relayContent = jsonDynamic.getString("relaycontent");
                                }
                                if (jsonDynamic.isNull("feedinfoid")) {
                                    discussBean.feedinfoid = "";
                                } else {
                                    discussBean.feedinfoid = jsonDynamic.getString("feedinfoid");
                                }
                                if (jsonDynamic.isNull("parentid")) {
                                    discussBean.parentid = "";
                                } else {
                                    discussBean.parentid = jsonDynamic.getString("parentid");
                                }
                                if (jsonDynamic.isNull("parentname")) {
                                    discussBean.parentname = "";
                                } else {
                                    discussBean.parentname = jsonDynamic.getString("parentname");
                                }
                                discussBean.publishTime = jsonDynamic.getString("createtime");
                                discussBean.setUserName(jsonDynamic.getString("username"));
                                discussBean.setMsgId(jsonDynamic.getString("id"));
                                discussBean.setMsgUserId(jsonDynamic.getString("userid"));
                                // 获取@用户列表
                                try {
                                    JSONArray friendarray = jsonDynamic.getJSONArray("feedUsersjson");
                                    if (friendarray != null && friendarray.length() > 0) {
                                        Map<String, String> atfriend = new HashMap<String, String>();
                                        for (int t = 0; t < friendarray.length(); t++) {
                                            JSONObject friObj = friendarray.getJSONObject(t);
                                            String uname = friObj.getString("username");
                                            String uid = friObj.getString("id");
                                            atfriend.put(uname, uid);
                                        }
                                        discussBean.setAtFriend(atfriend);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 是否点赞的状态
                                if (jsonDynamic.getBoolean("praiseStatus")) {
                                    discussBean.isPraise = 1;
                                } else {
                                    discussBean.isPraise = 0;
                                }
                                JSONArray picArray = jsonDynamic.getJSONArray("piclist");
                                for (int p = 0; p < picArray.length(); p++) {
                                    JSONObject picObj = picArray.getJSONObject(p);
                                    String picURL = picObj.getString("picurl");
                                    if (!picURL.equals("null")) {
                                        discussBean.picURL = BaseActivity.BASE_IMG_URL + picURL;
                                    }
                                }
                                // 获取点赞列表
                                try {
                                    JSONArray praiseArray = jsonDynamic.getJSONArray("praiseList");
                                    List<PraiseBean> praiseList = new ArrayList<PraiseBean>();
                                    PraiseBean mPraiseBean;
                                    for (int p = 0; p < praiseArray.length(); p++) {
                                        JSONObject praiseObj = praiseArray.getJSONObject(p);
                                        mPraiseBean = new PraiseBean();
                                        mPraiseBean.setUserId(praiseObj.getString("user_id"));
                                        mPraiseBean.setUsername(praiseObj.getString("username"));
                                        if (!praiseObj.isNull("gender"))
                                            mPraiseBean.setGender(praiseObj.getInt("gender"));
                                        mPraiseBean.setHeadimage(praiseObj.getString("headimage"));
                                        mPraiseBean.setCreatetime(praiseObj.getString("createtime"));
                                        praiseList.add(mPraiseBean);
                                    }
                                    if (praiseList.size() > 0)
                                        discussBean.praiseList = praiseList;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 获取评论信息列表
                                try {
                                    JSONArray commentArray = jsonDynamic.getJSONArray("comments");
                                    List<CommentBean> commentList = new ArrayList<CommentBean>();
                                    CommentBean mCommentBean;
                                    for (int p = 0; p < commentArray.length(); p++) {
                                        JSONObject praiseObj = commentArray.getJSONObject(p);
                                        mCommentBean = new CommentBean();
                                        mCommentBean.setCommentuserId(praiseObj.getString("commentuserid"));
                                        mCommentBean.setContent(praiseObj.getString("content"));
                                        mCommentBean.setCreatetime(praiseObj.getString("createtime"));
                                        mCommentBean.setSendimage(praiseObj.getString("sendimage"));
                                        mCommentBean.setSendname(praiseObj.getString("sendname"));
                                        if (!praiseObj.isNull("status")) {
                                            mCommentBean.setStatus(praiseObj.getInt("status"));
                                        }
                                        mCommentBean.setCommentimage(praiseObj.getString("commentimage"));
                                        mCommentBean.setCommentname(praiseObj.getString("commentname"));
                                        mCommentBean.setUserid(praiseObj.getString("userid"));
                                        commentList.add(mCommentBean);
                                    }
                                    if (commentList.size() > 0)
                                        discussBean.commentList = commentList;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 获取转发列表
                                try {
                                    JSONArray relayArray = jsonDynamic.getJSONArray("relayusers");
                                    List<PraiseBean> relayList = new ArrayList<PraiseBean>();
                                    PraiseBean mCommentBean;
                                    for (int p = 0; p < relayArray.length(); p++) {
                                        JSONObject praiseObj = relayArray.getJSONObject(p);
                                        mCommentBean = new PraiseBean();
                                        mCommentBean.setUsername(praiseObj.getString("username"));
                                        relayList.add(mCommentBean);
                                    }
                                    if (relayList.size() > 0)
                                        discussBean.relayList = relayList;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    discussBean.commendCount = jsonDynamic.getInt("commentcount");
                                } catch (Exception e) {
                                    discussBean.commendCount = 0;
                                    e.printStackTrace();
                                }
                                try {
                                    discussBean.praiseCount = jsonDynamic.getInt("likecount");
                                } catch (Exception e) {
                                    discussBean.praiseCount = 0;
                                    e.printStackTrace();
                                }
                                try {
                                    discussBean.relayCount = jsonDynamic.getInt("relaynum");
                                } catch (Exception e) {
                                    discussBean.relayCount = 0;
                                    e.printStackTrace();
                                }
                                // This branch reads no "feedinfo" object, so posts loaded through
                                // these filters never get a sub-content bean.
                                mList.add(discussBean);
                            }
                        }
                    } catch (JSONException e) {
                        // Any parse failure leaves pageIndex unchanged.
                        resultCode = -1;
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (loadDataType == GlobalVariable.LOAD_INITDATA) {
                    Utils.dismissProgress();
                } else if (loadDataType == GlobalVariable.LOAD_REFRESH) {
                    dynamicListView.onRefreshComplete();
                } else {
                    dynamicListView.onLoadMoreComplete();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadDataType == GlobalVariable.LOAD_INITDATA) {
                    Utils.dismissProgress();
                } else if (loadDataType == GlobalVariable.LOAD_REFRESH) {
                    dynamicListView.onRefreshComplete();
                } else {
                    dynamicListView.onLoadMoreComplete();
                }
                // Every answer redraws the list: a first load has already cleared mList, and a bad
                // page may have added part of its entries. 0 means the server reported no data, so
                // "load more" is switched off. Example: pageIndex 1, load-more asks for page 2, and
                // on result 1 pageIndex becomes 2.
                adapter.notifyDataSetChanged();
                switch (resultCode) {
                case 0:
                    dynamicListView.setCanLoadMore(false);
                    dynamicListView.hidenLoadMoreView();
                    break;
                case 1:
                    if (loadDataType == GlobalVariable.LOAD_MORE) {
                        pageIndex = pageIndex + 1;
                    }
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * 显示位于控件中间的popupwindow
     * 
     * @param v 作为popupwindow参照的控件
     * @param listItemArr popupwindow中的显示内容
     * @return 创建好的popupwindow
     */
    protected PopupWindow showCenterPopupWindow(View v, Object[] listItemArr, final CommonPopupwindowDAO windowDAO) {
        // The popup's left edge is a quarter of the screen width and its width is half the screen,
        // which centres it horizontally. For example, on a 1080-pixel-wide screen it spans pixels
        // 270 to 810. Its top is the anchor's bottom plus the status bar height.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int state_heght = frame.top;
        int y = v.getBottom() + state_heght;
        int x = getWindowManager().getDefaultDisplay().getWidth() / 4;
        // LayoutInflater 用来找 res/layout/ 下的 xml 布局文件，并且实例化
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.ehui_center_popupwindow_layout, null);

        // 显示listView中的内容
        ListView itemListView = (ListView)popupWindowView.findViewById(R.id.ehui_center_popupwindow_ListView);
        // The list shows each item's toString() in the item layout's TextView, and clicks report
        // the item's index.
        itemListView.setAdapter(new ArrayAdapter<Object>(this, R.layout.ehui_center_popupwindow_listview_item,
                R.id.ehui_center_popupwindow_TextView, listItemArr));

        // 创建一个window
        final PopupWindow tempPopupwindow = new PopupWindow(this);
        // 设置 PopupWindow 的背景，这个是为了点击“范围外” (outside) 的时候能隐藏掉 PopupWindow，
        // 这个方法一般要在 PopupWindow.setOutsideTouchable(true); 的时候使用，
        // 否则这玩意呆着也不是，拿掉也不是，总之会觉得该 PopupWindow 不科学。
        tempPopupwindow.setBackgroundDrawable(new BitmapDrawable());// 此处如果不设置背景，则popupwindow返回不能隐藏

        // 设置window为要显示的界面
        tempPopupwindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
        tempPopupwindow.setHeight(LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable together let a tap outside the popup or the back key
        // close it. This works together with the background drawable set above.
        tempPopupwindow.setOutsideTouchable(true);
        tempPopupwindow.setFocusable(true);
        tempPopupwindow.setContentView(popupWindowView);
        // 显示该PopupWindow，后两个数字是位置的偏移量
        tempPopupwindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x, y);

        // 每一个条目用来点击事件
        itemListView.setOnItemClickListener(new OnItemClickListener() {

            /**
             * Callback method to be invoked when an item in this AdapterView has been clicked.
             * <p>
             * Implementers can call getItemAtPosition(position) if they need to access the data
             * associated with the selected item.
             * 
             * @param parent The AdapterView where the click happened.
             * @param view The view within the AdapterView that was clicked (this will be a view
             *        provided by the adapter)
             * @param position The position of the view in the adapter.
             * @param id The row id of the item that was clicked.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the clicked index to the caller's callback before closing the popup. The
                // title popup passes this activity, so the index arrives in positionItem.
                windowDAO.positionItem(position);
                tempPopupwindow.dismiss();
            }
        });
        return tempPopupwindow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is assigned in init. The null check covers an activity destroyed
        // before init assigned it.
        if (myBroadcastReciver != null) {
            unregisterReceiver(myBroadcastReciver);
        }
    }

    @Override
    public void positionItem(int position) {
        // Switching filters always starts again at page 1 as a first load, so the progress dialog
        // shows and mList is cleared once the new response arrives.
        pageIndex = 1;

        // Index 0 is the full feed and 1 is mentions. Any other index, which from this popup means
        // 2, shows the user's own posts.
        if (position == 0) {
            type = GETALL;
            requsetInfo(pageIndex, GlobalVariable.LOAD_INITDATA);
        } else if (position == 1) {
            type = GETBYCALL;
            requsetInfo(pageIndex, GlobalVariable.LOAD_INITDATA);
        } else {
            type = GETBYMINE;
            requsetInfo(pageIndex, GlobalVariable.LOAD_INITDATA);
        }
        // The popup was built from sortList, so `position` is always one of its three indexes, and
        // the title shows the label that was picked.
        tv_title.setText(sortList.get(position));

    }

    /**
     * Last bitmap returned by the picture picker. saveData encodes it for upload, or sends an
     * empty value when it is null.
     */
    private Bitmap userUploadBitmap;

    /**
     * 图片监听
     * 
     * @see
     */
    private class PicListener implements OnPictureIntentResultListener {
        /**
         * Receives the picker's result. Only the bitmap callback does anything; the string and
         * exception callbacks are left empty.
         */
        @Override
        public void onPictureIntentResult(String content) {
        }

        @Override
        @SuppressLint("NewApi")
        public void onPictureIntentResult(Bitmap bitmap) {
            // The picked bitmap is shown as the header background at once, then uploaded. A null
            // bitmap changes nothing.
            userUploadBitmap = bitmap;
            if (null != userUploadBitmap) {
                iv_backImage.setImageBitmap(userUploadBitmap);
                saveData();
            }
        }

        @Override
        public void OnException(Exception ex) {
        }
    }

    @Override
    public void openMode(int item) {

        // Item 1 opens the camera and every other item opens the picture chooser. Both report back
        // through the same PicListener.
        PicListener picListener = new PicListener();
        switch (item) {

        // 选择照相
        case 1:
            startCamera(picListener);
            break;

        // 选择照片
        default:
            startPicture(picListener);
            break;
        }
    }

    /**
     * 保存用户信息
     * 
     * @see
     */
    public void saveData() {
        // Uploads the background picture as a Base64 string in "feedimage", together with the user
        // id and status 1, to the edit-user-info endpoint.
        CurrentUserBean userBean = CurrentUserBean.getInstance();
        String reqURL = HttpConstant.saveEditUserInfo;

        RequestParams params = new RequestParams();
        if (userUploadBitmap != null) {
            String input = Utils.getBase64ToBitmap(userUploadBitmap);
            params.put("feedimage", input);
        } else {
            params.put("feedimage", "");
        }
        params.put("id", userBean.userID);
        params.put("status", 1);
        LogUtil.d(reqURL + "?" + params.toString());
        EhuiApplication.client.post(reqURL, params, new AsyncHttpResponseHandler() {

            private int resultCode = -1;

            public void onStart() {
                super.onStart();
                Utils.showProgress(WorkGroupActivity.this);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.d(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        resultCode = jsonObject.getInt("result");
                        // On result 1 the server returns the stored image path as "userfeedimage",
                        // and it replaces the current user's feed image path.
                        if (resultCode == 1) {
                            CurrentUserBean.getInstance().setFeedImage(jsonObject.getString("userfeedimage"));
                        }
                    } catch (JSONException e) {
                        resultCode = -1;
                        e.printStackTrace();
                    }
                } else {
                    resultCode = -1;
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {

                super.onFailure(error, content);
                LogUtil.d("error content = " + content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Utils.dismissProgress();
                // Result 1 saves the new feed image path on the device. Result 0 and any other
                // result, including the -1 left by a parse error, show the same failure toast.
                switch (resultCode) {
                case 1:
                    saveuserheadimage(CurrentUserBean.getInstance());
                    break;
                case 0:
                    ToastUtils.showLong(WorkGroupActivity.this, getString(R.string.text_send_failed));
                    break;
                default:
                    ToastUtils.showLong(WorkGroupActivity.this, getString(R.string.text_send_failed));
                    break;
                }
            }
        });
    }

    /**
     * 保存用户头像
     * 
     * @see
     */
    public void saveuserheadimage(CurrentUserBean userBean) {
        // Writes the user's feedImage path under the key "feedImage" in the "MyUserInfo"
        // preferences, the same name as PREFS_NAME. commit writes synchronously, and any exception
        // is ignored.
        sp = getSharedPreferences("MyUserInfo", 0);
        SharedPreferences.Editor spEd = sp.edit();
        try {
            spEd.putString("feedImage", userBean.feedImage);
            spEd.commit();
        } catch (Exception e) {
        }

    }

    /**
     * 动态数据更新广播监听
     * 
     * @see
     */
    private MyBroadcastReciver myBroadcastReciver;

    /**
     * Reloads the feed from page 1 as a first load whenever an intent with the feed action carries
     * a non-null "update" extra. Comment and repost success both send exactly such an intent.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered with only this action should only get this action, but the
            // action is still checked before reading the extra.
            if (intent.getAction().equals("com.ellatro.activities.action.broadcast")) {
                String update = intent.getStringExtra("update");
                if (update != null) {
                    pageIndex = 1;
                    requsetInfo(1, GlobalVariable.LOAD_INITDATA);
                }
            }
        }

    }

    /**
     * 发送/转发评论
     * void
     * 
     * @see
     */
    public void sendComment() {
        // Closes the emoji grid, then sends only when the input holds text and a target post is
        // set; otherwise the typed text is left in place. isRelay, set by showBottomChat, chooses
        // repost or comment.
        faceLayout.setVisibility(View.GONE);
        faceOpen = false;
        mContentInfo = et_chatcontent.getText().toString();
        if (!TextUtils.isEmpty(mContentInfo) && bean != null) {
            if (isRelay) {
                relayDynamic(mContentInfo, bean);
            } else {
                sendComment(mContentInfo, bean);
            }
        }
    }

    /**
     * Dispatches clicks by view id for the views that init registers with this activity. Any other
     * id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_send_info:
            sendComment();
            break;
        case R.id.title_tv:
            // Opens the filter popup over the title with this activity as the callback, so a pick
            // ends up in positionItem.
            topPopupWindow = showCenterPopupWindow(view, sortList.toArray(), this);
            break;
        case R.id.iv_backImage:
            // Starts choosing a new background picture. The chosen mode arrives in openMode, and
            // the picture then arrives in PicListener.
            this.isHead = false;
            selectGetPicMode(WorkGroupActivity.this);
            break;
        case R.id.left_btn:
            finish();
            break;
        case R.id.right_btn:
            // The right button of the top bar opens the screen for publishing a new post.
            Intent intent = new Intent(this, PublishThinkingActivity.class);
            startActivity(intent);
            break;
        case R.id.iv_head:
            // A tap on the avatar opens the account settings screen.
            Intent i = new Intent(this,SetAccountActivity.class);
            startActivity(i);
            break;
        default:
            break;
        }
    }

}
