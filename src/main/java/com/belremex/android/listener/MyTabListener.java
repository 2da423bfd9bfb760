/*
 * Tab listener that creates its fragment on the tab's first selection and adds it to the
 * activity's content area. After that, it attaches or detaches that same instance as the tab is
 * selected or unselected.
 */
package com.belremex.android.listener;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

public class MyTabListener<T extends Fragment> implements ActionBar.TabListener{   
    private Fragment fragment;   
    
    private final Class<T> fragmentClass;          
    private final Activity activity;   
       
    public MyTabListener(Activity activity, Class<T> fragmentClass) {   
    	this.activity = activity;   
        this.fragmentClass = fragmentClass;   
    }
       
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {   
        // The fragment is built and added only once, so each later selection reattaches the same
        // instance.
        if (this.fragment == null) {   
        	fragment = Fragment.instantiate(activity, fragmentClass.getName());   
        	ft.add(android.R.id.content, fragment, null);
        }   
        ft.attach(fragment);
    }
       
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {   
        if (fragment != null) {
        	// Detaching instead of removing keeps the instance in the fragment manager, so
        	// onTabSelected can attach it again.
        	ft.detach(fragment);
        }   
    }
       
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {   
    }
}
