/*
 * Supplies the fragment pages of a pager, choosing the set by type: "Doctors", "Pills", or any
 * other value, each with three positions and CommentsFragment first. instantiateItem and
 * destroyItem keep a SparseArray of the fragments that currently exist. getFirstFragment reads
 * that array to reach page 0.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.CommentsFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.DozesFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.InquiryFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.NearbyPlacesFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.PlacesFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.ServicesFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.ServicesFragment2;

public final class MedicalRecordsPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Holds only pages that are currently instantiated; destroyItem removes entries, so lookups
     * return null for pages the state adapter has released.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Returned as-is by getCount; getItem builds fragments only for positions 0 to 2.
     */
    private int pageCount;
    private String type;

    public MedicalRecordsPagerAdapter(FragmentManager fragmentManager, int pageCount, String type)
    {
        super(fragmentManager);
        this.pageCount = pageCount;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position)
    {
        // type must be non-null because equals is called on it.
        if (type.equals("Doctors"))
        {
            switch (position)
            {
                case 0:
                    return new CommentsFragment();
                case 1:
                    return new ServicesFragment();
                case 2:
                    return new NearbyPlacesFragment();
            }
        } else if (type.equals("Pills"))
        {
            switch (position)
            {
                case 0:
                    return new CommentsFragment();
                case 1:
                    return new InquiryFragment();
                case 2:
                    return new DozesFragment();
            }
        } else
        {
            switch (position)
            {
                case 0:
                    return new CommentsFragment();
                case 1:
                    return new ServicesFragment2();
                case 2:
                    return new PlacesFragment();
            }
        }

        // Reached for any position outside 0 to 2.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // super can return a fragment restored from saved state instead of calling getItem.
        // Recording it here, rather than in getItem, stores the instance that is actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }


    public Fragment getFirstFragment()
    {
        // Null until page 0 has been instantiated, and null again after it is destroyed.
        return fragments.get(0);
    }


    @Override
    public int getCount()
    {

        return pageCount;
    }


}
