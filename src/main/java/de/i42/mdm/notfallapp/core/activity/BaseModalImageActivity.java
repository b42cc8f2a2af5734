/*
 * Provides a modal activity shell with a toolbar, a close button, a search view and a content
 * container, and places every subclass layout inside that container. onCreate inflates the fixed
 * shell layout, looks up its views and hides the search view. All setContentView and
 * addContentView overloads are overridden to add views to the container instead of replacing the
 * window content. Subclasses therefore must call super.onCreate before setting their own layout,
 * or the container is still null and the call throws.
 */
package de.i42.mdm.notfallapp.core.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import de.i42.mdm.notfallapp.core.R;

public class BaseModalImageActivity extends AppCompatActivity {
    Toolbar toolbar;
    RelativeLayout contentContainer;
    ImageButton closeButton;

    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Goes through super on purpose, because this class's own override would add into
        // contentContainer, which is still null here and would throw.
        super.setContentView(R.layout.activity_base_image_modal);

        toolbar = (Toolbar) this.findViewById(R.id.base_actionbar_close);
        contentContainer = (RelativeLayout) this.findViewById(R.id.base_modal_content_container);
        closeButton = (ImageButton) this.findViewById(R.id.base_modal_button_close);
        searchView = (SearchView) this.findViewById(R.id.base_modal_search_view);
        // The search view starts hidden; subclasses call showSearchView to expose it.
        hideSearchView();

        setSupportActionBar(toolbar);
        // setSupportActionBar just installed the toolbar, so getSupportActionBar returns it here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Public with a single View parameter so it can serve as a layout click handler; only the
     * close button's id reacts, and any other view is ignored.
     */
    public void onActionBarClickEvent(View view) {
        if (view.getId() == R.id.base_modal_button_close) {
            this.onCloseButtonClicked();
        }
    }

    private void onCloseButtonClicked() {
        this.finish();
    }

    public void showCloseButton() {
        this.closeButton.setVisibility(View.VISIBLE);
    }

    public void hideCloseButton() {
        this.closeButton.setVisibility(View.GONE);
    }

    public void showSearchView() {
        this.searchView.setVisibility(View.VISIBLE);
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public void hideSearchView() {
        this.searchView.setVisibility(View.GONE);
    }

    public void setSearchViewListener(SearchView.OnQueryTextListener onQueryTextListener) {
        // Guards against being called before onCreate has looked up the view.
        if(searchView != null) {
            searchView.setOnQueryTextListener(onQueryTextListener);
        }
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * Override methods from AppCompatActivity to force parent to use a specific ContentView.
     * ---------------------------------------------------------------------------------------------
     */

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null root, so the layout's own root params are not applied; the default
        // match-parent params are used instead.
        _setContentView(LayoutInflater.from(this).inflate(layoutResID, null), this.getDefaultLayoutParams());
    }

    @Override
    public void setContentView(View view) {
        _setContentView(view, this.getDefaultLayoutParams());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        _setContentView(view, params);
    }

    /**
     * Unlike the framework behaviour, this adds into the container as well, so it acts like
     * setContentView with explicit params.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        _setContentView(view, params);
    }

    private ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Each call appends and never removes, so calling setContentView twice leaves both views
     * stacked in the container.
     */
    private void _setContentView(View view, ViewGroup.LayoutParams params) {
        if(contentContainer != null) {
            contentContainer.addView(view, params);
        }
        else {
            // Reached only when contentContainer is null, which happens before onCreate has run.
            throw new NullPointerException("BaseDrawerActivity: 'contentContainer' is NULL. " +
                    "You need to call BaseDrawerActivity.onCreate() first, before you can do any layout changes.");
        }
    }
}
