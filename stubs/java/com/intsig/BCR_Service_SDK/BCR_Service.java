// Stand-in for the intsig business-card recognition SDK (BCR_Service): it recognises nothing and
// returns a result with no items, so the app's manual form takes over.
package com.intsig.BCR_Service_SDK;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BCR_Service {

	public static ResultCard RecognizeCard(Context context, String appName, String appKey,
			String userId, byte[] image, int language, boolean saveEnhanced) {
		return new ResultCard();
	}

	public static class ResultCard {
		private final List<CardItem> mItems = new ArrayList<CardItem>();

		public List<CardItem> getCardItems() {
			return mItems;
		}

		/** 没有增强后的图片 */
		public String getEnhancedBitmapPath() {
			return null;
		}
	}

	/** 识别出的一项：条目类型与文字（本替身不产生） */
	public abstract static class CardItem {
		public abstract int getType();

		public abstract String getData();
	}
}
