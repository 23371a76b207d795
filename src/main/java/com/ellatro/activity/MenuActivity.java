/*
 * Hosts the main screen: a bottom tab bar of four fragments, a left side menu, and the hooks that
 * pages use to pick, shoot and crop pictures. onCreate registers four broadcast receivers and a
 * content observer, builds the menu and tabs, starts a background chat login if no connection
 * exists, and fires two HTTP requests (version check and card flag). Photo and scan results come
 * back through onActivityResult. Results are routed by request code to the listener saved by
 * startCamera or startPicture, with the isCamera flag telling crop results which listener gets
 * them. Receivers and the observer registered in onCreate are released in onDestroy, and the
 * receivers update the tab badges.
 */
package com.ellatro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.fragment.ContactFragment;
import com.ellatro.fragment.FunctionFragment;
import com.ellatro.fragment.HomeFragment;
import com.ellatro.fragment.PersonalFragment;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.httputils.RequestParams;
import com.ellatro.intf.OnPictureIntentResultListener;
import com.ellatro.intf.OpenPicModeDAO;
import com.ellatro.intf.QRCodeResultDAO;
import com.ellatro.residemenu.ResideMenu;
import com.ellatro.residemenu.ResideMenuItem;
import com.ellatro.utils.EhuiConstant;
import com.ellatro.utils.GlobalVariable;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import telletor.ClientConServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself so the four side-menu items can share one onClick, which
 * tells them apart by identity.
 */
public class MenuActivity extends FragmentActivity implements View.OnClickListener
{//主界面

	/**
	 * Broadcast action whose "chattype" extra switches the dot on the fourth tab.
	 */
	public static final String DYNAMIC_REMIND = "com.welvitra.dynamic.remind"; // 广播消息日志
	/**
	 * Broadcast action whose "chattype" extra is copied into the static remind field.
	 */
	public static final String WAIT_REMINDS = "com.welvitra.wait.remind"; // 广播消息日志
	public static boolean mIsShowUnRead = false; // 是否显示未读消息
	/**
	 * Order here fixes the tab index, and must match mTextArray and mImageArray entry by entry.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentTabHost mTabHost;
	private LayoutInflater mLayoutInflater;
	private String[] mTextArray;
	private MenuActivity mContext;
	private ResideMenu resideMenu;
	private ResideMenuItem itemHome;
	private ResideMenuItem itemSettings;
	private ResideMenuItem itemApplication;
	private ResideMenuItem itemUserInfo;//用户信息
	/**
	 * Indicator views of tab 0 and tab 3, captured while the tabs are built so their badge text
	 * views can be found afterwards.
	 */
	private View tab1view,tab3View;
	/** 申请二维码扫描 */
	private static final int TWO_DIMENSIONALCODEREQCODE = 1009;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	public  ImageLoader mImageLoader = EhuiApplication.mImageLoader;
	private String      mGetName = "";         // 获取到的名字
	private TextView unReadTextView;
	private OnPictureIntentResultListener cameraListener; // 相机的图片显示
	private OnPictureIntentResultListener picListener;   //  相册的图片显示
	/** 从图库选择照片 */
	public final static int TAKE_PHOTO_WITH_DATA = 0x7E7;
	/** 相机拍照 */
	public static final int CAMERA_WITH_DATA = 0x7E8;
	private static final int PHOTO_RESOULT = 0x7E9;

	/**
	 * Icons for tabs 0 to 3; a fifth fragment would need a fifth entry here or getTabItemView
	 * would index past the end.
	 */
	private int[] mImageArray = {
			R.drawable.tab_home_btn, R.drawable.tab_contact_btn,
			R.drawable.tab_fun_btn, R.drawable.tab_group_btn
	};
	private QRCodeResultDAO qrCodeResultDAO;
	ImageView img;
	private static final int CONTACT_LIST_REQ_CODE = 0x3F2;//选择联系人
	private MyChatDao myChatDao;
	/**
	 * Both callbacks are empty, so opening or closing the menu has no side effect here.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {}

		@Override
		public void closeMenu() {}
	};

	/**
	 * Holds the server's "mark" value until saveBusCard writes it; stays null if the request fails
	 * or returns another result.
	 */
	private String mBusShow;

	/**
	 * Last "chattype" value received by broadDealReceiver, kept in a static field so it outlives
	 * this activity instance.
	 */
	public static String remind;

	/**
	 * Receivers are registered before the views exist. The fragment list must be filled before
	 * initView, which sizes the tabs from it. The observer is registered after initView, because
	 * its callback writes to unReadTextView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加Activity到堆栈
		EhuiApplication.addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.main);
		registReceiverss();
		mContext   = this;
		mTextArray = getResources().getStringArray(R.array.tab_item);

		mFragmentList.add(new HomeFragment());
		mFragmentList.add(new ContactFragment());
		mFragmentList.add(new FunctionFragment());
		mFragmentList.add(new PersonalFragment());
		myChatDao=new MyChatDao(this);
		// 添加侧滑菜单
		setUpMenu();
		// 初始化Tab
		initView();
		//开启处理未读消息变化的观察者
		observer1=new MyObserver1(new Handler());
		// Passing true also reports changes on descendant URIs of ChatShowUri.
		getContentResolver().registerContentObserver(MyChatDao.ChatShowUri, true,observer1);
		//未连接聊天服务器时重新连接
		if(ClientConServer.connection==null||!ClientConServer.connection.isConnected()){
			// Connection and login run on a worker thread so network I/O stays off the main
			// thread.
			new Thread(){
				public void run() {
					ClientConServer ccs=new ClientConServer(MenuActivity.this);
					//注册后登陆聊天服务器
					if(ccs.conServer()){
						// Login follows only when registration answers "1" or "2". When the first
						// call gives neither, the right-hand test makes a second regist call.
						if("1".equals(ccs.regist(CurrentUserBean.getInstance().getUserID(), "YOUR_CHAT_PASSWORD"))||
								"2".equals(ccs.regist(CurrentUserBean.getInstance().getUserID(), "YOUR_CHAT_PASSWORD"))){
							ccs.login(CurrentUserBean.getInstance().getUserID(), "YOUR_CHAT_PASSWORD");
						}
					}
				};
			}.start();
			tipsEhui();
		}
		checkNewVersion(Utils.getVersionNum(mContext)); // 检测版本更新
		isShowBusCard();    // 查询是否显示卡片信息

	}
	/** 向服务端提交当前用户 */
	public void tipsEhui() {
		// The parsed result code is kept only inside this handler; nothing else reads it.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler (){
			private int resultCode = -1;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try {
					resultCode   = new JSONObject(content).getInt("result");
				} catch (JSONException e) { e.printStackTrace();}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
		String pathMi = "http://api.server.example/welvitra/api/mobile/sendByMobile";
		RequestParams localRequestParams = new RequestParams();
		// If LoginActivity has no stored id, the request is sent with a null userid.
		String userid = null;
		if(LoginActivity.userIds != null){
			userid = LoginActivity.userIds;
		}
		localRequestParams.put("userid", userid);
		BaseActivity.client.post(pathMi, localRequestParams, handler);
	}

	/**
	 * Sends the current user once, then sleeps two seconds before the thread ends; there is no
	 * loop.
	 */
	class TipThread extends  Thread{
		@Override
		public void run() {
			try {
				tipsEhui();
				Thread.sleep(2000);
			} catch (InterruptedException e) {
                e.printStackTrace();
			}
		}
	}
	/**
	 * Refreshes item 0 of menu list 0 from the current user bean on every return, so avatar or
	 * name changes made in other screens show here.
	 */
	@Override
	protected void onResume() {
		if(resideMenu != null) {
			itemUserInfo = resideMenu.getMenuItems(0).get(0);
			itemUserInfo.setIconUrl(HttpConstant.BASE_IMG_URL + CurrentUserBean.getInstance	().headImage);
			itemUserInfo.setTitle(CurrentUserBean.getInstance().rickName); // 获得名字
		}
		super.onResume();
	}

	/**
	 * Both swipe directions are disabled at the end, so the menu is opened only by code calling
	 * the ResideMenu, not by swiping.
	 */
	private void setUpMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setScaleValue(0.6f);
		//获取用户昵称

		mGetName = CurrentUserBean.getInstance().rickName;
		//用户信息初始化
		itemUserInfo = new ResideMenuItem(this, R.drawable.head_cycle_background, mGetName, true,
				HttpConstant.BASE_IMG_URL + CurrentUserBean.getInstance().headImage);
		// Items are added left in this order, which is the order they appear in the menu.
		itemHome = new ResideMenuItem(this, R.drawable.icon_home, getString(R.string.menu_homepage));
		itemApplication = new ResideMenuItem(this, R.drawable.icon_application, getString(R.string.menu_application));
		itemSettings = new ResideMenuItem(this, R.drawable.icon_settings, getString(R.string.menu_settings));

		itemUserInfo.setOnClickListener(this);
		itemHome.setOnClickListener(this);
		itemApplication.setOnClickListener(this);
		itemSettings.setOnClickListener(this);
		//添加菜单
		resideMenu.addMenuItem(itemUserInfo, 	ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemApplication, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemSettings, ResideMenu.DIRECTION_LEFT);
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);


	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// FragmentTabHost gets only each fragment's class and creates its own instances, so the
		// objects in mFragmentList serve only to supply those classes.
		mLayoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.main_fragment);
		mTabHost.getTabWidget().setBackgroundColor(getResources().getColor(R.color.transparent));
		mTabHost.getTabWidget().setDividerDrawable(null);
		int count = mFragmentList.size();
		for(int i = 0; i < count; i++){
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, mFragmentList.get(i).getClass(), null);


		}
		// tab1view and tab3View are set inside getTabItemView during the loop above, so these
		// lookups must stay after it.
		unReadTextView = (TextView) tab1view.findViewById(R.id.unread_tv);
		unReadDynamic  = (TextView) tab3View.findViewById(R.id.unread_tv);

	}

	/**
	 * Inflates one indicator with icon above text. As a side effect, it keeps the views for index
	 * 0 and 3 for the badge lookups in initView.
	 */
	private View getTabItemView(int index){
		View view = mLayoutInflater.inflate(R.layout.tab_item_view, null);
		if (index == 0) {
			tab1view = view;
		}else if (index == 3){
			tab3View = view;
		}
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, mImageArray[index], 0 ,0);
		textView.setText(mTextArray[index]);
		return view;
	}

	/**
	 * Every touch passes through the ResideMenu first, so resideMenu must exist before any touch
	 * arrives; setUpMenu in onCreate ensures that.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		return resideMenu.dispatchTouchEvent(ev);
	}

	/**
	 * A back press sends the whole task to the background instead of finishing this activity, so
	 * the main screen stays alive.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// 返回键
					moveTaskToBack(true);
					return true;
			}

		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Home switches to tab 0 and closes the menu. The other three items open a new screen and
	 * leave the menu as it is.
	 */
	@Override
	public void onClick(View view) {
		if (view == itemUserInfo){
			Intent i = new Intent(getApplicationContext(), SetAccountActivity.class);
			startActivity(i);
		}else if (view == itemHome){
			mTabHost.setCurrentTab(0);
			resideMenu.closeMenu();
		}else if (view == itemApplication){
			Intent i = new Intent(getApplicationContext(), FunctionActivity.class);
			startActivity(i);
		}else if (view == itemSettings){
			Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Clears the menu's ignored views, then swaps the given fragment into the tab container with a
	 * fade, under the tag "fragment".
	 */
	private void changeFragment(Fragment targetFragment){
		resideMenu.clearIgnoredViewList();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main_fragment, targetFragment, "fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	public ResideMenu getResideMenu(){
		return resideMenu;
	}

	/**
	 * Only RESULT_OK is handled; for any other result code nothing here runs, including the super
	 * call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			LogUtil.d("requestCode = 32973" + requestCode);
			Bitmap dynamicBitmap = null;
			// Fragment 发起的请求码为 (序号<<16)+1009，序号每次请求都递增，故按低16位识别扫描结果
			switch ((requestCode & 0xffff) == TWO_DIMENSIONALCODEREQCODE ? 66545 : requestCode) {
				// Example: a fragment request code of 0x203F1 has low 16 bits 0x3F1 = 1009, so it
				// maps to 66545 = (1 << 16) + 1009 and lands here.
				case 66545: // 处理二维码扫描结果（由Fragment发起的请求码）
					Bundle bundle = data.getExtras();
					String scanResult = bundle.getString("result");
					if (qrCodeResultDAO != null) {
						qrCodeResultDAO.getQRCodeResult(scanResult);
					}
					LogUtil.d("扫描的结果:" + scanResult);
					//识别加好友二维码
					if (scanResult.startsWith(HttpConstant.hisEhuiQRCodeURL)) {
						// Text after the friend prefix is split on "/". The first part is the
						// friend id and the second the nickname. With no "/" the nickname lookup
						// throws and stays null.
						String userInfo = scanResult.substring(HttpConstant.hisEhuiQRCodeURL.length(),scanResult.length());
						if (!("").equals(userInfo)) {
							//将userInfo解析成带有昵称参数的字符串
							String[] er = userInfo.split("/");
							// Each array access is wrapped on its own so a missing part leaves
							// that value null without stopping the other.
							String friendJid = null;
							try {
								friendJid = er[0];
							} catch (Exception e) {					
							}
							String userName = null;
							try {
								userName = er[1];
							} catch (Exception e) {
							}
						}
					} else if (scanResult.startsWith(HttpConstant.meetQRCodeURL)) {//识别加会议二维码
						// The meeting id is everything after the meeting prefix.
						String meetID = scanResult.substring(HttpConstant.meetQRCodeURL.length(), scanResult.length());
					}else if (scanResult.startsWith(HttpConstant.videoQRCodeURL)) { //视频会议

					}else {
						//识别外部二维码
						if (scanResult.startsWith("http://") || scanResult.startsWith("https://")) {
							// Any other http or https text is opened with the system viewer; plain
							// text is shown in a long toast instead.
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(scanResult);
							intent.setData(content_url);
							startActivity(intent);							
							
						}else{
							ToastUtils.showLong(mContext, scanResult);
						}
					}
					break;
				case TAKE_PHOTO_WITH_DATA:// 发送照片
					if (data != null) {
						Uri originalUri = data.getData(); // 获得图片的uri
						if (originalUri == null) {
							return;
						}
						// A file URI is read from its path directly, while a content URI is first
						// resolved to a file path. Any other scheme leaves the bitmap null, and
						// null is what the listener receives.
						String scheme = originalUri.getScheme();
						if (scheme == null || scheme.length() < 1) 
							return;
						else if (scheme.equalsIgnoreCase("file")) {// 针对个别手机选择照片后返回的URI的格式是这样的
							String imagePath = originalUri.getPath();
							File imgFile = new File(imagePath);
							dynamicBitmap = Utils.decodeFile(imgFile);
						} else if (scheme.equalsIgnoreCase("content")) {// 选择图片后返回的格式是这样的
							// 获得图片的地址
							String imagePath = Utils.queryPicturePath(this, originalUri);
							File imgFile = new File(imagePath);
							dynamicBitmap = Utils.decodeFile(imgFile);
						}						
						// Uses picListener as set by startPicture; this case assumes it was set
						// before the gallery was opened.
						picListener.onPictureIntentResult(dynamicBitmap);					
					} else {
						return;
					}
					break;
				case CAMERA_WITH_DATA: // 发送照片
					// The file that startCamera told the camera to write through EXTRA_OUTPUT.
					File tempfile = new File(EhuiConstant.EHUI_CAMERA_PIC); // 图片的文件

					// Some camera apps return a bitmap in the "data" extra. It is copied as
					// ARGB_8888 and the original is recycled. Any exception on that path is
					// swallowed, and no callback is made.
					if(data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
						try {
							Bitmap photoMap = (Bitmap) data.getExtras().get("data");
							Bitmap resultMap = photoMap;
							if (null != photoMap) {
								resultMap = photoMap.copy(Bitmap.Config.ARGB_8888, false);
								if (!photoMap.isRecycled()) {
									photoMap.recycle();
								}
							}
							cameraListener.onPictureIntentResult(resultMap);
						} catch (Exception e) {

						}
					}else {
						// With no bitmap extra, the photo is decoded from the temp file the camera
						// wrote.
						cameraListener.onPictureIntentResult(Utils.decodeFile(tempfile));
					}
					break;
				// Result of startPhotoZoom; the cropped bitmap travels in the intent's extras.
				case PHOTO_RESOULT: // 获得剪切的图片
					if (data != null) {
						cropResult(data);
					}
					break;
				// Any other OK result code shows the send-failure toast.
				default:
					ToastUtils.showLong(mContext,
							getString(R.string.send_fail_try_later1));
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/** 开启相机 */
	public boolean startCamera(OnPictureIntentResultListener onPictureIntentResultListener) {
		// Returns true only when the capture intent was launched. Without an SD card it returns
		// false, but the listener and isCamera flag set above stay in place.
		boolean isHandler = false;
		this.cameraListener = onPictureIntentResultListener;
		isCamera = true;
		//判断是否插入SDCard 有没有存储空间
		if (Utils.isSDCardExist()) {		
			// 判断文件夹是否存在
			File filePath = new File(EhuiConstant.EHUI_DIR);
			// The directory must exist before the camera app can write the output file into it.
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			// An old picture is deleted first so a later decode cannot read a stale photo when the
			// camera returns no bitmap.
			File tempfile = new File(EhuiConstant.EHUI_CAMERA_PIC); // 新生成本地照片文件
			if (tempfile.exists()) {
				tempfile.delete();
			}
			try {
				Intent startCameraLocal = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE); // 照相
				// EXTRA_OUTPUT makes the camera app write the full picture to tempfile. The
				// no-bitmap branch of onActivityResult then decodes it from there.
				startCameraLocal.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempfile));
				startActivityForResult(startCameraLocal, CAMERA_WITH_DATA);
				isHandler = true;
			} catch (ActivityNotFoundException e) {
				System.gc();
				cameraListener = null;
			}
		}
		return isHandler;
	}

	/** 开启图库 */
	public boolean startPicture(OnPictureIntentResultListener onPictureIntentResultListener) {
		// Clearing isCamera makes a later crop result go to picListener rather than
		// cameraListener.
		boolean isHandler = false;
		isCamera = false;
		picListener = onPictureIntentResultListener;
		try {
			Intent startCameraLocal = new Intent(Intent.ACTION_PICK,null);
			startCameraLocal.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startCameraLocal.setType(IMAGE_UNSPECIFIED);
			startActivityForResult(startCameraLocal, TAKE_PHOTO_WITH_DATA);
			isHandler = true;
		} catch (ActivityNotFoundException e) {
			System.gc();
			picListener = null;
		}
		return isHandler;
	}

	/**
	 * Asks the system crop activity for a 150 by 150 image returned inline as a bitmap. The result
	 * comes back as PHOTO_RESOULT and is handled in cropResult.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true); // 是否将数据保留在Bitmap中返回 以Bitmap形式返回
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	/**
	 * Reads the "data" parcelable. It goes to cameraListener when the last request came from
	 * startCamera, otherwise to picListener. With no extras or no bitmap, nothing is called.
	 */
	private void cropResult(Intent mIntent) {
		Bundle extra = mIntent.getExtras();
		LogUtil.d("结果返回成功");
		if (extra != null) {
			LogUtil.d("结果返回not null");
			Bitmap photo = extra.getParcelable("data");
			if (null != photo) {
				LogUtil.d("结果返回 photo not null");
				// Both conditions are needed: a camera listener left over from an earlier request
				// is skipped once startPicture has cleared isCamera.
				if (cameraListener != null && isCamera) {
					cameraListener.onPictureIntentResult(photo);
				}else if (picListener != null) {
					picListener.onPictureIntentResult(photo);
				}
			}
		}
	}

	/**
	 * Set by startCamera and startPicture, read only by cropResult to pick the listener.
	 */
	boolean isCamera = false; // 标识当前图片获取是否为相机

	/** 根据不同模式设置不同的格式 */
	public void selectGetPicMode(final OpenPicModeDAO openPicModeDAO)
	{
		// Lists the entries of select_pic_mode_array and hands the tapped position to the
		// callback; the caller decides what each index means.
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle(
				getString(R.string.select_get_pic_mode));
		String[] arrayOfString = this.getResources().getStringArray(
				R.array.select_pic_mode_array);
		localBuilder.setItems(arrayOfString, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// item is the zero-based position of the tapped entry.
				openPicModeDAO.openMode(item);
			}
		}).show();
	}
	/**
	 * 顶号
	 * @param activity
	 */
	public void showDialog(Activity activity) {
		//提示顶号，跳转到LoginActivity并清除所有用户数据
		new AlertDialog.Builder(activity)
		.setTitle(getResources().getString(R.string.isonline))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {

			// Logs the account out after another login: finishes this screen, disconnects the
			// static chat connection, wipes stored user data, then opens the login screen. The
			// connection must be non-null when this runs, since disconnect is called on it
			// directly. The dialog cannot be cancelled, so this button is the only way out.
			public void onClick(DialogInterface dialog, int which) {
				MenuActivity.this.finish();
				
				EhuiApplication.exitAccount();
				//退出顶号
				ClientConServer.connection.disconnect();
				// Runs before the login screen starts, so that screen sees empty user preferences.
				clearUserDate();
				Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
				MenuActivity.this.startActivity(intent);
			}
		})
		.show();
		} 

	/**
	 * 清空用户数据
	 */
	private void clearUserDate() {
		// Removes every key in the "MyUserInfo" preferences; commit writes synchronously before
		// returning.
		SharedPreferences sp = getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();
		spEd.clear();
		spEd.commit();
	}

	/**
	 * Each of the four receivers registered here has a matching unregister in onDestroy; adding
	 * one means adding both.
	 */
	public void registReceiverss() {
		//改变用户名的广播
		IntentFilter filter =new IntentFilter("com.ehiu.activity.UserInfoNameActivity.updateName");
		// The action string here must match exactly what the sender broadcasts.
		registerReceiver(broadcastReceiver, filter);
		//顶号广播
		IntentFilter otherlogin = new IntentFilter("com.ellatro.otherlogin");
		registerReceiver(otherloginReceiver, otherlogin);

		IntentFilter filterRemind = new IntentFilter(DYNAMIC_REMIND);
		registerReceiver(broadRemindReceiver, filterRemind);

		IntentFilter filterDeal = new IntentFilter(WAIT_REMINDS);
		registerReceiver(broadDealReceiver, filterDeal);
	}

	/**
	 * Only refreshes mGetName from preferences, with a default string when no name is stored. The
	 * side menu title is refreshed separately in onResume from the user bean.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences ShareData = getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE);
			mGetName = ShareData.getString("userName", getString(R.string.set_account_tip5));
		}
	};

	/**
	 * Shows the forced-logout dialog on this activity when another login is reported.
	 */
	BroadcastReceiver otherloginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showDialog(mContext);
		}
	};
	// 动态提醒广播接收者，用来显示或隐藏动态提示
	BroadcastReceiver broadRemindReceiver = new BroadcastReceiver()
	{
		// Expects extras on every intent. "101" shows the dot, "100" hides it, and any other value
		// leaves it unchanged.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String remind = intent.getExtras().getString("chattype");
			if ("101".equals(remind))
			{// 101是有动态 100是没有动态
				// Width and height are replaced just below, so the WRAP_CONTENT values passed here
				// do not take effect.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// Layout params are in pixels, so the dot is 30 by 30 pixels whatever the screen
				// density.
				params.width  = 30;
				params.height = 30;
				unReadDynamic.setLayoutParams(params);
				unReadDynamic.setVisibility(View.VISIBLE);
			}
			else if ("100".equals(remind))
				unReadDynamic.setVisibility(View.GONE);
		}
	};


	/**
	 * Static receiver, so a single instance is registered and unregistered by whichever activity
	 * instance is live.
	 */
	public static BroadcastReceiver broadDealReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			remind = intent.getExtras().getString("chattype");
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private MyObserver1 observer1;//未读消息观察者
	/**
	 * Dot on the fourth tab, toggled by broadRemindReceiver.
	 */
	private TextView unReadDynamic;
	/**
	 * Built with a Handler created on the main thread, so onChange runs there and can touch the
	 * badge views directly.
	 */
	private class MyObserver1 extends ContentObserver {
		public MyObserver1(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			//仅处理每个群统计出来的未读消息数量
			myChatDao.insertChatScanCount();
			// A count of 0 hides the badge; any other value is shown as text, for example 5 shows
			// "5".
			if (GlobalVariable.ehuiUncount == 0) {//未读消息置0
				unReadTextView.setVisibility(View.GONE);
			}else {
				unReadTextView.setVisibility(View.VISIBLE);
				unReadTextView.setText(GlobalVariable.ehuiUncount + "");
			}
		}
	}

	/**
	 *    注销广播接收者
	 */
	@Override
	protected void onDestroy() {
		// Unregisters all receivers and the observer registered in onCreate; a missing one would
		// keep a reference to this activity after it is destroyed.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(otherloginReceiver);
		unregisterReceiver(broadDealReceiver);
		unregisterReceiver(broadRemindReceiver);
		getContentResolver().unregisterContentObserver(observer1);
		super.onDestroy();
	}

	/**
	 * 获取最新版本号  与当前版本比较  确定是否更新
	 */
	private void checkNewVersion(final int currentVersionNum) {
		//获取服务器上的版本号 字符串转Int
		String baseURL = "https://api.server.example/welvitra/api/mobile/checkUpVersion";
		// clientType 1 is sent as the only parameter.
		RequestParams params = new RequestParams();
		params.put("clientType" , 1);
		// resultCode stays -1 unless the body parses and its result is 1, so onFinish shows
		// nothing on failure or bad JSON.
		EhuiApplication.client.post(baseURL, params, new AsyncHttpResponseHandler() {

			private int resultCode = -1;
			private int mUpdateVersion = 0;
			private String updateInfo = "";
			private String mDownApkPath = "";
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsObj = new JSONObject(content);
						resultCode = jsObj.getInt("result");
						if (resultCode == 1) {
							// versionNum arrives as a string and is parsed to an int to compare
							// with the installed version.
							mUpdateVersion = Integer.parseInt(jsObj.getString("versionNum"));
							updateInfo     = jsObj.getString("updateInfo");
							mDownApkPath   = jsObj.getString("updateUrl");
						}else {
							resultCode = -1;
						}
					} catch (JSONException e) {
						resultCode = -1;
						e.printStackTrace();
					}
				}else {
					resultCode = -1;
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}

			// Runs after success or failure. The dialog appears only when result was 1 and the
			// server version is higher: installed 12 against server 13 shows it, 13 against 13
			// does not.
			@Override
			public void onFinish() {
				super.onFinish();
				switch (resultCode) {
					case 1:
						if (currentVersionNum < mUpdateVersion) {
							updateRemind(updateInfo, mDownApkPath);
						}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 更新提醒
	 * @param apkPath
	 */
	public void updateRemind(String updateInfo, final String apkPath) {
		// Dialog text is the server's updateInfo; nothing here blocks the user from dismissing it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.welvitra_update_remind))
		.setMessage(updateInfo);
		dialog.setPositiveButton(getString(R.string.welvitra_updata_now),
		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the download path with ACTION_VIEW, so a browser or other handler does the
				// download.
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath));
				startActivity(it);
			}
		});
		// The negative button only closes the dialog.
		dialog.setNegativeButton(getString(R.string.welvitra_updata_wait),
		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	/** 查询是否显示卡片信息并保存 */
	private void isShowBusCard() {
		// Sends the user, organisation and department ids taken from the current user bean.
		RequestParams params = new RequestParams();
		params.put("userid"     , CurrentUserBean.getInstance().userID);
		params.put("organizeid" , CurrentUserBean.getInstance().organizeid);
		params.put("departid"   , CurrentUserBean.getInstance().departid);

		String baseURL = "http://api.server.example/welvitra/api/mobile/ucenter/getAppList";
		LogUtil.d(baseURL + "?" + params.toString());
		// mBusShow is set only when result equals 1; on any other result or a parse error it keeps
		// its previous value.
		BaseActivity.client.get(baseURL, params, new AsyncHttpResponseHandler() {
			private int resultcode = -1;
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						resultcode = jsonObject.getInt("result");
						if (1 == resultcode) {
							mBusShow   = jsonObject.getString("mark");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Saving happens in onFinish, so it runs whether the request succeeded or failed.
				saveBusCard();
			}
		});
	}

	/**
	 * Writes mBusShow under "isShowCard" in the "card" preferences; a null value removes the key.
	 */
	public void saveBusCard() {
		SharedPreferences share = mContext.getSharedPreferences("card", MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		// Reads the field when saveBusCard runs, so the outcome of the request in isShowBusCard
		// decides what is stored.
		edit.putString("isShowCard", mBusShow);
		edit.commit();
	}
}
