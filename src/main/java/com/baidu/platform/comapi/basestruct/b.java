/*
 * Holds two c_2 values, a and b, created by the constructor and replaceable through the same-named
 * setters.
 */
package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

public class b implements Serializable{


	public c_2 a;
	public c_2 b;

	public b() {
		if(this.a == null){
			this.a = new c_2();
		}

		
		if(this.b == null){
			this.b = new c_2();
		}
	}

	public void a(c_2 first){
		this.a = first;
	}

	public void b(c_2 second){
		this.b = second;
	}

}
