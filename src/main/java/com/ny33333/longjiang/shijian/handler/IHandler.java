/*
 * Contract for a view-backed handler covering adapter binding, selection, keyword search and
 * loading state.
 */
package com.ny33333.longjiang.shijian.handler;

import android.view.View;

public interface IHandler {

	void setAdapter(View view);

	void setSelection(int pos);

	boolean searchByKeyWord(String keyword);

	boolean isLoading();

}
