/*
 * Shows one news item passed in the intent as a Parcelable under EXTRA_NEWS: its title, the date
 * from getDate(), the content and an optional image loaded by Picasso. Without extras it shows an
 * error toast and closes, and the up arrow also closes it.
 */
package kg.bishkekpetroleum.android.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.News;

public class NewsActivity extends Activity {

    public static final String EXTRA_NEWS = "EXTRA_NEWS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // getActionBar() returns null when the theme has no action bar, hence the check before
        // enabling the up arrow.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        final Bundle b = getIntent().getExtras();
        if (b == null) {
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_SHORT).show();
            // finish() does not return from onCreate, so all view binding stays inside the else
            // branch.
            finish();
        } else {
            final News news = b.getParcelable(EXTRA_NEWS);
            ((TextView)findViewById(R.id.title)).setText(news.title);
            ((TextView)findViewById(R.id.time)).setText(news.getDate());
            ((TextView)findViewById(R.id.content)).setText(news.content);
            // TextUtils.isEmpty is true for both null and "", and GONE also removes the image's
            // space from the layout.
            if (TextUtils.isEmpty(news.image))
                findViewById(R.id.image).setVisibility(View.GONE);
            else {
                // ic_news_stub shows until the asynchronous download completes.
                Picasso.with(this)
                    .load(news.image)
                        .placeholder(R.drawable.ic_news_stub)
                        .into((ImageView) findViewById(R.id.image));
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
