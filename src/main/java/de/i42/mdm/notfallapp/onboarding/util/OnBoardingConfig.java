package de.i42.mdm.notfallapp.onboarding.util;

import android.content.Context;

import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.onboarding.R;

public class OnBoardingConfig extends GlobalConfig {

    private static OnBoardingConfig ourInstance;

    /**
     * Lazy singleton without synchronization. The first caller's context is kept, and contexts
     * passed later are ignored.
     */
    public static OnBoardingConfig getInstance(Context context) {
        if(ourInstance == null) {
            ourInstance = new OnBoardingConfig(context);
        }
        return ourInstance;
    }

    private OnBoardingConfig(Context context) {
        super(context);
    }

    /**
     * Get title text resource
     * @return text resource
     */
    public String getItemOnBoardingHeader() {
        return getContext().getResources().getString(R.string.config_item_onboarding_header);
    }

    /**
     * Get content text resource
     * @return text resource
     */
    public String getItemOnBoardingText() {
        return getContext().getResources().getString(R.string.config_item_onboarding_text);
    }

    /**
     * Get index of the onboarding page
     * @return page index
     */
    public String getItemOnBoardingPageIndex() {
        // The page index comes back as the resource string, not parsed to a number.
        return getContext().getResources().getString(R.string.config_item_onboarding_pageindex);
    }

    /**
     * Flag for onboarding background size
     * If TRUE, background will be full screen sized
     * @return boolean flag
     */
    public boolean hasOnBoardingBigBackground() {
        // parseBoolean gives true only for "true" in any letter case; every other value gives
        // false.
        return Boolean.parseBoolean(getContext().getResources().getString(R.string.config_onbaording_big_background));
    }

    /**
     * Flag for showing an pin input within the onboarding
     * @return boolean flag
     */
    public boolean hasOnBoardingWithPinInput() {
        return Boolean.parseBoolean(getContext().getResources().getString(R.string.config_onbaording_with_pin_input));
    }


}
