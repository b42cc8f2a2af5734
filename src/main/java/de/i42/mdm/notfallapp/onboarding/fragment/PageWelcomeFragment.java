/*
 * A static onboarding page that inflates the welcome layout into the container without attaching
 * it, and keeps no state or listeners of its own.
 */
package de.i42.mdm.notfallapp.onboarding.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.i42.mdm.notfallapp.onboarding.R;

public class PageWelcomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_page_welcome, container, false);
        return rootView;
    }


}
