package com.flyco.tablayout.b;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Adds every fragment to one container and keeps exactly one visible. d holds the shown index.
 */
public final class a_2 {

	private FragmentManager a;

	private int d;
	private int b;
	private ArrayList<Fragment> c;

	/**
	 * 构造方法
	 **/
	public a_2(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
		this.a = fragmentManager;
		this.b = containerId;
		this.c = fragments;
		a();
	}

	private void a() {
		// Each fragment is added and hidden in its own commit. With an empty list, c() later
		// throws.
		for (Fragment fragment : c) a.beginTransaction().add(b, fragment).hide(fragment).commit();
		a(0);
	}

	/**
	 * Commits one transaction per fragment. An out-of-range tab hides all of them but is still
	 * stored in d.
	 */
	public final void a(int tab) {
		for (int i = 0; i < c.size(); i++) {
			FragmentTransaction ft = a.beginTransaction();
			Fragment fragment = c.get(i);
			if (i == tab) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		d = tab;
	}

	private int b() {
		return d;
	}

	private Fragment c() {
		return c.get(d);
	}

}
