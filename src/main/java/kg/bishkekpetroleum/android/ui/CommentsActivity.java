/*
 * Shows feedback comments and lets the signed-in user add one. onCreate reads the optional station
 * id and sets up the list adapter and send button. It then starts LoadCommentsTask, which fetches
 * the station's feedback, or the first about object's feedback when no station is given, and fills
 * the adapter. sendComment checks the text and looks up the saved user, opening LoginActivity when
 * there is none, then posts the comment asynchronously. A successful login brings control back
 * through onActivityResult into sendComment.
 */
package kg.bishkekpetroleum.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.ApiService;
import kg.bishkekpetroleum.android.data.BpRestAdapter;
import kg.bishkekpetroleum.android.data.Comment;
import kg.bishkekpetroleum.android.data.Special;
import kg.bishkekpetroleum.android.data.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the feedback of the station passed under EXTRA_STATION_ID, or of the company without it,
 * and posts the saved user's comment. Without a saved user the login screen opens first.
 */
public class CommentsActivity extends Activity {

    public static final String EXTRA_STATION_ID = "EXTRA_STATION_ID";

    private static final int REQUEST_LOGIN = 1;
    /**
     * -1 stands for no station; the id read from the intent is compared against it throughout.
     */
    private static final int NO_STATION = -1;

    private int mStationId;
    private CommentsAdapter mAdapter;
    private EditText mComment;
    private View mSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Without the extra the id falls back to NO_STATION, and the screen works on the about
        // object's feedback.
        mStationId = getIntent().getIntExtra(EXTRA_STATION_ID, NO_STATION);

        // The adapter starts empty and is filled by LoadCommentsTask.
        mAdapter = new CommentsAdapter(this, new ArrayList<Comment>());
        ((ListView) findViewById(R.id.list_view)).setAdapter(mAdapter);
        mComment = (EditText) findViewById(R.id.comment);
        mSend = findViewById(R.id.send);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // Loading starts at once; until it returns the list stays empty.
        new LoadCommentsTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the text is still in the field, so sendComment runs again and
        // now finds the saved user; a cancelled login leaves the comment unsent.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            sendComment();
        }
    }

    private void sendComment() {
        // The empty check comes first so the user is not sent to log in for nothing.
        if (TextUtils.isEmpty(mComment.getText())) {
            Toast.makeText(this, R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        User user = User.restore(this);
        if (user == null) {
            // Nothing is posted yet; onActivityResult resumes the send on RESULT_OK.
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
            return;
        }

        Comment comment = new Comment();
        comment.comment = mComment.getText().toString();
        // The station field is set only for a station's comments, matching how LoadCommentsTask
        // chooses between station and about feedback.
        if (mStationId != NO_STATION) {
            comment.station = String.valueOf(mStationId);
        }

        // The button stays disabled until either callback runs, so repeated taps cannot post the
        // same text twice.
        mSend.setEnabled(false);
        ApiService service = BpRestAdapter.getAdapter().create(ApiService.class);
        service.comment(comment, user.login, user.api_key, new Callback<Comment>() {
            @Override
            public void success(Comment comment, Response response) {
                mSend.setEnabled(true);
                // The field is cleared only on success, so after a failure the text stays for
                // another try; the comment returned by the server is appended to the end of the
                // list.
                mComment.setText("");
                mAdapter.add(comment);
            }

            @Override
            public void failure(RetrofitError error) {
                mSend.setEnabled(true);
                Toast.makeText(CommentsActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the station, or the first about object, off the main thread; null means it failed.
     */
    private class LoadCommentsTask extends AsyncTask<Void, Void, List<Comment>> {
        @Override
        protected List<Comment> doInBackground(Void... params) {
            // These are blocking Retrofit calls that return their result, so they must run off the
            // main thread.
            ApiService service = BpRestAdapter.getAdapter().create(ApiService.class);
            try {
                if (mStationId == NO_STATION) {
                    // The first about object carries the feedback list used when there is no
                    // station.
                    return service.listAbout().objects.get(0).feedback;
                }
                return service.station(mStationId).feedback;
            } catch (RetrofitError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Comment> comments) {
            if (comments == null) {
                Toast.makeText(CommentsActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
            } else {
                // Clearing first makes the loaded list replace what the adapter holds instead of
                // adding to it.
                mAdapter.clear();
                mAdapter.addAll(comments);
            }
        }
    }

    private static class CommentsAdapter extends ArrayAdapter<Comment> {
        private LayoutInflater mInflater;

        CommentsAdapter(Context context, List<Comment> comments) {
            super(context, 0, comments);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Only a null view is inflated; a recycled row keeps its layout and has all three
            // fields overwritten below.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_comment, parent, false);
            }
            Comment comment = getItem(position);
            ((TextView) view.findViewById(R.id.author)).setText(comment.full_name);
            ((TextView) view.findViewById(R.id.content)).setText(comment.comment);
            // timestamp holds seconds, shown like the dates of news and specials.
            String date = comment.timestamp == null ? "" : Special.formatDate(comment.timestamp);
            ((TextView) view.findViewById(R.id.time)).setText(date);
            return view;
        }
    }
}
