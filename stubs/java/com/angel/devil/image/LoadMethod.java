// Replacement for com.angel.devil's LoadMethod (not served by any registry): how AsyncImageView
// turns a path into a Bitmap; it runs off the main thread.
package com.angel.devil.image;

import android.graphics.Bitmap;

public interface LoadMethod {

	Bitmap load(String path);
}
