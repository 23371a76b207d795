/*
 * Shows a grid of the applications the server lists for the current user, and opens the matching
 * screen when one is tapped. initData clears the shared list and calls getFunctionList. Its
 * asynchronous handler parses the JSON reply into Function items, then binds them to the grid
 * through a FunctionAdapter or shows a no-result label. onItemClick finds the tapped item by
 * position in that same list and passes it to openFunction, which picks a target by comparing the
 * item's title with localized string resources. Two titles launch separate installed apps by
 * explicit component and fall back to an install prompt through functionInstall when the launch
 * fails.
 */
package com.ellatro.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ellatro.activity.BusinessCardActivity;
import com.ellatro.activity.ChatListActivity;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.activity.WelvitraApproveActivity;
import com.ellatro.activity.WelvitraDocActivity;
import com.ellatro.activity.WelvitraEmailActivity;
import com.ellatro.activity.WelvitraMeetSumActivity;
import com.ellatro.activity.WelvitraTaskActivity;
import com.ellatro.activity.MenuActivity;
import com.ellatro.activity.SignActivity;
import com.ellatro.adapter.FunctionAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.Function;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.residemenu.ResideMenu;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.activity.CaptureActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能
 */
public class FunctionFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private View mFunctionView;
    private GridView mGvFunction;
    /**
     * Filled by the response handler and read by onItemClick; the adapter is given this same list,
     * so grid positions index it directly.
     */
    private List<Function> mFunctionItems = new ArrayList<Function>();
    private FunctionAdapter mAdapter;
    /**
     * Rebuilt on every functionInstall call; only the latest builder is kept.
     */
    private AlertDialog.Builder mInstallDialog;
    private TextView mNoresult;

    private TextView mTextMenu;
    private ResideMenu resideMenu;

    private TextView mTextTitle;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        mFunctionView = inflater.inflate(R.layout.function, null);
        mTextMenu = (TextView) mFunctionView.findViewById(R.id.left_btn);
        // The left title button is hidden, yet it keeps its background and click listener, so it
        // would open the side menu if it were shown again.
        mTextMenu.setVisibility(View.GONE);

        mTextMenu.setBackgroundResource(R.drawable.titlebar_menu_selector);
        mTextMenu.setOnClickListener(this);

        mNoresult = (TextView) mFunctionView.findViewById(R.id.text_no_result);
		/* 取得侧滑栏对象，对滑动菜单进行设置 */
        MenuActivity parentActivity = (MenuActivity) getActivity();
        resideMenu = parentActivity.getResideMenu();

        mTextTitle = (TextView) mFunctionView
                .findViewById(R.id.title_tv);
        mTextTitle.setVisibility(View.VISIBLE);
        mTextTitle.setText(getString(R.string.wei_function));

        mGvFunction = (GridView) mFunctionView.findViewById(R.id.gv_function);
        mGvFunction.setOnItemClickListener(this);
        return mFunctionView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Clearing first stops a repeated initData from appending a second copy of the items.
        mFunctionItems.clear();
        getFunctionList();
    }

    public void getFunctionList() {
        RequestParams params = new RequestParams();
        // The three ids come from the current-user singleton and are sent as query parameters.
        params.put("userid", CurrentUserBean.getInstance().userID);
        params.put("organizeid", CurrentUserBean.getInstance().organizeid);
        params.put("departid", CurrentUserBean.getInstance().departid);
        String baseURL = "http://service.example/api/mobile/ucenter/getAppList";
        LogUtil.d(baseURL + "?" + params.toString());
        EhuiApplication.client.get(baseURL, params,
                new AsyncHttpResponseHandler() {
                    // Starts at -1, so an empty body, a failure or an unparsable reply leaves it
                    // unequal to 1, which onFinish treats as no result.
                    private int resultcode = -1;

                    @Override
                    public void onStart() {
                        super.onStart();
                        Utils.showProgress(getActivity());
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        LogUtil.d("back: " + content);
                        // An empty body skips parsing entirely and leaves resultcode at -1.
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                resultcode = jsonObject.getInt("result");
                                // Only a result of 1 reads the applications array; a reply of
                                // {"result":0} adds nothing and later shows the no-result label.
                                if (1 == resultcode) {

                                    JSONArray appArray = jsonObject
                                            .getJSONArray("applications");
                                    for (int i = 0; i < appArray.length(); i++) {
                                        JSONObject appObj = appArray
                                                .getJSONObject(i);
                                        Function f = new Function();
                                        f.setTitle(appObj.getString("appname"));
                                        f.setImageUrl(appObj
                                                .getString("headimage"));
                                        f.setId(appObj.getString("id"));
                                        // getString and getInt throw JSONException when a key is
                                        // missing or has the wrong type, which stops the loop at
                                        // that entry; items added before it stay in the list.
                                        f.setStatus(appObj.getInt("status"));
                                        mFunctionItems.add(f);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Progress is hidden here and again in onFinish, and the toast
                                // reuses the network-exception message for a parse problem.
                                Utils.dismissProgress();
                                ToastUtils.showLong(
                                        getActivity(),
                                        getResources().getString(
                                                R.string.text_neet_netexception));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // A failure only hides the progress; resultcode stays -1, so onFinish
                        // shows the no-result label.
                        Utils.dismissProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The grid is bound or the label is shown in this one place; a result of 1
                        // with an empty applications array hides the label and binds an empty
                        // grid.
                        Utils.dismissProgress();
                        if (1 == resultcode) {
                            mNoresult.setVisibility(View.GONE);
                            // A new adapter is built on each response, over the shared list.
                            mAdapter = new FunctionAdapter(getActivity(),
                                    mFunctionItems);
                            mGvFunction.setAdapter(mAdapter);
                        } else {
                            mNoresult.setVisibility(View.VISIBLE);
                        }
                    }

                });
    }


    private void openFunction(Function f) {
        if (null != f) {
            // Branches that set intent are started by the single startActivity at the end;
            // branches that start something themselves leave it null, so nothing is started twice.
            Intent intent = null;
            String title = f.getTitle();
            // Matching uses the title text against localized strings, so a server name that
            // differs from the string resource matches no branch, and nothing opens.
            if (title.equals(getString(R.string.sign_in))) {
                intent = new Intent(getActivity(), SignActivity.class);
            } else if (title.equals(getString(R.string.meeting))) {
                intent = new Intent(getActivity(), ChatListActivity.class);
                // The meeting entry reuses ChatListActivity and passes type 2 as an extra.
                intent.putExtra("type", 2);
            } else if (title.equals(getString(R.string.ehui_sweep))) {
                Intent openCameraIntent = new Intent(getActivity(),
                        CaptureActivity.class);
                // The scanner is started for a result with request code 1009 instead of through
                // intent, so the final startActivity is skipped for this branch.
                startActivityForResult(openCameraIntent,
                        1009);
            } else if (title.equals(getString(R.string.text_business))) {
                intent = new Intent(getActivity(), BusinessCardActivity.class);
            } else if (title.equals(getString(R.string.text_task))) {
                intent = new Intent(getActivity(), WelvitraTaskActivity.class);
            } else if (title.equals(getString(R.string.text_meet_sum))) {
                intent = new Intent(getActivity(), WelvitraMeetSumActivity.class);
            } else if (title.equals(getString(R.string.text_approve))) {
                intent = new Intent(getActivity(), WelvitraApproveActivity.class);
            } else if (title.equals(getString(R.string.text_email))) {
                intent = new Intent(getActivity(), WelvitraEmailActivity.class);
            } else if (title.equals(getString(R.string.doc))) {
                intent = new Intent(getActivity(), WelvitraDocActivity.class);

            } else if (title.equals(getString(R.string.action_bar))) {
                // 启动外部应用，未安装时提示下载
                try {
                    Intent mIntent = new Intent();
                    // NEW_TASK starts the other application in its own task.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName comp = new ComponentName(
                            "com.doit.ehui.activities",
                            "com.doit.ehui.activities.WelcomeActivity");
                    mIntent.setComponent(comp);
                    mIntent.setAction("android.intent.action.VIEW");
                    // If the explicit component is not installed, startActivity throws
                    // ActivityNotFoundException, which is turned into an install prompt with a
                    // download address.
                    startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    functionInstall("http://download.example/app/");
                }
            } else if (title.equals(getString(R.string.ehui_cloud))) {
                try {
                    Intent mIntent = new Intent();
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName comp = new ComponentName(
                            "com.ellatro.common.enterprise.cloudcommon",
                            "com.ellatro.common.activities.WelcomePageActivity");
                    mIntent.setComponent(comp);
                    mIntent.setAction("android.intent.action.VIEW");
                    startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    // Same pattern as the previous branch, with a different component and download
                    // address.
                    functionInstall("http://cloud.example/ecloud/");
                }
            }

            if (null != intent) {
                startActivity(intent);
            }
        }
    }


    public void functionInstall(String appUri) // 提示安装并跳转到下载地址
    {
        // appUri is captured by the positive-button listener below, so Java requires that it is
        // never reassigned in this method.
        mInstallDialog = new AlertDialog.Builder(mContext, R.style.DialogStyle)
                .setTitle(getString(R.string.function_install_tips1))
                .setMessage(getString(R.string.function_install_tips2) + appUri);
        mInstallDialog.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming opens the download address with ACTION_VIEW and leaves the
                        // choice of handler to the system.
                        Uri uri = Uri.parse(appUri);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                });
        // A null listener makes Cancel simply close the dialog.
        mInstallDialog.setNegativeButton(getString(R.string.cancel), null);
        mInstallDialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Opens the side menu taken from the host activity in initView, passing 0 as its
                // argument.
                resideMenu.openMenu(0);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position comes from the grid whose adapter wraps mFunctionItems, so it indexes the same
        // list.
        Function f = mFunctionItems.get(position);
        openFunction(f);
    }
}
