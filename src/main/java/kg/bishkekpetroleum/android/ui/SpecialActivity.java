/*
 * Shows one special offer taken from the intent's EXTRA_SPECIAL Parcelable: its title, date,
 * content and an optional image. With no extras it shows an error toast and closes, and the action
 * bar's up arrow closes the screen through onMenuItemSelected.
 */
package kg.bishkekpetroleum.android.ui;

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
import kg.bishkekpetroleum.android.data.Special;

public class SpecialActivity extends Activity {

    public static final String EXTRA_SPECIAL = "EXTRA_SPECIAL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The bar title is fixed to the specials string resource rather than taken from the offer.
        getActionBar().setTitle(R.string.activity_specials);

        final Bundle b = getIntent().getExtras();
        if (b == null) {
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so displaySpecial is reached only through the else
            // branch.
            finish();
        } else {
            final Special special = b.getParcelable(EXTRA_SPECIAL);
            displaySpecial(special);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    private void displaySpecial(Special s) {
        final TextView title = (TextView) findViewById(R.id.title);
        final TextView time = (TextView) findViewById(R.id.time);
        final TextView content = (TextView) findViewById(R.id.content);
        final ImageView image = (ImageView) findViewById(R.id.image);

        title.setText(s.title);
        time.setText(s.getDate());
        content.setText(s.content);
        // A null or empty image URL hides the image view. Otherwise Picasso loads the image
        // asynchronously, with no placeholder while it loads.
        if (TextUtils.isEmpty(s.image))
            image.setVisibility(View.GONE);
        else
            Picasso.with(this).load(s.image).into(image);
    }
}
