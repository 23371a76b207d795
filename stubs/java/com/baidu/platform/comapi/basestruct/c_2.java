// Stand-in for the Baidu map SDK's basestruct point class that the app's own
// com.baidu.platform.comapi.basestruct.b holds (two of them); b is Serializable, so this is too.
package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

public class c_2 implements Serializable {
}
