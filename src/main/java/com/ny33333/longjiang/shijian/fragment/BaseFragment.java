/*
 * Empty Fragment subclass that adds nothing to the support library Fragment.
 */
package com.ny33333.longjiang.shijian.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
