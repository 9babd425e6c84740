/*
 * Shows a summary of one article. The feed title, post title and URL come from the intent, the
 * article is extracted and summarised on a background task, and the title and text views are
 * filled in when it returns. When post_title equals Feeds.useArticleTitle, the displayed title
 * comes from the extracted article; otherwise the post title is shown at once and passed to the
 * extractor. Sharing works only after the summary has arrived, and the read-more link opens the
 * original URL in a browser.
 */
package john.is.amazing.summfeed.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import john.is.amazing.summfeed.Feeds;
import john.is.amazing.summfeed.R;

import syvaren.summengine.document.Article;
import syvaren.summengine.extractors.ArticleExtractor;
import syvaren.summengine.summarizer.Summarizer;
import syvaren.summengine.util.Models;

public class ViewArticleActivity extends AppCompatActivity {

    private boolean useArticleTitle;
    /**
     * Stays false until doneExtracting has filled the text, so the share action cannot send an
     * empty summary.
     */
    private boolean finishedSummarizing = false;

    ProgressBar progressBar;
    Toolbar toolbar;
    TextView title;
    TextView article;
    TextView readMore;
    /**
     * Written on the background thread and read in doneExtracting only after onPostExecute has
     * run.
     */
    String articleTitle = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_article);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //makes back arrow work

        String feedTitle = getIntent().getStringExtra("feed_title");
        String postTitle = getIntent().getStringExtra("post_title");
        final String postUrl = getIntent().getStringExtra("post_url");

        progressBar = findViewById(R.id.progress_bar);
        title = findViewById(R.id.title);
        article = findViewById(R.id.article);
        readMore = findViewById(R.id.read_more);

        setTitle(feedTitle);
        // Every caller must supply post_title, because equals is called on it directly.
        useArticleTitle = (postTitle.equals(Feeds.useArticleTitle));

        if( !useArticleTitle ) {
            title.setText(postTitle);
            // A known title is handed to the extractor; in article-title mode the one-argument
            // extract finds the title itself.
            extractAndSummarize(postUrl,postTitle);
        }
        else{
            extractAndSummarize(postUrl,null);
        }

        readMore.setText("Click here to get the full scoop");
        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same URL that was summarised, in whichever app handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When no feeds are loaded, which can happen after a share launch that skipped feed
        // loading, finish is also called.
        if ( Feeds.getSize() < 1 )
            finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_article_appbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( item.getItemId() == R.id.share_summary ){
            // Before the summary arrives, tapping share does nothing.
            if ( finishedSummarizing )
                startActivity(Intent.createChooser(createShareIntent(), "Select App"));
        }
        return super.onOptionsItemSelected( item );
    }

    private void extractAndSummarize(final String url, final String title){
        if( hasInternet() ) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    Article article;
                    if (title != null) {
                        article = ArticleExtractor.extract(url, title);
                    } else {
                        article = ArticleExtractor.extract(url);
                    }
                    articleTitle = article.getTitleAsString();
                    // wait until the POS model has been loaded in the background
                    while (Models.getPOSModel() == null) {
                    }
                    // The summary string goes through onPostExecute to doneExtracting on the main
                    // thread.
                    return Summarizer.summarise(article);
                }

                @Override
                protected void onPostExecute(String summary) {
                    super.onPostExecute(summary);
                    doneExtracting(summary);
                }
            }.execute();
        }
        else{
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the title with a colon, a blank line, the summary text with a newline, and then the
     * footer; for example, title T and text S give "T:", an empty line, "S", then "-Summary from
     * SummFeed App".
     */
    private String createShareableSummary(){
        String summaryTitle = title.getText().toString()+":\n\n";
        String baseSummary = article.getText().toString()+"\n";
        String footer = "-Summary from SummFeed App";
        return summaryTitle + baseSummary + footer;
    }

    private Intent createShareIntent(){
        String summary = createShareableSummary();

        return ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText(summary)
                .getIntent();
    }

    /**
     * The title is set here only in article-title mode, because otherwise onCreate already set it.
     */
    public void doneExtracting(String articleText){
        progressBar.setVisibility(View.GONE);
        if( useArticleTitle ){
            title.setText(articleTitle);
        }
        article.setText(articleText);

        finishedSummarizing = true;
    }

    private boolean hasInternet(){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected() ){
            return true;
        }
        return false;
    }
}
