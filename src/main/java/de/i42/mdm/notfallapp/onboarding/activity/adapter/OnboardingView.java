/*
 * Builds one onboarding page view from a map of strings, reading the header, body text and page
 * index under keys that OnBoardingConfig supplies. The page index decides which widgets show. The
 * first page hides the image. The last page shows either a PIN field or the activation text,
 * button and spinner, depending on whether PIN input is configured. Every widget first gets a
 * default visibility, so the later branches only switch on what a given page needs.
 */
package de.i42.mdm.notfallapp.onboarding.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.i42.mdm.notfallapp.onboarding.R;
import de.i42.mdm.notfallapp.onboarding.util.OnBoardingConfig;

import java.util.Map;

public class OnboardingView {

    public static View getView(Context context, ViewGroup container, Map<String, String> itemContent) {
        final OnBoardingConfig onBoardingConfig = OnBoardingConfig.getInstance(context);
        // Page index has the form "position/count"
        String pageString = itemContent.get(onBoardingConfig.getItemOnBoardingPageIndex());
        // The entry must be present and hold integers on both sides of a slash, or split, the
        // array index or parseInt throws; "2/5" gives position 2 and count 5, so the last page is
        // position 4.
        String[] parts = pageString.split("/");
        int position = Integer.parseInt(parts[0]);
        int count = Integer.parseInt(parts[1]);


        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_onboarding, container, false);

        //customize item view

        //default Image
        ViewGroup imageView = (ViewGroup)view.findViewById(R.id.onboardingImageView);
        imageView.setVisibility(View.VISIBLE);
        TextView header = (TextView)view.findViewById(R.id.onboardingHeader);
        header.setText(itemContent.get(onBoardingConfig.getItemOnBoardingHeader()));
        TextView text = (TextView)view.findViewById(R.id.onboardingText);
        text.setText(itemContent.get(onBoardingConfig.getItemOnBoardingText()));
        EditText editText = (EditText)view.findViewById(R.id.onboardingEditText);
        editText.setVisibility(View.GONE);
        Button button = (Button) view.findViewById(R.id.onboardingButton);
        button.setVisibility(View.GONE);
        ProgressBar spinner = (ProgressBar)view.findViewById(R.id.onboardingProgressBar);
        spinner.setVisibility(View.GONE);

        // Specific Onboarding Views
        if (position == 0) {
            // Welcome Item
            imageView.setVisibility(View.GONE);
        } else if (position == count - 1 && onBoardingConfig.hasOnBoardingWithPinInput() ) {
            // Last Item if Activation via Pin only
            editText.setVisibility(View.VISIBLE);
        }

        // This check is separate from the chain above, so it also fires when count is 1: then page
        // 0 loses its image and shows the activation controls.
        if(position == count - 1 && !onBoardingConfig.hasOnBoardingWithPinInput()) {
            // This replaces the text that was set from the map with a fixed resource string.
            text.setText(context.getResources().getString(R.string.item_onboarding_activation_text));
            button.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
        }


        return view;
    }
}
