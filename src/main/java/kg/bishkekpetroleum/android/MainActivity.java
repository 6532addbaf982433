/*
 * Runs the app's main screen. onCreate builds a MenuDrawer over the list view; on a fresh start it
 * shows the home section and registers the device for push messages in the background. The
 * drawer's selectItem maps a position to a new section fragment, marks that item and swaps the
 * fragment into the container. That fragment then calls onSectionAttached, which sets the action
 * bar title from the same title array the drawer reads. The action bar's home button toggles the
 * drawer, and the marked position survives recreation through the saved state bundle.
 */
package kg.bishkekpetroleum.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kg.bishkekpetroleum.android.data.ApiService;
import kg.bishkekpetroleum.android.data.BpRestAdapter;
import kg.bishkekpetroleum.android.data.DrawerItem;
import kg.bishkekpetroleum.android.data.GCMRegistrationPayload;
import kg.bishkekpetroleum.android.fragment.AboutFragment;
import kg.bishkekpetroleum.android.fragment.CalculatorFragment;
import kg.bishkekpetroleum.android.fragment.HomeFragment;
import kg.bishkekpetroleum.android.fragment.NewsListFragment;
import kg.bishkekpetroleum.android.fragment.SpecialsListFragment;
import kg.bishkekpetroleum.android.fragment.StationListFragment;
import kg.bishkekpetroleum.android.fragment.StationsMapFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hosts the sections in R.id.container and the menu drawer that switches them. The drawer
 * positions are the numbers the fragments pass to onSectionAttached: 0 photo header, 1 home,
 * 2 station list, 3 stations map, 4 calculator, 5 separator, 6 about, 7 news, 8 specials.
 */
public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    /**
     * Bundle key for the marked drawer position, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_SELECTED_SECTION = "STATE_SELECTED_SECTION";

    private MenuDrawer mMenuDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The home button becomes the drawer toggle handled in onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mMenuDrawer = new MenuDrawer((ListView) findViewById(R.id.menu_drawer));

        // A recreated activity gets its section fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // Position 1 is the home section; selectItem also commits its fragment.
            mMenuDrawer.selectItem(1);
            // Registration runs only on a fresh start, not on each recreation such as a rotation.
            registerDevice();
        } else {
            // Only the mark is restored, falling back to home (1) when the key is absent; no
            // fragment transaction runs on this path.
            mMenuDrawer.markItem(savedInstanceState.getInt(STATE_SELECTED_SECTION, 1));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mSelected is -1 until some item has been marked.
        outState.putInt(STATE_SELECTED_SECTION, mMenuDrawer.mSelected);
    }

    public MenuDrawer getMenuDrawer() {
        return mMenuDrawer;
    }

    /**
     * Called from each section fragment's onAttach with its drawer position; sets the title.
     */
    public void onSectionAttached(int number) {
        // The number indexes R.array.menu_titles directly, so it must be a valid index into the
        // array the drawer already reads at 0 to 8; sharing the array keeps title and marked item
        // in step.
        getActionBar().setTitle(getResources().getStringArray(R.array.menu_titles)[number]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button enabled in onCreate; here it opens or closes the
        // drawer instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            mMenuDrawer.toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gets a push registration id and sends it with the device id to the API.
     */
    private void registerDevice() {
        // GCM registration blocks on the network, so it runs in doInBackground and its result
        // comes back to onPostExecute on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleCloudMessaging.getInstance(MainActivity.this)
                            .register(getString(R.string.gcm_sender_id));
                } catch (IOException e) {
                    // An IOException yields null, which onPostExecute treats as nothing to send.
                    Log.e(TAG, "Push registration failed", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String registrationId) {
                if (registrationId == null) {
                    return;
                }
                // The payload is built from the activity and then given the registration id before
                // it is sent.
                GCMRegistrationPayload payload = new GCMRegistrationPayload(MainActivity.this);
                payload.registration_id = registrationId;
                ApiService service = BpRestAdapter.getAdapter().create(ApiService.class);
                // The callback form of the Retrofit call is asynchronous; both outcomes are only
                // logged, and registerDevice runs again only on a later fresh start.
                service.registerDevice(payload, new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        Log.d(TAG, "Device registered");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "Device registration failed", error);
                    }
                });
            }
        }.execute();
    }

    /**
     * The menu drawer: a list over the sections that is shown and hidden from the action bar's
     * home button.
     */
    public class MenuDrawer implements AdapterView.OnItemClickListener {
        private ListView mListView;
        private DrawerAdapter mAdapter;
        /**
         * -1 marks no item; this is the position whose icon is drawn active and the value
         * onSaveInstanceState stores.
         */
        private int mSelected = -1;

        MenuDrawer(ListView listView) {
            // The nine items are added in drawer order so that a list position equals the section
            // number used by selectItem and onSectionAttached; reordering them means changing the
            // switch in selectItem and the titles too.
            String[] titles = getResources().getStringArray(R.array.menu_titles);
            List<DrawerItem> items = new ArrayList<DrawerItem>();
            items.add(new DrawerItem(DrawerItem.TYPE_PHOTO, titles[0], R.drawable.menu_photo, R.drawable.menu_photo));
            items.add(new DrawerItem(DrawerItem.TYPE_SECTION, titles[1], R.drawable.ic_menu_home, R.drawable.ic_menu_home_active));
            items.add(new DrawerItem(DrawerItem.TYPE_SECTION, titles[2], R.drawable.ic_menu_list, R.drawable.ic_menu_list_active));
            items.add(new DrawerItem(DrawerItem.TYPE_SECTION, titles[3], R.drawable.ic_menu_map, R.drawable.ic_menu_map_active));
            items.add(new DrawerItem(DrawerItem.TYPE_SECTION, titles[4], R.drawable.ic_menu_calculator, R.drawable.ic_menu_calculator_active));
            // The separator has no icons, hence the zero resource ids; getView never reads icons
            // for this type.
            items.add(new DrawerItem(DrawerItem.TYPE_SEPARATOR, titles[5], 0, 0));
            items.add(new DrawerItem(DrawerItem.TYPE_SECTION, titles[6], R.drawable.ic_menu_about, R.drawable.ic_menu_about_active));
            items.add(new DrawerItem(DrawerItem.TYPE_SECTION, titles[7], R.drawable.ic_menu_news, R.drawable.ic_menu_news_active));
            items.add(new DrawerItem(DrawerItem.TYPE_SECTION, titles[8], R.drawable.ic_menu_specials, R.drawable.ic_menu_specials_active));

            mListView = listView;
            mAdapter = new DrawerAdapter(MainActivity.this, items);
            mListView.setAdapter(mAdapter);
            // The drawer receives its own clicks and forwards the position to selectItem.
            mListView.setOnItemClickListener(this);
        }

        /**
         * Shows the section at this drawer position, marks its item and closes the drawer. The
         * photo header and the separator are no sections.
         */
        public void selectItem(int position) {
            Fragment fragment;
            // Positions 0 (photo) and 5 (separator) fall to the default and return before anything
            // changes, as do positions outside 1 to 8.
            switch (position) {
                case 1: fragment = HomeFragment.newInstance(); break;
                case 2: fragment = StationListFragment.newInstance(); break;
                case 3: fragment = StationsMapFragment.newInstance(); break;
                case 4: fragment = CalculatorFragment.newInstance(); break;
                case 6: fragment = AboutFragment.newInstance(); break;
                case 7: fragment = NewsListFragment.newInstance(); break;
                case 8: fragment = SpecialsListFragment.newInstance(); break;
                default: return;
            }
            // Marking before the transaction redraws the list with this item's active icon.
            markItem(position);
            // Hiding the list is how the drawer closes; toggle and isOpen read the same
            // visibility.
            mListView.setVisibility(View.GONE);
            // replace drops whatever section fragment was in the container, and a new instance is
            // created even when the same position is chosen again.
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }

        void markItem(int position) {
            mSelected = position;
            // The list rebinds its rows, so getView swaps the active and inactive icons around the
            // new position.
            mAdapter.notifyDataSetChanged();
        }

        public boolean isOpen() {
            // Open means VISIBLE; GONE and INVISIBLE both count as closed.
            return mListView.getVisibility() == View.VISIBLE;
        }

        public void toggle() {
            mListView.setVisibility(isOpen() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Photo and separator rows are disabled by isEnabled, and selectItem would ignore them
            // anyway.
            selectItem(position);
        }

        private class DrawerAdapter extends ArrayAdapter<DrawerItem> {
            private LayoutInflater mInflater;

            DrawerAdapter(Context context, List<DrawerItem> items) {
                super(context, 0, items);
                mInflater = LayoutInflater.from(context);
            }

            @Override
            public int getViewTypeCount() {
                // Three view types for photo, separator and section, each with its own layout, so
                // a recycled row always matches its type.
                return 3;
            }

            @Override
            public int getItemViewType(int position) {
                // Item types are shifted down by one, so they must lie from 1 to 3 to give the 0
                // to 2 range that getViewTypeCount declares.
                return getItem(position).getType() - 1;
            }

            @Override
            public boolean isEnabled(int position) {
                // Only section rows can be clicked or highlighted.
                return getItem(position).getType() == DrawerItem.TYPE_SECTION;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                DrawerItem item = getItem(position);
                // A recycled view comes from a row of the same view type, so it already has this
                // type's layout and only needs its content set.
                switch (item.getType()) {
                    case DrawerItem.TYPE_PHOTO:
                        if (view == null) {
                            view = mInflater.inflate(R.layout.item_drawer_photo, parent, false);
                        }
                        ((ImageView) view).setImageResource(item.getImageInactive());
                        break;
                    case DrawerItem.TYPE_SEPARATOR:
                        if (view == null) {
                            view = mInflater.inflate(R.layout.item_drawer_separator, parent, false);
                        }
                        break;
                    default:
                        if (view == null) {
                            view = mInflater.inflate(R.layout.item_drawer_section, parent, false);
                        }
                        // The section layout's root is itself the TextView that carries the title
                        // and the left icon.
                        TextView title = (TextView) view;
                        title.setText(item.getTitle());
                        // The row at mSelected gets the active drawable, e.g. the home row after
                        // selectItem(1); every other section row gets the inactive one.
                        title.setCompoundDrawablesWithIntrinsicBounds(position == mSelected
                                ? item.getImageActive() : item.getImageInactive(), 0, 0, 0);
                }
                return view;
            }
        }
    }
}
