package de.i42.mdm.notfallapp.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.i42.mdm.notfallapp.core.activity.MenuTextActivity;
import de.i42.mdm.notfallapp.core.event.DefaultListDataChangedEvent;
import de.i42.mdm.notfallapp.core.ui.list.*;
import de.i42.mdm.notfallapp.core.ui.list.adapter.DefaultListAdapter;
import de.i42.mdm.notfallapp.core.util.*;
import de.i42.notfallapp.europa.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Job 14: core parts no screen uses; the test is their caller. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @Before public void setUp() { TestSupport.resetAppState(); }
    @After public void restoreLocale() { Locale.setDefault(locale); }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    private static FragmentActivity activity() { return Robolectric.buildActivity(FragmentActivity.class).setup().get(); }
    private static <F extends Fragment> F host(F f) {
        activity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle();
        return f;
    }
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    private static String text(View v) { return ((TextView) v).getText().toString(); }
    private static int shown(View v, int id) { return v.findViewById(id).getVisibility(); }
    private TextView label(String s) { TextView t = new TextView(app); t.setText(s); return t; }

    @Test
    public void menuTextActivityShowsHeaderAndText() {
        GlobalConfig c = GlobalConfig.getInstance(app);
        Intent i = new Intent(app, MenuTextActivity.class).putExtra(c.getExtraMenuHeader(), "Hinweise").putExtra(c.getExtraMenuTextResource(), "Der Text");
        View v = Robolectric.buildActivity(MenuTextActivity.class, i).setup().get().getWindow().getDecorView();
        assertEquals("Hinweise", text(v, R.id.text_header));
        assertEquals("Der Text", text(v, R.id.text_text));
    }

    public static class Plain extends CustomizableListFragment {
        public List<String> items = new ArrayList<>();
        public int emptyClicks;
        @Override public ArrayAdapter getAdapter() {
            return new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
        }
        @Override public void onEmptyListViewClicked() { emptyClicks++; }
    }

    @Test
    public void customizableListShowsItemsOrTheEmptyView() {
        Plain full = new Plain();
        full.items.add("Eintrag");
        host(full);
        assertEquals("Eintrag", text(full.getListView().getChildAt(0)));

        Plain empty = host(new Plain());
        assertEquals(View.GONE, empty.getListView().getVisibility());
        View emptyView = empty.getView().findViewById(R.id.fragment_list_customizable_empty_view);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        emptyView.performClick();
        assertEquals(1, empty.emptyClicks);
    }

    public static class Expandable extends CustomizableExpandableListFragment {
        public List<Map<String, String>> children = new ArrayList<>();
        @Override public void onEmptyListViewClicked() { }
        @Override public BaseExpandableListAdapter getAdapter() {
            String[] from = {"t"};
            int[] to = {android.R.id.text1};
            int row = android.R.layout.simple_list_item_1;
            return new SimpleExpandableListAdapter(getActivity(), List.of(Map.of("t", "Gruppe")), row, from, to, List.of(children), row, from, to);
        }
    }

    @Test
    public void customizableExpandableListCountsChildlessGroupsAsEmpty() {
        Expandable childless = host(new Expandable());
        assertEquals(View.GONE, childless.getListView().getVisibility());
        assertEquals(View.VISIBLE, childless.getEmptyListView().getVisibility());

        Expandable withChild = new Expandable();
        withChild.children.add(Map.of("t", "Kind"));
        host(withChild);
        assertEquals("Gruppe", text(withChild.getListView().getChildAt(0)));
    }

    public static class Items extends DefaultListFragment {
        public String[] headers;
        public Item clicked;
        @Override public List<Item> loadItems() {
            List<Item> list = new ArrayList<>();
            for (int n = 0; n < headers.length; n++) {
                Item item = new Item();
                item.header = headers[n];
                item.text = "Text " + n;
                item.hightlight = n == 1 ? "neu" : "";
                list.add(item);
            }
            return list;
        }
        @Override public void onItemClicked(Item item) { clicked = item; }
    }

    @Test
    public void defaultListFragmentShowsHeaderRowsHighlightAndReportsClicks() {
        Items f = new Items();
        f.setHeaderText("Archiv");
        f.headers = new String[] {"Erster", "Zweiter"};
        host(f);
        assertEquals("Archiv", text(f.getView(), R.id.fragment_list_default_header));
        View second = f.getListView().getChildAt(1);
        assertEquals("Zweiter", text(second, R.id.list_header));
        assertEquals("Text 1", text(second, R.id.list_text));
        assertEquals(View.GONE, shown(f.getListView().getChildAt(0), R.id.list_highlight_line));
        assertEquals(View.VISIBLE, shown(second, R.id.list_highlight_line));
        f.getListView().performItemClick(second, 1, 1);
        assertEquals("Zweiter", f.clicked.header);
    }

    @Test
    public void defaultListFragmentReloadsOnlyOnItsOwnEvent() {
        Items f = new Items();
        f.headers = new String[] {"Alt"};
        host(f);
        f.headers[0] = "Neu";
        EventBus.getDefault().post(new DefaultListDataChangedEvent(new Items()));
        idle();
        assertEquals("Alt", text(f.getListView().getChildAt(0), R.id.list_header));
        EventBus.getDefault().post(new DefaultListDataChangedEvent(f));
        idle();
        assertEquals("Neu", text(f.getListView().getChildAt(0), R.id.list_header));
    }

    @Test
    public void defaultListAdapterMapsPositionsToHeadersAndRows() {
        int[] rows = {2, 0};
        DefaultListAdapter adapter = new DefaultListAdapter(app, new DefaultListDataSource() {
            public View getViewForCellAtIndexPath(DefaultListIndexPath p, View v) { return label("cell " + p.getSection() + "/" + p.getRow()); }
            public View getViewForHeaderInSection(int s, View v) { return label("header " + s); }
            public int getNumberOfRowsInSection(int s) { return rows[s]; }
            public int getNumberOfSections() { return rows.length; }
        }) { };
        assertEquals(4, adapter.getCount());
        assertEquals("cell 0/1", text(adapter.getView(2, null, null)));
        assertEquals("header 1", text(adapter.getView(3, null, null)));
        rows[1] = 1;
        adapter.notifyDataSetChanged();
        assertEquals(5, adapter.getCount());
        assertEquals("cell 1/0", text(adapter.getView(4, null, null)));
    }

    @Test
    public void zipHelperZipsByFileNameAndDeletesRecursively() throws Exception {
        File dir = new File(app.getCacheDir(), "logs"), a = new File(dir, "a/eins.txt"), b = new File(dir, "zwei.txt");
        a.getParentFile().mkdirs();
        Files.writeString(a.toPath(), "erster");
        Files.writeString(b.toPath(), "zweiter");
        File zip = new File(app.getCacheDir(), "logs.zip");
        ZipHelper.zipFiles(new File[] {a, b}, zip.getPath());
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(2, z.size());
            assertEquals("erster", new String(z.getInputStream(z.getEntry("eins.txt")).readAllBytes()));
            assertEquals("zweiter", new String(z.getInputStream(z.getEntry("zwei.txt")).readAllBytes()));
        }
        ZipHelper.deleteRecursiveFile(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void currentCountryReadsNetworkCountryFallsBackToLanguageAndIsStored() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        CurrentCountry country = new CurrentCountry();
        shadowOf(tm).setNetworkCountryIso("at");
        assertEquals("at", country.readProviderIsoCode(app));
        shadowOf(tm).setNetworkCountryIso("");
        Locale.setDefault(new Locale("fr", "CH"));
        assertEquals("FR", country.readProviderIsoCode(app));
        country.save("DK", app);
        assertEquals("DK", new CurrentCountry().get(app));
    }

    @Test
    public void languageHelperGivesGermanOrEnglish() {
        Locale.setDefault(Locale.GERMANY);
        assertEquals("de", LanguageHelper.getLanguage());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("en", LanguageHelper.getLanguage());
    }

    @Test
    public void navigationStacksTagsPopsAndFinishesWhenEmpty() {
        FragmentActivity a = activity();
        Fragment first = new Fragment(), second = new Fragment();
        for (Fragment f : List.of(first, second)) {
            Navigation.showFragmentFromActivityInView(f, a, android.R.id.content);
            idle();
        }
        assertSame(first, a.getSupportFragmentManager().findFragmentByTag("0"));
        assertSame(second, Navigation.getTopMostFragment(a));
        Navigation.popTopMostFragment(a);
        idle();
        assertSame(first, Navigation.getTopMostFragment(a));
        assertFalse(second.isAdded() || a.isFinishing());
        Navigation.popTopMostFragment(a);
        assertFalse(first.isAdded());
        assertTrue(a.isFinishing());
    }
}
