/*
 * Builds the navigation drawer entries for this app on request. One entry opens the personal data
 * screen, and five entries open MenuWebTextActivity. Each of those five passes a header string and
 * a raw text resource id as intent extras. The extra key names come from the shared config, so all
 * five use the same pair of keys. A new list is returned on every call, in the order the items are
 * added.
 */
package de.i42.notfallapp.europa.menu;

import android.content.Context;
import android.content.Intent;

import de.i42.mdm.notfallapp.core.activity.MenuWebTextActivity;
import de.i42.mdm.notfallapp.core.activity.PersonalDataActivity;
import de.i42.mdm.notfallapp.core.menu.DrawerNavigationItem;
import de.i42.mdm.notfallapp.core.menu.DrawerNavigationItemProvider;
import de.i42.mdm.notfallapp.core.util.Config;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.notfallapp.europa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Drawer navigation item provider.
 */
public class DrawerNavigationItemProviderImpl implements DrawerNavigationItemProvider {

    @Override
    public List<DrawerNavigationItem> getMenuList(Context context) {

        List<DrawerNavigationItem> menuItems = new ArrayList<>();

        // These six counters, 0 through 5, are passed positionally into the three int slots of
        // each DrawerNavigationItem; for example, personal data gets 0, 0, 1 and imprint gets 5,
        // 5, 2.
        int menuIconNotesVisibility = 0;
        int menuIconInfoVisibility = 1;
        int menuIconGroupVisibility = 2;
        int menuIconLegalVisibility = 3;
        int menuIconBeaconVisibility = 4;
        int menuIconIotSwitchVisibility = 5;

        // The config supplies only the extra key names here, not any menu content.
        Config config = GlobalConfig.getInstance(context);

        Intent personalDataIntent = new Intent(context, PersonalDataActivity.class);
        // The personal data entry carries no extras, and like every other entry here it ends with
        // an empty string.
        DrawerNavigationItem personalDataNavItem = new DrawerNavigationItem(
                context.getString(R.string.nav_personal_data),
                personalDataIntent,
                menuIconNotesVisibility,
                menuIconNotesVisibility,
                menuIconInfoVisibility, "");
        menuItems.add(personalDataNavItem);

        Intent hintsIntent = new Intent(context, MenuWebTextActivity.class);
        // The header text is resolved to a string now, while the body is passed only as a raw
        // resource id for the receiving screen to load.
        hintsIntent.putExtra(config.getExtraMenuHeader(), context.getString(R.string.menu_hints_and_tips));
        hintsIntent.putExtra(config.getExtraMenuTextResource(), R.raw.tips_and_tricks);
        DrawerNavigationItem viewTermsOfUse = new DrawerNavigationItem(context.getResources().getString(R.string.nav_hints_and_tips), hintsIntent, menuIconInfoVisibility, menuIconInfoVisibility, menuIconGroupVisibility, "");
        menuItems.add(viewTermsOfUse);

        Intent termsIntent = new Intent(context, MenuWebTextActivity.class);
        termsIntent.putExtra(config.getExtraMenuHeader(), context.getString(R.string.menu_terms_of_use));
        termsIntent.putExtra(config.getExtraMenuTextResource(), R.raw.terms_of_use);
        // From this entry on, the third int slot is always 2, so only the first two slots differ
        // among the remaining items.
        DrawerNavigationItem viewTermsOfUseItem = new DrawerNavigationItem(context.getResources().getString(R.string.nav_terms_of_use), termsIntent, menuIconGroupVisibility, menuIconGroupVisibility, menuIconGroupVisibility, "");
        menuItems.add(viewTermsOfUseItem);

        Intent legalIntent = new Intent(context, MenuWebTextActivity.class);
        legalIntent.putExtra(config.getExtraMenuHeader(), context.getString(R.string.menu_legal));
        legalIntent.putExtra(config.getExtraMenuTextResource(), R.raw.legal);
        DrawerNavigationItem legalItem = new DrawerNavigationItem(context.getResources().getString(R.string.nav_legal), legalIntent, menuIconLegalVisibility, menuIconLegalVisibility, menuIconGroupVisibility, "");
        menuItems.add(legalItem);

        Intent aboutUsIntent = new Intent(context, MenuWebTextActivity.class);
        aboutUsIntent.putExtra(config.getExtraMenuHeader(), context.getString(R.string.menu_about_us_title));
        aboutUsIntent.putExtra(config.getExtraMenuTextResource(), R.raw.about_us);
        DrawerNavigationItem aboutUsItem = new DrawerNavigationItem(context.getResources().getString(R.string.nav_about), aboutUsIntent, menuIconBeaconVisibility, menuIconBeaconVisibility, menuIconGroupVisibility, "");
        menuItems.add(aboutUsItem);

        Intent imprintIntent = new Intent(context, MenuWebTextActivity.class);
        imprintIntent.putExtra(config.getExtraMenuHeader(), context.getString(R.string.menu_imprint_title));
        imprintIntent.putExtra(config.getExtraMenuTextResource(), R.raw.imprint);
        DrawerNavigationItem imprintItem = new DrawerNavigationItem(context.getResources().getString(R.string.nav_imprint), imprintIntent, menuIconIotSwitchVisibility, menuIconIotSwitchVisibility, menuIconGroupVisibility, "");
        menuItems.add(imprintItem);

        // The result is personal data, hints and tips, terms of use, legal, about us, then
        // imprint.
        return menuItems;
    }
}
