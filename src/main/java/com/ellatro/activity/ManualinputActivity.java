/*
 * Shows an editable business-card form and saves it as one row of BusinessTable. init reads the
 * intent extras to pick a source. Image paths from a scan or photo are read into bytes and sent to
 * LoadDataTask, whose recognition results fill the fields on the UI thread. A non-null realname
 * extra starts BusinessThread, which queries the row by its _bid and posts the values through
 * businessHandler to showBusInfo. On done, getEditInfo copies the trimmed inputs into the
 * mBusiness* strings, onClick checks the required ones, and saveBusinessData inserts or updates
 * depending on whether mUserId is null.
 */
package com.ellatro.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.beans.BusinessFinals;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.database.DatabaseHelper;
import com.ellatro.utils.ToastUtils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;
import com.intsig.BCR_Service_SDK.BCR_Service;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Screen for entering or editing one business card. It can be filled from a scanned or
 * photographed image through recognition, or from a stored row looked up by the "_bid" extra. Both
 * the back and done buttons return to WelvitraBusCardActivity and finish this screen.
 */
public class ManualinputActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView mTextBack, mTextTitle, mTextDone;
	private RadioGroup mRG;
	private RadioButton mRBNan, mRBNv;
	/**
	 * Text of the checked gender radio button, written only by onCheckedChanged and saved as the
	 * gender column. It stays null until a button's checked state changes, including when
	 * showBusInfo checks one for a stored card.
	 */
	private String mNanOrNv;
	private EditText mEditName, mEditPosition, mEditCompany, mEditDepartment,
			mEditTrade, mEditIndustries, mEditEmail, mEditFax, mEditPhone,
			mEditTel, mEditArea, mEditCountry, mEditAddress, mEditZipCode,
			mEditWebsite, mEditQQ, mEditFaceBook, mEditLinkedin;
	/**
	 * The mBusiness* strings are filled by getEditInfo from the trimmed input fields and read by
	 * onClick's required check and by saveBusinessData.
	 */
	private String mBusinessName;// 名字
	private String mBusinessPositon;// 职位
	private String mBusinessCompany;// 公司
	private String mBusinessDepartment;// 部门
	private String mBusinessTrade;// 行业
	private String mBusinessIndustries;// 业务范围
	private String mBusinessEmail;// 邮箱
	private String mBusinessFax;// 传真
	private String mBusinessPhone;// 手机
	private String mBusinessTel;// 电话
	private String mBusinessArea;// 地区
	private String mBusinessCountry;// 国家
	private String mBusinessAddress;// 地址
	private String mBusinessZipCode;// 邮编
	private String mBusinessWebsite;// 网址
	private String mBusinessQQ;// QQ
	private String mBusinessFaceBook;// 脸书
	private String mBusinessLinkedin;// Linkedin
	/**
	 * Set by showBusInfo from the stored image column; saving writes mImgCardPath instead.
	 */
	private String mBusinessPath;// bitmap path
	private WebImageView mImgBusinessHead;
	/**
	 * mBusGetName is only tested for null to decide whether to load a stored card. mUserId is the
	 * _bid key, and a null value makes the save insert a new row instead of updating one.
	 */
	private String mBusGetName, mUserId;
	/**
	 * Last recognition task started; when both scanPath and photoPath are supplied, the second
	 * assignment replaces this reference, though both tasks run.
	 */
	LoadDataTask mLoadDataTask = null;
	/**
	 * Image path saved in the image column and decoded for the preview; set from mBCardPicpath,
	 * then scanPath, then photoPath, each later non-empty extra overriding the earlier one.
	 */
	private String mImgCardPath;
	/**
	 * Collects recognized values and the enhanced image path from LoadDataTask; the form fields,
	 * not this bean, are what saveBusinessData writes.
	 */
	private BusinessFinals bean = new BusinessFinals();
	/**
	 * Passed as the first two credential arguments to BCR_Service.RecognizeCard.
	 */
	static final String EhuiName = "YOUR_BCR_APP_NAME";
	public static final String EHUIPASSWORD = "YOUR_BCR_APP_KEY";
	/**
	 * Copied from CurrentUserBean when non-null and saved into the other1 and other2 columns.
	 */
	private String mOrganizeId;
	private String mDepartmentId;
	/**
	 * Opened anew by each saveBusinessData call and closed at the end of its insert or update
	 * branch.
	 */
	private DatabaseHelper mDbHelp;
	private SQLiteDatabase mSqlDb;
	private ContentValues mValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_input);
		init();
	}

	/**
	 * 初始化数据
	 */
	public void init() {
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_edit_card));
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextDone = (TextView) findViewById(R.id.right_btn);
		mTextDone.setText(getString(R.string.finish));
		mTextDone.setVisibility(View.VISIBLE);
		mTextDone.setOnClickListener(this);
		mRG = (RadioGroup) findViewById(R.id.rg_manual_sex);
		mRG.setOnCheckedChangeListener(this);
		mRBNan = (RadioButton) findViewById(R.id.rb_business_nan);
		mRBNan.setOnClickListener(this);
		mRBNv = (RadioButton) findViewById(R.id.rb_business_nv);
		mImgBusinessHead = (WebImageView) findViewById(R.id.img_business_default);
		mEditName = (EditText) findViewById(R.id.edit_business_realname);
		mEditPosition = (EditText) findViewById(R.id.edit_business_position);
		mEditCompany = (EditText) findViewById(R.id.edit_business_company);
		mEditDepartment = (EditText) findViewById(R.id.edit_business_department);
		mEditTrade = (EditText) findViewById(R.id.edit_business_trade);
		mEditIndustries = (EditText) findViewById(R.id.edit_business_industries);
		mEditEmail = (EditText) findViewById(R.id.edit_business_email);
		mEditFax = (EditText) findViewById(R.id.edit_business_fax);
		mEditPhone = (EditText) findViewById(R.id.edit_business_phone);
		mEditTel = (EditText) findViewById(R.id.edit_business_tel);
		mEditArea = (EditText) findViewById(R.id.edit_business_area);
		mEditCountry = (EditText) findViewById(R.id.edit_business_country);
		mEditAddress = (EditText) findViewById(R.id.edit_business_address);
		mEditZipCode = (EditText) findViewById(R.id.edit_business_zipCode);
		mEditWebsite = (EditText) findViewById(R.id.edit_business_website);
		mEditQQ = (EditText) findViewById(R.id.edit_business_qq);
		mEditFaceBook = (EditText) findViewById(R.id.edit_business_faceBook);
		mEditLinkedin = (EditText) findViewById(R.id.edit_business_linkedin);

		if (CurrentUserBean.getInstance().organizeid != null) {
			mOrganizeId = CurrentUserBean.getInstance().organizeid;
		}
		if (CurrentUserBean.getInstance().departid != null) {
			mDepartmentId = CurrentUserBean.getInstance().departid;
		}

		try {
			Intent it = getIntent();
			mBusGetName = it.getStringExtra("realname");

			// A non-null id here makes a later save update that row instead of inserting a new
			// one.
			mUserId = it.getStringExtra("_bid");

			String scanPath = it
					.getStringExtra("scanPath");
			String mBCardPicpath = it
					.getStringExtra("mBCardPicpath");
			String photoPath = it
					.getStringExtra("photoPath");

			if (!TextUtils.isEmpty(mBCardPicpath)) {
				mImgCardPath = it.getStringExtra("mBCardPicpath");

			}
			// 从扫描出图片路径
			if (!TextUtils.isEmpty(scanPath)) {
				mImgCardPath = it.getStringExtra("scanPath");
				try {
					// The whole file is read into memory because recognition takes raw bytes. A
					// missing or unreadable file only logs the stack trace, so no recognition runs
					// and the fields stay empty.
					byte[] data = getPictureData(mImgCardPath);
					mLoadDataTask = new LoadDataTask(data);
					mLoadDataTask.execute();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 如果是照相获取数据并且识别显示
			if (!TextUtils.isEmpty(photoPath)) {
				// Checked after scanPath, so when both extras are set the photo path becomes the
				// saved and previewed image, and a second recognition task starts.
				mImgCardPath = it
						.getStringExtra("photoPath");
				try {
					byte[] data = getPictureData(mImgCardPath);
					mLoadDataTask = new LoadDataTask(data);
					mLoadDataTask.execute();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 获取扫描图片并显示
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at reduced size for the thumbnail: each dimension shrinks by the sample
			// factor, so a 3000x2000 photo decodes to roughly 300x200, or 375x250 where the
			// decoder rounds the factor down to 8.
			options.inSampleSize = 10;
			Bitmap bm = BitmapFactory.decodeFile(mImgCardPath, options);
			// decodeFile returns null for a null or undecodable path, as on a plain manual entry
			// with no image, which leaves the default picture in place.
			if (bm != null) {
				mImgBusinessHead.setImageBitmap(bm);
			}

			// Only the presence of the realname extra triggers loading, while the query itself
			// filters on mUserId from the _bid extra. The lookup runs on a worker thread so the
			// database read stays off the UI thread.
			if (mBusGetName != null) {
				BusinessThread bt = new BusinessThread();
				bt.start();
			}
		} catch (Exception e) {

		}
	}

	// 将指定路径下的图片转换为byte[]数据类型
	public byte[] getPictureData(String imagePath) throws IOException,
			FileNotFoundException {
		// Reads in 1024-byte chunks until read reports no more data, so an empty file yields an
		// empty array. The finally block closes the stream even when a read throws.
		FileInputStream fis = new FileInputStream(imagePath);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fis.read(buffer)) > 0) {
				baos.write(buffer, 0, count);
			}
			return baos.toByteArray();
		} finally {
			fis.close();
		}
	}

	// 数据库数据显示
	public void showBusInfo(Message msg) {
		// Runs on the UI thread through businessHandler. The bundle keys, including image and
		// linkdin, must match the ones getBusinessInfo puts.
		Bundle b = msg.getData();
		String name = b.getString("realname");
		String imgPath = b.getString("image");
		String gender = b.getString("gender");
		String podition = b.getString("position");
		String company = b.getString("company");
		String department = b.getString("department");
		String trade = b.getString("trade");
		String industries = b.getString("industries");
		String email = b.getString("email");
		String fax = b.getString("fax");
		String phone = b.getString("phone");
		String tel = b.getString("tel");
		String area = b.getString("area");
		String country = b.getString("country");
		String address = b.getString("address");
		String zipcode = b.getString("zipcode");
		String website = b.getString("website");
		String qq = b.getString("qq");
		String facebook = b.getString("facebook");
		String linkedin = b.getString("linkdin");
		mEditName.setText(name);
		// Places the cursor at the end of the loaded name.
		mEditName.setSelection(name.length());
		mEditPosition.setText(podition);
		mEditCompany.setText(company);
		mEditDepartment.setText(department);
		mEditTrade.setText(trade);
		mEditIndustries.setText(industries);
		mEditEmail.setText(email);
		mEditFax.setText(fax);
		mEditPhone.setText(phone);
		mEditTel.setText(tel);
		mEditArea.setText(area);
		mEditCountry.setText(country);
		mEditAddress.setText(address);
		mEditZipCode.setText(zipcode);
		mEditWebsite.setText(website);
		mEditQQ.setText(qq);
		mEditFaceBook.setText(facebook);
		mEditLinkedin.setText(linkedin);
		mBusinessPath = imgPath;

		// A null gender leaves both buttons as they are, and any value other than the literal 男
		// checks mRBNv. Checking a button fires onCheckedChanged, which sets mNanOrNv so a later
		// save keeps the gender.
		if (gender != null) {
			if (gender.equals("男")) {
				mRBNan.setChecked(true);
			} else {
				mRBNv.setChecked(true);
			}
		}
	}

	// 从数据库读取名片并交给界面显示
	public void getBusinessInfo() {
		// Runs on BusinessThread with its own helper and a readable database, so it must not touch
		// views. Each matching row is packed into a bundle and posted with what 0 to
		// businessHandler.
		DatabaseHelper dbHelp = new DatabaseHelper(ManualinputActivity.this);
		SQLiteDatabase sqlDB = dbHelp.getReadableDatabase();
		// Selects the mBusNotes columns of rows whose _bid equals mUserId, passed as a bound
		// argument rather than joined into the SQL text.
		Cursor cursor = sqlDB.query("BusinessTable", mBusNotes,
				"_bid=?", new String[] { mUserId }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Overwrites mUserId with the stored id, so the later save updates this row.
				mUserId = cursor.getString(cursor
						.getColumnIndex("_bid"));
				String imgpath = cursor.getString(cursor
						.getColumnIndex("image"));
				String name = cursor.getString(cursor
						.getColumnIndex("realname"));
				String gender = cursor.getString(cursor
						.getColumnIndex("gender"));
				String position = cursor.getString(cursor
						.getColumnIndex("position"));
				String company = cursor.getString(cursor
						.getColumnIndex("company"));
				String department = cursor.getString(cursor
						.getColumnIndex("department"));
				String trade = cursor.getString(cursor
						.getColumnIndex("trade"));
				String industries = cursor.getString(cursor
						.getColumnIndex("industries"));
				String email = cursor.getString(cursor
						.getColumnIndex("email"));
				String fax = cursor.getString(cursor
						.getColumnIndex("fax"));
				String phone = cursor.getString(cursor
						.getColumnIndex("phone"));
				String tel = cursor
						.getString(cursor.getColumnIndex("tel"));
				String area = cursor.getString(cursor
						.getColumnIndex("area"));
				String country = cursor.getString(cursor
						.getColumnIndex("country"));
				String address = cursor.getString(cursor
						.getColumnIndex("address"));
				String zipcode = cursor.getString(cursor
						.getColumnIndex("zipcode"));
				String website = cursor.getString(cursor
						.getColumnIndex("website"));
				String qq = cursor.getString(cursor
						.getColumnIndex("qq"));
				String facebook = cursor.getString(cursor
						.getColumnIndex("facebook"));
				String linkedin = cursor.getString(cursor
						.getColumnIndex("linkdin"));
				Message msg = businessHandler.obtainMessage();
				msg.what = 0;
				Bundle b = new Bundle();
				b.putString("realname", name);
				b.putString("gender", gender);
				b.putString("position", position);
				b.putString("company", company);
				b.putString("department", department);
				b.putString("trade", trade);
				b.putString("industries", industries);
				b.putString("email", email);
				b.putString("fax", fax);
				b.putString("phone", phone);
				b.putString("tel", tel);
				b.putString("area", area);
				b.putString("country", country);
				b.putString("address", address);
				b.putString("zipcode", zipcode);
				b.putString("website", website);
				b.putString("qq", qq);
				b.putString("facebook", facebook);
				b.putString("linkdin", linkedin);
				b.putString("image", imgpath);
				msg.setData(b);
				// sendToTarget queues the message on the main looper, and showBusInfo runs there
				// later, after this method may already have closed the cursor and database. That
				// is why every value is copied into the bundle first.
				msg.sendToTarget();
			}
		}
		cursor.close();
		sqlDB.close();
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and handles messages there; only what 0 is acted on.
	 */
	private Handler businessHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showBusInfo(msg);
			}
		}
	};

	/**
	 * Copies every input field, trimmed, into its mBusiness* string. onClick calls it before
	 * validating, and saveBusinessData calls it again before writing.
	 */
	public void getEditInfo() {
		mBusinessName = mEditName.getText().toString().trim();
		mBusinessPositon = mEditPosition.getText().toString().trim();
		mBusinessCompany = mEditCompany.getText().toString().trim();
		mBusinessDepartment = mEditDepartment.getText().toString().trim();
		mBusinessTrade = mEditTrade.getText().toString().trim();
		mBusinessIndustries = mEditIndustries.getText().toString().trim();
		mBusinessEmail = mEditEmail.getText().toString().trim();
		mBusinessFax = mEditFax.getText().toString().trim();
		mBusinessPhone = mEditPhone.getText().toString().trim();
		mBusinessTel = mEditTel.getText().toString().trim();
		mBusinessArea = mEditArea.getText().toString().trim();
		mBusinessCountry = mEditCountry.getText().toString().trim();
		mBusinessAddress = mEditAddress.getText().toString().trim();
		mBusinessZipCode = mEditZipCode.getText().toString().trim();
		mBusinessWebsite = mEditWebsite.getText().toString().trim();
		mBusinessQQ = mEditQQ.getText().toString().trim();
		mBusinessFaceBook = mEditFaceBook.getText().toString().trim();
		mBusinessLinkedin = mEditLinkedin.getText().toString().trim();
		if (mBusinessName == null || mBusinessTrade == null
				|| mBusinessIndustries == null || mBusinessEmail == null
				|| mBusinessArea == null || mBusinessCountry == null) {
			ToastUtils.showLong(ManualinputActivity.this, "带*号为必填内容！");
		}
	}

	// 名片信息保存到数据库
	public void saveBusinessData() {
		// Refreshes the field strings so the saved values match the current inputs.
		getEditInfo();

		mDbHelp = new DatabaseHelper(ManualinputActivity.this);
		mSqlDb = mDbHelp.getWritableDatabase();
		mValues = new ContentValues();

		// The image path comes from the extras, not from a stored card's image column. other1 and
		// other2 carry the current user's organize and department ids, stored as null when
		// CurrentUserBean had none.
		mValues.put("image", mImgCardPath);
		mValues.put("realname", mBusinessName);
		mValues.put("gender", mNanOrNv);
		mValues.put("position", mBusinessPositon);
		mValues.put("company", mBusinessCompany);
		mValues.put("department", mBusinessDepartment);
		mValues.put("trade", mBusinessTrade);
		mValues.put("industries", mBusinessIndustries);
		mValues.put("email", mBusinessEmail);
		mValues.put("fax", mBusinessFax);
		mValues.put("phone", mBusinessPhone);
		mValues.put("tel", mBusinessTel);
		mValues.put("area", mBusinessArea);
		mValues.put("country", mBusinessCountry);
		mValues.put("address", mBusinessAddress);
		mValues.put("zipcode", mBusinessZipCode);
		mValues.put("website", mBusinessWebsite);
		mValues.put("qq", mBusinessQQ);
		mValues.put("facebook", mBusinessFaceBook);
		mValues.put("linkdin", mBusinessLinkedin);
		mValues.put("other1", mOrganizeId);
		mValues.put("other2", mDepartmentId);
		// A null mUserId means no _bid extra, so a new row is inserted. insert returns -1 on
		// failure and the row id otherwise, so only a positive id shows the success toast. The
		// update branch gets back the number of changed rows, and zero shows the failure toast.
		if (mUserId == null) {
			long result = mSqlDb.insert("BusinessTable", null,
					mValues);
			if (result > 0) {
				ToastUtils.showShort(ManualinputActivity.this,
						getString(R.string.text_business_success_add));
			}
			mDbHelp.close();
		} else {
			long result = mSqlDb.update("BusinessTable", mValues,
					"_bid=?", new String[] { mUserId });
			if (result > 0) {
				Toast.makeText(ManualinputActivity.this, "修改成功!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ManualinputActivity.this, "修改失败!",
						Toast.LENGTH_SHORT).show();
			}
			mDbHelp.close();
		}
	}

	/**
	 * Projection for getBusinessInfo's query; the names must match the column keys written by
	 * saveBusinessData, including linkdin and image.
	 */
	private String[] mBusNotes = { "_bid", "realname",
			"gender", "position", "company",
			"department", "trade", "industries",
			"email", "fax", "phone",
			"tel", "area", "country",
			"address", "zipcode", "website",
			"qq", "facebook", "linkdin",
			"image", };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			startActivity(new Intent(ManualinputActivity.this,
					WelvitraBusCardActivity.class));
			finish();
			break;
		case R.id.right_btn:
			// Six fields are required here: name, position, company, email, phone and address. If
			// any is empty after trimming, nothing is saved and the screen stays open.
			getEditInfo();
			if (!TextUtils.isEmpty(mBusinessName)
					&& !TextUtils.isEmpty(mBusinessPositon)
					&& !TextUtils.isEmpty(mBusinessCompany)
					&& !TextUtils.isEmpty(mBusinessEmail)
					&& !TextUtils.isEmpty(mBusinessPhone)
					&& !TextUtils.isEmpty(mBusinessAddress)) {
				saveBusinessData();
				startActivity(new Intent(ManualinputActivity.this,
						WelvitraBusCardActivity.class));
				finish();
			} else {
				ToastUtils.showLong(ManualinputActivity.this, "带*号为必填!");
			}

			break;
		// Clicks on mRBNan also arrive here and fall to default; the gender itself is recorded by
		// onCheckedChanged.
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stores the visible text of the checked button, not its id, so the saved gender is
		// whatever label the layout shows. An unexpected id falls back to the first button's text.
		switch (checkedId) {
		case R.id.rb_business_nan:
			mNanOrNv = mRBNan.getText().toString();
			break;
		case R.id.rb_business_nv:
			mNanOrNv = mRBNv.getText().toString();
			break;
		default:
			mNanOrNv = mRBNan.getText().toString();
			break;
		}
	}

	/**
	 * Runs card recognition on the image bytes off the UI thread. Back on the UI thread, it writes
	 * the recognized items into the matching fields, with a progress dialog shown in between.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {
		private byte[] data = null;
		private BCR_Service.ResultCard mResultCard;

		public LoadDataTask(byte[] data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(getString(R.string.text_business_distinguish));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A NoClassDefFoundError, as when the recognition library is absent at runtime, is
				// swallowed. mResultCard then stays null, and onPostExecute only dismisses the
				// progress.
				mResultCard = BCR_Service.RecognizeCard(ManualinputActivity.this,
						EhuiName, EHUIPASSWORD, "", data,
						3, true);
			} catch (NoClassDefFoundError e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result shows nothing more, while a result with no items shows the default
			// hint toast.
			if (mResultCard != null) {
				List<BCR_Service.CardItem> lis = mResultCard.getCardItems();
				if (lis != null && lis.size() > 0) {
					for (int i = 0; i < lis.size(); i++) {
						for (BCR_Service.CardItem item : mResultCard.getCardItems()) {
							bean.setImage(mResultCard.getEnhancedBitmapPath());
							String scnContent = item.getData();
							// 按识别出的条目类型填入对应输入框
							switch (item.getType()) {
							// Item types map to fields: 0 name, 4 tel, 5 fax, 6 phone, 7 email, 8
							// website, 9 position, 10 company, 11 address. Other types are
							// ignored, and a later item of the same type overwrites an earlier
							// one.
							case 0:
								bean.setRealname(scnContent);
								mEditName.setText(scnContent);
								mEditName.setSelection(scnContent.length());
								break;
							case 4:
								bean.setTel(scnContent);
								mEditTel.setText(scnContent);
								mEditTel.setSelection(scnContent.length());
								break;
							case 5:
								bean.setFax(scnContent);
								mEditFax.setText(scnContent);
								mEditFax.setSelection(scnContent.length());
								break;
							case 6:
								bean.setPhone(scnContent);
								mEditPhone.setText(scnContent);
								mEditPhone.setSelection(scnContent.length());
								break;
							case 7:
								bean.setEmail(scnContent);
								mEditEmail.setText(scnContent);
								mEditEmail.setSelection(scnContent.length());
								break;
							case 8:
								bean.setWebsite(scnContent);
								mEditWebsite.setText(scnContent);
								mEditWebsite.setSelection(scnContent.length());
								break;
							case 9:
								bean.setPosition(item.getData());
								mEditPosition.setText(item.getData());
								mEditPosition.setSelection(scnContent.length());
								break;
							case 10:
								bean.setCompany(scnContent);
								mEditCompany.setText(scnContent);
								mEditCompany.setSelection(scnContent.length());
								break;
							case 11:
								bean.setAddress(scnContent);
								mEditAddress.setText(scnContent);
								mEditAddress.setSelection(scnContent.length());
								break;
							}
						}
					}
				} else {
					ToastUtils.showLong(ManualinputActivity.this,
							getResources().getString(
									R.string.text_business_default));
				}
			}
		}
	}

	/**
	 * Removes every row of BusinessTable, since a null where clause matches all rows.
	 */
	public void delete() {
		DatabaseHelper helper = new DatabaseHelper(ManualinputActivity.this);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("BusinessTable", null, null);
	}

	/**
	 * Worker thread that only runs getBusinessInfo; super.run then does nothing because the thread
	 * was built without a Runnable.
	 */
	class BusinessThread extends Thread {
		@Override
		public void run() {
			getBusinessInfo();
			super.run();
		}
	}
}
