/*
 * Wraps every subclass layout inside a shared drawer layout that has a toolbar, a burger button
 * and a navigation drawer on the end edge. onCreate installs the base layout and looks up its
 * views. After that, each setContentView or addContentView call from a subclass is placed into the
 * content container. The drawer menu is rebuilt from DrawerNavigationItemProviderImpl in onCreate,
 * on a burger click and whenever the drawer opens. The selection listener searches the stored item
 * list by tag to start the matching activity.
 */
package de.i42.notfallapp.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import de.i42.mdm.notfallapp.core.menu.DrawerNavigationItem;
import de.i42.mdm.notfallapp.core.util.CustomTypefaceSpan;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.SoftNavigationHelper;
import de.i42.notfallapp.europa.R;
import de.i42.notfallapp.europa.menu.DrawerNavigationItemProviderImpl;

import java.util.List;

/**
 * Basisklasse, in der die Navigationsleiste als Drawer enthalten ist. Diese Basisklasse
 * übernimmt die Erstellung der Navigationselemente in der Navigationsleiste und ist dafür
 * vorgesehen, ein anderes Layout überschreiben werden zu können.
 */
public abstract class BaseDrawerActivity extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Click handler for action bar views; only the burger button is handled, by rebuilding the
     * menu and then opening or closing the drawer. Nothing in this class calls it directly.
     */
    @SuppressWarnings("unused")
    public void onActionBarClickEvent(View view){
        int viewId = view.getId();

        switch (viewId) {
            case R.id.base_actionbar_drawer_burger: {
                buildDrawerNavigationItems();
                toggleDrawer();
            } break;
            default: break;
        }
    }


    DrawerLayout drawerLayout;
    NavigationView drawerNavigationView;
    RelativeLayout contentContainer;
    Toolbar toolbar;
    ImageButton burgerMenuButton;


    /**
     * Filled by buildDrawerNavigationItems; the selection listener searches it by tag, so it must
     * hold the same items that were added to the menu.
     */
    List<DrawerNavigationItem> drawerNavigationItems;

    private NavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            int id = menuItem.getItemId();

            // finde das passende Navigationselement, das selektiert wurde
            for (DrawerNavigationItem tmpItem : drawerNavigationItems) {
                // Menu item ids were set to the item tags when the menu was built, so an id
                // matches a tag; each matching item starts its intent and toggles the drawer.
                if (tmpItem.getTag() == id) {
                    // starte die Activity
                    Intent intent = tmpItem.getIntent();
                    startActivity(intent);
                    // Drawer schließen
                    toggleDrawer();
                }
            }

            // Returning true tells NavigationView to show the item as selected.
            return true;
        }
    };

    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View view, float v) {
            // part of interface
        }

        @Override
        public void onDrawerOpened(View view) {
            // Rebuilding on every open keeps the menu in step with whatever the provider returns
            // at that moment.
            buildDrawerNavigationItems();
        }

        @Override
        public void onDrawerClosed(View view) {
             // part of interface
        }

        @Override
        public void onDrawerStateChanged(int i) {
             // part of interface
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the inherited setContentView directly, because this class's overrides forward into
        // contentContainer, which is still null here and would throw.
        BaseDrawerActivity.super.setContentView(R.layout.activity_base_drawer);

        drawerLayout = (DrawerLayout) findViewById(R.id.base_drawler_layout);
        drawerNavigationView = (NavigationView) findViewById(R.id.base_drawer_navigation_view);
        contentContainer = (RelativeLayout) findViewById(R.id.base_content_container);
        toolbar = (Toolbar) findViewById(R.id.base_actionbar_drawer);
        burgerMenuButton = (ImageButton) findViewById(R.id.base_actionbar_drawer_burger);

        RelativeLayout drawerHeaderLayout = (RelativeLayout) drawerNavigationView.inflateHeaderView(R.layout.drawler_header);

        // register listener implementation
        drawerLayout.addDrawerListener(drawerListener);
        drawerNavigationView.setNavigationItemSelectedListener(navigationItemSelectedListener);

        // When a soft navigation bar is present, the bottom margin of the logo container is set
        // from a dimension resource; the cast requires the container's parent to be a FrameLayout.
        if (SoftNavigationHelper.isNavigationBarAvailable()){
            // Berechne absoluten Wert für margin bottom
            int marginBottom = (int) getResources().getDimension(R.dimen.drawer_bottom_logo_container_margin_bottom);
            LinearLayout logoContainer = (LinearLayout) findViewById(R.id.base_drawer_bottom_water_logo_container);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logoContainer.getLayoutParams();
            params.setMargins(0,0,0, marginBottom);
            logoContainer.setLayoutParams(params);
        }

        // Navigationsleiste mit Inhalten füllen
        buildDrawerNavigationItems();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {

            } break;
        }
        // The home case adds nothing, so every item still reaches the superclass handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Füllt die Navigationsleiste mit den enthaltenen Elementen
     */
    private void buildDrawerNavigationItems() {
        // Resources.getColor(int, Theme) exists from API 23; older devices use the single-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            drawerNavigationView.setBackgroundColor(getResources().getColor(R.color.colorWhite, null));
        } else {
            drawerNavigationView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        // Clearing first is required because this runs on create, on each burger click and on each
        // drawer open; without it, every run would append another copy of all items.
        drawerNavigationView.getMenu().clear();
        DrawerNavigationItemProviderImpl navigationMenuProvider = new DrawerNavigationItemProviderImpl();
        // beziehe Menuitems für Navigationsleiste
        drawerNavigationItems = navigationMenuProvider.getMenuList(this);

        // jeden Menuitem dem NavigationMenu hinzufügen
        for (DrawerNavigationItem tmpItem : drawerNavigationItems) {
            // Group 0; the item id is set to the tag so that selections can be matched back; the
            // order comes from getSort, so the menu sorts by that value rather than by list
            // position.
            MenuItem newlyCreatedItem = drawerNavigationView.getMenu().add(0, tmpItem.getTag(), tmpItem.getSort(), tmpItem.getTitle());
            applyFontToMenuItem(newlyCreatedItem);
        }
    }

    /**
     * Öffnet den Drawer, wenn er geschlossen ist und umgekehrt
     */
    private void toggleDrawer() {
        // The drawer sits at the END edge, so both the check and the open or close use
        // GravityCompat.END.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Initialisiert die Einstellung der Schriftgröße und -farbe in der Navigationsleiste
     *
     * @param menuItem MenuItem
     */
    private void applyFontToMenuItem(MenuItem menuItem) {
        Typeface font = Typeface.createFromAsset(getAssets(), GlobalConfig.getInstance(this).getPrimaryFont());
        SpannableString mNewTitle = new SpannableString(menuItem.getTitle());
        // All three spans cover the whole title from 0 to its length; for example, a 10-character
        // title gets the font, 1.25x size and the primary colour on characters 0 to 9.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mNewTitle.setSpan(new RelativeSizeSpan(1.25f), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int primaryColor = ContextCompat.getColor(this, de.i42.libapi.R.color.colorPrimary);
        mNewTitle.setSpan(new ForegroundColorSpan(primaryColor), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(mNewTitle);
    }


    /**
     * Der "Burgerbutton" der Actionbar wird ausgeblendet
     */
    public void hideBurgerMenuButton() {
        burgerMenuButton.setVisibility(View.GONE);
    }

    /**
     * Der "Burgerbutton" der Actionbar wird dargestellt
     */
    public void showBurgerMenuButton() {
        burgerMenuButton.setVisibility(View.VISIBLE);
    }


    /** @{
     * Folgende Override-Methoden dienen dazu, die "Eltern"-Aktivity transparent für Kindklassen zu halten
     * @param layoutResID Ressource ID
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root means the layout's own root attributes are not turned into
        // layout params; the default MATCH_PARENT params are used instead.
        this._setContentView(LayoutInflater.from(this).inflate(layoutResID, null), getDefaultLayoutParams());
    }

    @Override
    public void setContentView(View view) {
        this._setContentView(view, getDefaultLayoutParams());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this._setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Added content goes into the same container as setContentView instead of being layered
        // over the window content.
        this._setContentView(view, params);
    }


    /**
     * Das view, welches in dieser activity geladen werden soll, wird in den tag gehangen, in den
     * der Content "eingeflanscht" wird.
     * @param view View
     * @param params ViewGroup LayoutParams
     * @throws NullPointerException Throwable
     */
    private void _setContentView(View view, ViewGroup.LayoutParams params) {
        if(this.contentContainer != null) {
            // Views are added, not replaced, so calling setContentView twice leaves both views in
            // the container.
            this.contentContainer.addView(view, params);
        } else {
            // Fails fast when a subclass sets content before super.onCreate, because
            // contentContainer is only assigned there.
            throw new NullPointerException("BaseDrawerActivity: 'contentContainer' is NULL. You need to call BaseDrawerActivity.onCreate() first, before you can do any layout changes.");
        }
    }

    /**
     * siehe
     * <p>
     *     {@link ActionBar.LayoutParams}
     * </p>
     * @return (Default-) LayoutParams
     */
    private ViewGroup.LayoutParams getDefaultLayoutParams() {
        // ActionBar.LayoutParams extends ViewGroup.MarginLayoutParams, so it is accepted as
        // generic params that fill the container in both directions.
        return new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
    }
    //** @}

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the label was given as a literal string, in which case
        // nonLocalizedLabel holds it; otherwise the resource is resolved for the current locale.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }
}
