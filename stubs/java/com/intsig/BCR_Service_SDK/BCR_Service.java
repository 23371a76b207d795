// Stand-in for the intsig business-card recognition SDK (BCR_Service): it recognises nothing and
// returns a result with no items, so the app's manual form takes over.
package com.intsig.BCR_Service_SDK;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BCR_Service {

	public static ResultCard RecognizeCard(Context context, String appName, String appKey,
			String userId, byte[] image, int language, boolean saveEnhanced) {
		return new ResultCard(new ArrayList<CardItem>(), null);
	}

	public static class ResultCard {
		private final List<CardItem> mItems;
		private final String mEnhancedBitmapPath;

		ResultCard(List<CardItem> items, String enhancedBitmapPath) {
			mItems = items;
			mEnhancedBitmapPath = enhancedBitmapPath;
		}

		public List<CardItem> getCardItems() {
			return mItems;
		}

		public String getEnhancedBitmapPath() {
			return mEnhancedBitmapPath;
		}
	}

	public static class CardItem {
		private final int mType;
		private final String mData;

		CardItem(int type, String data) {
			mType = type;
			mData = data;
		}

		public int getType() {
			return mType;
		}

		public String getData() {
			return mData;
		}
	}
}
