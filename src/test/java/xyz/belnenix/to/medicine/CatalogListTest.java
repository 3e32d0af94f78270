/*
 * Drives the category drug list and the search screen under Robolectric, using CatalogTest's
 * static helpers. Each shown list is checked against the names the server itself returns for the
 * request the screen should have sent. Steps that fire a request go through reply, so the loading
 * dialog has come and gone before anything is asserted. The search tests rely on the keyword
 * history outliving one SearchActivity and reaching the next, so the order of the searches inside
 * a test matters.
 */
package xyz.belnenix.to.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static xyz.belnenix.to.medicine.CatalogTest.ask;
import static xyz.belnenix.to.medicine.CatalogTest.category;
import static xyz.belnenix.to.medicine.CatalogTest.drugs;
import static xyz.belnenix.to.medicine.CatalogTest.items;
import static xyz.belnenix.to.medicine.CatalogTest.names;
import static xyz.belnenix.to.medicine.CatalogTest.open;
import static xyz.belnenix.to.medicine.CatalogTest.reply;
import static xyz.belnenix.to.medicine.CatalogTest.s;
import static xyz.belnenix.to.medicine.CatalogTest.server;
import static xyz.belnenix.to.medicine.CatalogTest.shown;
import static xyz.belnenix.to.medicine.CatalogTest.start;
import static xyz.belnenix.to.medicine.CatalogTest.text;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.drugs.DrugsListActivity;
import xyz.belnenix.to.medicine.activity.drugs.SearchActivity;
import xyz.belnenix.to.medicine.bean.response.DrugsItemBean;

/** The catalog's lists: a category's drugs (sort, filter, pages) and the search with its history. */
@RunWith(RobolectricTestRunner.class)
public class CatalogListTest extends AppTestBase {

	@Test
	public void drugsListSortsFiltersAndPages() throws Exception {
		// category opens the first category from the home tab; its intent carries the typeid and
		// catname extras read below.
		DrugsListActivity screen = category(start());
		String type = screen.getIntent().getStringExtra("typeid");
		assertEquals(screen.getIntent().getStringExtra("catname"), text(screen, R.id.txv_title));
		ListView list = drugs(screen);
		// Captured before any sort button is pressed, so it is the screen's default order; it is
		// reused later to check that the sales button brings this order back.
		List<String> bySales = shown(list);
		// server starts from DrugListBody's default fields and sets only type_id, so the first
		// load must match the server's own reply for that category.
		assertEquals(server(201, "type_id", type), bySales);

		// price goes up first, then down; sales always shows the best sellers first
		View price = screen.findViewById(R.id.price_ll);
		// The expected ascending order is computed locally from the items already loaded, sorted
		// by discount_price, before the click. The app's price sort is therefore checked against
		// the same items rather than against a second server request.
		List<String> up = byPrice(list);
		reply(price::performClick);
		assertEquals(up, shown(list));
		reply(screen.findViewById(R.id.search_bar_xiaoliang)::performClick);
		assertEquals(bySales, shown(list));
		// Two price clicks after the sales button must end on the descending order, so the
		// ascending list is reversed in place for the comparison.
		reply(price::performClick);
		reply(price::performClick);
		Collections.reverse(up);
		assertEquals(up, shown(list));

		// the right-hand dialog filters by the tags (200) and types (205) picked
		screen.findViewById(R.id.btn_right).performClick();
		// The filter dialog is not kept by the screen, so it is taken as the latest dialog shown.
		Dialog filter = ShadowDialog.getLatestDialog();
		ListView tags = filter.findViewById(R.id.dialog_listview), types = filter.findViewById(R.id.dialog_listview_type);
		// The tag and type options are fetched straight from the server, so the test can pick rows
		// by index and build the ids it expects the app to send.
		JsonArray tagData = ask(200).getAsJsonArray("tags"), typeData = ask(205).getAsJsonArray("good_types");
		// Rows are added after the dialog's own requests return. Waiting for more than two tag
		// rows and every type row makes getChildAt(1), (2) and the type row below valid.
		waitUntil(() -> tags.getChildCount() > 2 && types.getChildCount() == typeData.size());
		tags.getChildAt(1).performClick();
		tags.getChildAt(2).performClick();
		types.getChildAt(1).performClick();
		reply(filter.findViewById(R.id.dialog_ok)::performClick);
		assertFalse(filter.isShowing());
		// The filtered request is expected to carry sortcondition and upordown as "0", the two
		// picked tag ids joined by a comma (ids 3 and 7 give "3,7"), and the picked type's id as
		// type_p_id.
		List<String> filtered = server(201, "type_id", type, "sortcondition", "0", "upordown", "0", "tag_ids",
				s(tagData.get(1), "tag_id") + "," + s(tagData.get(2), "tag_id"), "type_p_id", s(typeData.get(1), "type_id"));
		// Guards the equality below from passing vacuously: the filter must narrow the list
		// without emptying it.
		assertTrue(!filtered.isEmpty() && filtered.size() < bySales.size());
		assertEquals(filtered, shown(list));

		// a pull-up asks for the page after the items loaded (none is left), a pull-down reloads the first
		pull(screen, -150);
		// The pull-up finds no further page, so the filtered items stay exactly as they were.
		assertEquals(filtered, shown(list));
		pull(screen, 150);
		// The pull-down reloads page one and keeps the filter, so the list is still the filtered
		// one.
		assertEquals(filtered, shown(list));
	}

	@Test
	public void searchFindsDrugsKeepsTheKeywordsAndTellsWhenNothingIsFound() throws Exception {
		HomeActivity home = start();
		home.findViewById(R.id.search_btn).performClick();
		// open builds the SearchActivity from the intent the button started.
		SearchActivity search = open(home, SearchActivity.class);
		// A fresh search screen shows no history, so the keywords checked later come only from
		// this test's searches.
		assertEquals(0, ((ListView) search.findViewById(R.id.history_listview)).getCount());
		search(search, "颗粒");
		// The history panel hides as soon as a search has run.
		assertEquals(View.GONE, search.findViewById(R.id.history_ll).getVisibility());
		List<String> found = shown(drugs(search));
		// The expected reply is DrugListBody's defaults with only search_key set.
		assertEquals(server(201, "search_key", "颗粒"), found);
		// More than one result is required so that the containment check covers several names
		// rather than one.
		assertTrue(found.size() > 1 && found.stream().allMatch(n -> n.contains("颗粒")));
		assertEquals(View.VISIBLE, search.findViewById(R.id.btn_clean).getVisibility());
		search.findViewById(R.id.btn_clean).performClick();
		assertEquals("", text(search, R.id.search_et));
		// The clean button clears the input and then hides itself, because the field is empty
		// again.
		assertEquals(View.GONE, search.findViewById(R.id.btn_clean).getVisibility());

		search(search, "没有这种药");
		// A keyword with no matches shows the no-result view and hides the list container.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_noresult).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.drugs_ll).getVisibility());

		// the next search screen offers the keywords, newest first, and searches the one picked
		home.findViewById(R.id.search_btn).performClick();
		// A new search screen reads the history the first one saved.
		SearchActivity again = open(home, SearchActivity.class);
		ListView offered = again.findViewById(R.id.history_listview);
		assertEquals(Arrays.asList("没有这种药", "颗粒"), items(offered));
		// Row 1 holds the older keyword. The click runs a search, so it is wrapped in reply.
		reply(() -> offered.performItemClick(offered.getChildAt(1), 1, 1));
		assertEquals("颗粒", text(again, R.id.search_et));
		assertEquals(View.VISIBLE, again.findViewById(R.id.drugs_ll).getVisibility());
		// Searching from history must give the same result as typing the keyword did.
		assertEquals(found, shown(drugs(again)));
	}

	@Test
	public void aNewSearchStartsAgainFromTheFirstPage() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search(search, "颗粒");
		List<String> first = shown(drugs(search));
		// A pull-up after the first page leaves the list unchanged.
		pull(search, -150);
		assertEquals(first, shown(drugs(search)));
		search(search, "片");
		// server sends the defaults plus the new keyword, so a match shows that the new search did
		// not keep the paging the pull-up advanced.
		assertEquals(server(201, "search_key", "片"), shown(drugs(search)));
	}

	@Test
	public void searchHistoryKeepsTheTenNewestKeywordsOnceAndEmptyInputSearchesNothing() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.VISIBLE, search.findViewById(R.id.history_ll).getVisibility());
		// Twelve searches with 11 distinct keywords, 药5 repeated last. Only the ten newest
		// distinct ones are kept, so 药0 drops out. The repeat of 药5 neither adds a row nor moves
		// it to the front, which is why it keeps its place between 药6 and 药4.
		for (String key : "药0 药1 药2 药3 药4 药5 药6 药7 药8 药9 药10 药5".split(" ")) {
			search(search, key);
		}
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals(Arrays.asList("药10 药9 药8 药7 药6 药5 药4 药3 药2 药1".split(" ")), items(again.findViewById(R.id.history_listview)));
	}

	// ---------------------------------------------------------------- helpers

	/** Types a keyword and presses the keyboard's search key. */
	private static void search(SearchActivity search, String key) {
		EditText input = search.findViewById(R.id.search_et);
		input.setText(key);
		// reply waits for the loading dialog, so this helper suits only input that really sends a
		// request; the Supplier's return value is just the keyword.
		reply(() -> {
			input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			return key;
		});
	}

	/** A finger's drag on the screen's pull-to-refresh list (dy < 0 pulls up); waits until the refresh ends. */
	private static void pull(Activity screen, int dy) {
		PullToRefreshListView list = screen.findViewById(R.id.drugs_listview);
		// A synthetic drag: down at y=200, then moved to 200+dy and released, 5 ms apart. dy=-150
		// ends at y=50, an upward drag; 150 ends at y=350, a downward one.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		// Fails right away if the gesture did not start a refresh, instead of letting the wait
		// below pass at once.
		assertTrue(list.isRefreshing());
		waitUntil(() -> !list.isRefreshing());
	}

	/** Names of the drugs a list shows, ordered by the price paid, lowest first. */
	private static List<String> byPrice(AdapterView<?> list) {
		List<Object> items = items(list);
		// items returns a fresh list, so sorting it leaves the adapter untouched. A discount_price
		// that is not a number makes parseDouble throw. Equal prices keep their load order because
		// List.sort is stable.
		items.sort(Comparator.comparingDouble(item -> Double.parseDouble(((DrugsItemBean) item).discount_price)));
		return names(items);
	}
}
