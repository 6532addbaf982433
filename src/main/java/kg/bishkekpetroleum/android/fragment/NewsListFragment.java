/*
 * Shows stored news as a list. onCreateView reads the records once through NewsDataSource, closes
 * it, and hands the list to NewsAdapter, whose rows show date, title and an image loaded with
 * Picasso. Tapping a row opens NewsActivity with that item.
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import kg.bishkekpetroleum.android.BPApplication;
import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.News;
import kg.bishkekpetroleum.android.db.NewsDataSource;
import kg.bishkekpetroleum.android.ui.NewsActivity;

/**
 * Фрагмент списка новостей
 */
public class NewsListFragment extends Fragment {

    public static NewsListFragment newInstance() {
        return new NewsListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BPApplication application = (BPApplication)getActivity().getApplication();
        application.sendScreen(getClass().getName());

        View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        NewsDataSource dataSource = new NewsDataSource(getActivity());
        dataSource.open();

        // The records are already in a list before close, so the adapter needs no open data source
        // afterwards.
        List<News> newsList = dataSource.getAllRecords(0);
        dataSource.close();

        // Passing 0 as the layout resource is harmless because getView inflates item_news itself.
        final NewsAdapter adapter = new NewsAdapter(getActivity(), 0, newsList);

        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                // adapter.getItem uses the same position the list view reports, so the tapped
                // row's item is sent.
                intent.putExtra(NewsActivity.EXTRA_NEWS, adapter.getItem(position));
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Reports section number 7 to the host; the cast requires MainActivity.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity)getActivity()).onSectionAttached(7);
    }

    /**
     * Binds News items to recycled item_news rows, caching their child views in a ViewHolder
     * stored as each row's tag.
     */
    class NewsAdapter extends ArrayAdapter<News> {
        LayoutInflater mInflater;

        public NewsAdapter(Context context, int resource, List<News> objects) {
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            News news = getItem(position);
            ViewHolder viewHolder;
            // A null view means no row can be reused; otherwise the holder saved with setTag is
            // taken back.
            if (v == null) {
                v = mInflater.inflate(R.layout.item_news, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.populate(v);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            viewHolder.time.setText(news.getDate());
            viewHolder.title.setText(news.title);

            // Cancels any image load still pending for a recycled row, so it cannot overwrite the
            // stub set next.
            if (TextUtils.isEmpty(news.image)) {
                Picasso.with(getActivity()).cancelRequest(viewHolder.image);
                viewHolder.image.setImageResource(R.drawable.ic_news_stub);
            } else {
                // The stub shows until the image arrives, and a new request on the same view
                // replaces the earlier one.
                Picasso.with(getActivity()).load(news.image).placeholder(R.drawable.ic_news_stub).into(viewHolder.image);
            }

            return v;
        }
    }

    /**
     * Holds the three child views so getView avoids findViewById on every bind.
     */
    class ViewHolder {
        TextView time;
        TextView title;
        ImageView image;

        public void populate(View view) {
            time = (TextView)view.findViewById(R.id.time);
            title = (TextView)view.findViewById(R.id.title);
            image = (ImageView)view.findViewById(R.id.image);
        }
    }
}
