/*
 * Lists all stored specials and opens SpecialActivity for a tapped one. The data source is opened
 * in onCreateView and closed in onDestroyView, and every record is read once into SpecialsAdapter
 * when the view is built.
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import kg.bishkekpetroleum.android.BPApplication;
import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.adapter.SpecialsAdapter;
import kg.bishkekpetroleum.android.data.Special;
import kg.bishkekpetroleum.android.db.SpecialDataSource;
import kg.bishkekpetroleum.android.ui.SpecialActivity;

public class SpecialsListFragment extends Fragment {
    private SpecialsAdapter mAdapter;
    private SpecialDataSource mDataSource;

    public static SpecialsListFragment newInstance() {
        return new SpecialsListFragment();
    }

    /**
     * Reports section number 8 to the host; the cast requires MainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) getActivity()).onSectionAttached(8);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BPApplication application = (BPApplication) getActivity().getApplication();
        application.sendScreen(getClass().getName());

        mDataSource = new SpecialDataSource(getActivity());
        mDataSource.open();

        // Reuses the news list layout, so only its list_view child is relied on.
        View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        // The list is loaded once per view; records changed later appear only after the view is
        // rebuilt.
        mAdapter = new SpecialsAdapter(getActivity(), 0, mDataSource.getAllRecords());

        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the tapped position.
                Special special = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), SpecialActivity.class);
                intent.putExtra(SpecialActivity.EXTRA_SPECIAL, special);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the open in onCreateView.
        mDataSource.close();
    }
}
