/*
 * Calls core library parts directly and checks what they show or return under Robolectric. The
 * parts are MenuTextActivity, three list fragment bases, DefaultListAdapter's position mapping,
 * ZipHelper, CurrentCountry, LanguageHelper and Navigation. Fragments are attached through host,
 * which gives each a fresh FragmentActivity and commits at once. idle runs the main looper's
 * pending tasks wherever a check depends on posted work. The default locale is saved per test
 * instance and restored after each test, because two tests change it.
 */
package de.i42.mdm.notfallapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.i42.mdm.notfallapp.core.activity.MenuTextActivity;
import de.i42.mdm.notfallapp.core.event.DefaultListDataChangedEvent;
import de.i42.mdm.notfallapp.core.ui.list.CustomizableExpandableListFragment;
import de.i42.mdm.notfallapp.core.ui.list.CustomizableListFragment;
import de.i42.mdm.notfallapp.core.ui.list.DefaultListDataSource;
import de.i42.mdm.notfallapp.core.ui.list.DefaultListFragment;
import de.i42.mdm.notfallapp.core.ui.list.DefaultListIndexPath;
import de.i42.mdm.notfallapp.core.ui.list.adapter.DefaultListAdapter;
import de.i42.mdm.notfallapp.core.util.CurrentCountry;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.LanguageHelper;
import de.i42.mdm.notfallapp.core.util.Navigation;
import de.i42.mdm.notfallapp.core.util.ZipHelper;
import de.i42.notfallapp.europa.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 14: core parts no screen uses; the test is their caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before the test body can change the default, so
     * restoreLocale can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        TestSupport.resetAppState();
    }

    @After
    public void restoreLocale() {
        // Without this, the locales set by the country and language tests would carry into later
        // tests in the same JVM.
        Locale.setDefault(locale);
    }

    @Test
    public void menuTextActivityShowsHeaderAndText() {
        GlobalConfig config = GlobalConfig.getInstance(app);
        // The extra keys come from GlobalConfig, so the test uses whatever names the config
        // defines.
        Intent intent = new Intent(app, MenuTextActivity.class)
                .putExtra(config.getExtraMenuHeader(), "Hinweise")
                .putExtra(config.getExtraMenuTextResource(), "Der Text");
        // setup takes the activity through create, start and resume, so its views are filled
        // before they are read.
        View view = Robolectric.buildActivity(MenuTextActivity.class, intent).setup().get().getWindow().getDecorView();
        assertEquals("Hinweise", text(view, R.id.text_header));
        assertEquals("Der Text", text(view, R.id.text_text));
    }

    /**
     * A list of plain text rows that counts clicks on its empty view.
     */
    public static class Plain extends CustomizableListFragment {
        public List<String> items = new ArrayList<>();
        public int emptyClicks;

        @Override
        public ArrayAdapter getAdapter() {
            // A new adapter over items on each call. Items must be filled before host attaches the
            // fragment for them to show.
            return new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
        }

        @Override
        public void onEmptyListViewClicked() {
            emptyClicks++;
        }
    }

    @Test
    public void customizableListShowsItemsOrTheEmptyView() {
        Plain full = new Plain();
        full.items.add("Eintrag");
        host(full);
        // Child 0 of the list is the simple_list_item_1 row, which is itself a TextView.
        assertEquals("Eintrag", text(full.getListView().getChildAt(0)));

        Plain empty = host(new Plain());
        // With no items the list is GONE and the empty view VISIBLE. One performClick must reach
        // onEmptyListViewClicked exactly once.
        assertEquals(View.GONE, empty.getListView().getVisibility());
        View emptyView = empty.getView().findViewById(R.id.fragment_list_customizable_empty_view);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        emptyView.performClick();
        assertEquals(1, empty.emptyClicks);
    }

    /**
     * An expandable list with one group and the given children.
     */
    public static class Expandable extends CustomizableExpandableListFragment {
        public List<Map<String, String>> children = new ArrayList<>();

        @Override
        public void onEmptyListViewClicked() {
        }

        @Override
        public BaseExpandableListAdapter getAdapter() {
            String[] from = {"t"};
            int[] to = {android.R.id.text1};
            int row = android.R.layout.simple_list_item_1;
            // One group map and List.of(children) as its only child list, so the single group has
            // as many children as the list holds.
            return new SimpleExpandableListAdapter(getActivity(), List.of(Map.of("t", "Gruppe")), row, from, to, List.of(children), row, from, to);
        }
    }

    @Test
    public void customizableExpandableListCountsChildlessGroupsAsEmpty() {
        Expandable childless = host(new Expandable());
        // A group without children counts as empty, so the list is hidden and the empty view
        // shown.
        assertEquals(View.GONE, childless.getListView().getVisibility());
        assertEquals(View.VISIBLE, childless.getEmptyListView().getVisibility());

        Expandable withChild = new Expandable();
        withChild.children.add(Map.of("t", "Kind"));
        host(withChild);
        // With one child the list is shown, and its first row is the group's text.
        assertEquals("Gruppe", text(withChild.getListView().getChildAt(0)));
    }

    /**
     * A default list with one item per header that remembers the clicked item.
     */
    public static class Items extends DefaultListFragment {
        public String[] headers;
        public Item clicked;

        @Override
        public List<Item> loadItems() {
            List<Item> list = new ArrayList<>();
            for (int n = 0; n < headers.length; n++) {
                Item item = new Item();
                item.header = headers[n];
                item.text = "Text " + n;
                // Only the item at index 1 gets a highlight, so the second row's highlight line is
                // VISIBLE and the first's GONE.
                item.hightlight = n == 1 ? "neu" : "";
                list.add(item);
            }
            return list;
        }

        @Override
        public void onItemClicked(Item item) {
            clicked = item;
        }
    }

    @Test
    public void defaultListFragmentShowsHeaderRowsHighlightAndReportsClicks() {
        Items fragment = new Items();
        fragment.setHeaderText("Archiv");
        fragment.headers = new String[] {"Erster", "Zweiter"};
        host(fragment);
        // The header text set before attaching shows in the fragment's own header view, apart from
        // the rows.
        assertEquals("Archiv", text(fragment.getView(), R.id.fragment_list_default_header));
        // Each item is one row holding its header and text, so child 1 shows "Zweiter" and "Text
        // 1".
        View second = fragment.getListView().getChildAt(1);
        assertEquals("Zweiter", text(second, R.id.list_header));
        assertEquals("Text 1", text(second, R.id.list_text));
        assertEquals(View.GONE, shown(fragment.getListView().getChildAt(0), R.id.list_highlight_line));
        assertEquals(View.VISIBLE, shown(second, R.id.list_highlight_line));
        // A click at position 1 with id 1 must hand the second item to onItemClicked.
        fragment.getListView().performItemClick(second, 1, 1);
        assertEquals("Zweiter", fragment.clicked.header);
    }

    @Test
    public void defaultListFragmentReloadsOnlyOnItsOwnEvent() {
        Items fragment = new Items();
        fragment.headers = new String[] {"Alt"};
        host(fragment);
        // Changing the array in place does not touch the shown rows; only a reload through
        // loadItems picks it up.
        fragment.headers[0] = "Neu";
        // An event carrying another Items instance must be ignored, so the row still reads "Alt".
        // The event carrying this fragment must reload it to "Neu".
        EventBus.getDefault().post(new DefaultListDataChangedEvent(new Items()));
        idle();
        assertEquals("Alt", text(fragment.getListView().getChildAt(0), R.id.list_header));
        EventBus.getDefault().post(new DefaultListDataChangedEvent(fragment));
        idle();
        assertEquals("Neu", text(fragment.getListView().getChildAt(0), R.id.list_header));
    }

    @Test
    public void defaultListAdapterMapsPositionsToHeadersAndRows() {
        // Two sections with 2 and 0 rows. The data source reads this array, so later writes to it
        // change its answers.
        int[] rows = {2, 0};
        DefaultListAdapter adapter = new DefaultListAdapter(app, new DefaultListDataSource() {
            public View getViewForCellAtIndexPath(DefaultListIndexPath indexPath, View view) {
                return label("cell " + indexPath.getSection() + "/" + indexPath.getRow());
            }

            public View getViewForHeaderInSection(int section, View view) {
                return label("header " + section);
            }

            public int getNumberOfRowsInSection(int section) {
                return rows[section];
            }

            public int getNumberOfSections() {
                return rows.length;
            }
        }) { };
        // Each header takes a position: header 0 at 0, cells 0/0 and 0/1 at 1 and 2, header 1 at
        // 3. That gives a count of 4, and position 3 is the second header.
        assertEquals(4, adapter.getCount());
        assertEquals("cell 0/1", text(adapter.getView(2, null, null)));
        assertEquals("header 1", text(adapter.getView(3, null, null)));
        // Once section 1 has one row and the adapter is told, the count is 5 and position 4 is
        // cell 1/0.
        rows[1] = 1;
        adapter.notifyDataSetChanged();
        assertEquals(5, adapter.getCount());
        assertEquals("cell 1/0", text(adapter.getView(4, null, null)));
    }

    @Test
    public void zipHelperZipsByFileNameAndDeletesRecursively() throws Exception {
        File dir = new File(app.getCacheDir(), "logs");
        File nested = new File(dir, "a/eins.txt");
        File top = new File(dir, "zwei.txt");
        nested.getParentFile().mkdirs();
        Files.writeString(nested.toPath(), "erster");
        Files.writeString(top.toPath(), "zweiter");
        File zip = new File(app.getCacheDir(), "logs.zip");
        // Both files go into one archive under their bare names, so "a/eins.txt" is stored as
        // "eins.txt" and exactly two entries are expected.
        ZipHelper.zipFiles(new File[] {nested, top}, zip.getPath());
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertEquals(2, zipFile.size());
            assertEquals("erster", new String(zipFile.getInputStream(zipFile.getEntry("eins.txt")).readAllBytes()));
            assertEquals("zweiter", new String(zipFile.getInputStream(zipFile.getEntry("zwei.txt")).readAllBytes()));
        }
        // Must remove the directory together with its subdirectory and files.
        ZipHelper.deleteRecursiveFile(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void currentCountryReadsNetworkCountryFallsBackToLanguageAndIsStored() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        CurrentCountry country = new CurrentCountry();
        shadowOf(telephony).setNetworkCountryIso("at");
        // A non-empty network code is returned as given, in lower case.
        assertEquals("at", country.readProviderIsoCode(app));
        shadowOf(telephony).setNetworkCountryIso("");
        Locale.setDefault(new Locale("fr", "CH"));
        // With an empty network code the answer comes from the default locale's language,
        // upper-cased: fr_CH gives "FR", not the country "CH".
        assertEquals("FR", country.readProviderIsoCode(app));
        country.save("DK", app);
        // A code saved through one instance must be read by a new one, so it is stored outside the
        // object.
        assertEquals("DK", new CurrentCountry().get(app));
    }

    @Test
    public void languageHelperGivesGermanOrEnglish() {
        Locale.setDefault(Locale.GERMANY);
        // German gives "de", while French, a language other than German, gives "en".
        assertEquals("de", LanguageHelper.getLanguage());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("en", LanguageHelper.getLanguage());
    }

    @Test
    public void navigationStacksTagsPopsAndFinishesWhenEmpty() {
        FragmentActivity activity = activity();
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        for (Fragment fragment : List.of(first, second)) {
            // Each fragment is shown in the content view; idle lets each transaction run before
            // the next one.
            Navigation.showFragmentFromActivityInView(fragment, activity, android.R.id.content);
            idle();
        }
        // The first fragment shown carries the tag "0", and the last one shown is the top-most.
        assertSame(first, activity.getSupportFragmentManager().findFragmentByTag("0"));
        assertSame(second, Navigation.getTopMostFragment(activity));
        Navigation.popTopMostFragment(activity);
        idle();
        assertSame(first, Navigation.getTopMostFragment(activity));
        // Popping with two fragments shown removes the top one and leaves the activity running.
        assertFalse(second.isAdded() || activity.isFinishing());
        // Popping the last fragment must finish the activity. These checks run without idle, so
        // the removal must take effect at once.
        Navigation.popTopMostFragment(activity);
        assertFalse(first.isAdded());
        assertTrue(activity.isFinishing());
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FragmentActivity activity() {
        // A plain FragmentActivity taken through setup, new on every call.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static <F extends Fragment> F host(F fragment) {
        // commitNow attaches the fragment before it returns; the idle afterwards runs anything the
        // fragment posted while starting.
        activity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int shown(View view, int id) {
        // Returns VISIBLE, INVISIBLE or GONE for the child with the given id.
        return view.findViewById(id).getVisibility();
    }

    private TextView label(String text) {
        // Built on the application context. The adapter test's data source returns a new label for
        // every cell and header and ignores the view passed in.
        TextView label = new TextView(app);
        label.setText(text);
        return label;
    }
}
