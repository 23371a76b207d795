package com.ellatro.utils;

/**
 * 常量
 */
public class EhuiConstant {
	/** 应用在SD卡上的目录 */
	public static final String EHUI_DIR = Utils.getSDCardDir() + "ehui_common/";
	/** 拍照时相机写入的照片文件 */
	public static final String EHUI_CAMERA_PIC = EHUI_DIR + "camera.jpg";
}
