package com.ellatro.activity;

import com.ellatro.intf.OpenPicModeDAO;

/**
 * 可更换背景图的界面的基类：子类在 openMode 中按所选来源(0 相册，1 拍照)调用 BaseActivity 的
 * startPicture / startCamera，图片经 OnPictureIntentResultListener 回调；来源由 selectGetPicMode 选择
 */
public abstract class ChoseBGActivity extends BaseActivity implements OpenPicModeDAO {
}
