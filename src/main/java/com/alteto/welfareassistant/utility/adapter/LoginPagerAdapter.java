/*
 * Supplies the three login pages of a fragment pager: position 0 is the medical-center login, 1
 * the doctor login and 2 the insurance login, each made fresh through newInstance. setPrimaryItem
 * records the page currently shown in currentFragment so other code can reach the visible
 * fragment.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alteto.welfareassistant.activity.LoginPage.DoctorLoginFragment;
import com.alteto.welfareassistant.activity.LoginPage.InsuranceLoginFragment;
import com.alteto.welfareassistant.activity.LoginPage.MedicalCenterLoginFragment;

public final class LoginPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public LoginPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final Fragment getItem(int position) {
        if (position == 0) {
            return MedicalCenterLoginFragment.newInstance();
        }
        if (position == 1) {
            return DoctorLoginFragment.newInstance();
        }
        // Any position outside 0 to 2 yields null; getCount keeps the pager within that range.
        if (position != 2) {
            return null;
        }
        return InsuranceLoginFragment.newInstance();
    }

    @Override
    public final int getCount() {
        return 3;
    }

    /**
     * The page last made primary; null until the pager first calls setPrimaryItem.
     */
    public Fragment currentFragment;

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (this.currentFragment != object) {
            this.currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

}
