/*
 * An empty support Fragment with no view or behaviour of its own.
 */
package com.ny33333.longjiang.shijian.fragment;

import android.support.v4.app.Fragment;

public class NullFragment extends Fragment{
	
	public NullFragment(){
		
	}
}
