/*
 * Empty subclass of the support-library Fragment that adds no behaviour.
 */
package com.go.map.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
