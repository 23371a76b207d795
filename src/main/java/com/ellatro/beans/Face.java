/*
 * Lazily builds one cached map from face names to drawable ids, pairing two string-array resources
 * by index and resolving each drawable name by reflection.
 */
package com.ellatro.beans;

import android.content.Context;

import com.welvitra.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class Face {
	private static HashMap<String, Integer> faces;
	public final static int facecount = 70;
	// Builds the face-name to drawable-id map once, resolving drawables by name via reflection
	public static HashMap<String, Integer> getfaces(Context context){
		String[] faceNames = context.getResources().getStringArray(R.array.face_name);
		String[] faceDrableNames = context.getResources().getStringArray(R.array.face_drawable_name);
		// Built on the first call only; both arrays need at least facecount entries, or indexing
		// throws.
		if(faces == null){
			faces = new HashMap<String, Integer>();
			for(int i=0;i<facecount;i++){
				Field field;
				// A failed lookup skips that entry, so the map may hold fewer than facecount
				// faces.
				try {
					field = R.drawable.class.getDeclaredField(faceDrableNames[i]);
					int resId=field.getInt(context);
					faces.put(faceNames[i], resId);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		}
		return faces;
	}

}
