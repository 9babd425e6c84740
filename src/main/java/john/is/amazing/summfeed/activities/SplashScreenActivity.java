/*
 * Loads the language models and the saved feeds while the splash layout is shown, then forwards
 * either to the main screen or, when the app was launched by a plain-text share, to the article
 * view with the first link in the shared text. Models comes from an anonymous subclass that reads
 * each model from a raw resource. The POS model loads in its own background task, and nothing here
 * waits for it. A second task loads the sentence and tokenizer models, then the feeds unless this
 * is a share launch. Only that second task's completion triggers doneLoading.
 */
package john.is.amazing.summfeed.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import john.is.amazing.summfeed.Feeds;
import john.is.amazing.summfeed.R;
import john.is.amazing.summfeed.database.Database;
import john.is.amazing.summfeed.database.DatabaseConstants;

import syvaren.summengine.util.Models;

import opennlp.tools.postag.POSModel;
import opennlp.tools.sentdetect.SentenceModel;
import opennlp.tools.tokenize.TokenizerModel;

import org.mcsoxford.rss.RSSReaderException;

public class SplashScreenActivity extends AppCompatActivity {

    Models models;
    /**
     * Set in onCreate before loadEverythingElse starts, so the background task always reads the
     * final value.
     */
    boolean justSummarising = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        if( !hasInternet() ) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }

        // Each loader does nothing once its model field is set, so repeated calls read each
        // resource only once. Each stream is closed after its model is built.
        models = new Models() {
            @Override
            public void loadSentenceModel() throws IOException {
                if( sentenceModel == null ) {
                    int rId = getResources().getIdentifier("en_sent","raw", getPackageName());
                    InputStream inputSentenceDetectorModel = getResources().openRawResource(rId);
                    sentenceModel = new SentenceModel(inputSentenceDetectorModel);
                    inputSentenceDetectorModel.close();
                }
            }

            @Override
            public void loadTokenizerModel() throws IOException {
                if( tokenizerModel == null ) {
                    int rId = getResources().getIdentifier("en_token","raw", getPackageName());
                    InputStream inputTokenModel = getResources().openRawResource(rId);
                    tokenizerModel = new TokenizerModel(inputTokenModel);
                    inputTokenModel.close();
                }
            }

            @Override
            public void loadPOSModel() throws IOException {
                if( posModel == null ) {
                    int rId = getResources().getIdentifier("en_pos_maxent","raw", getPackageName());
                    InputStream inputPOSModel = getResources().openRawResource(rId);
                    posModel = new POSModel(inputPOSModel);
                    inputPOSModel.close();
                }
            }
        };

        Intent i = getIntent();
        String action = i.getAction();
        String type = i.getType();
        // Started first and separately so it can still be running after this screen leaves.
        // ViewArticleActivity waits until Models.getPOSModel() is non-null before it summarises.
        initLoadPOSModel();

        // Share mode is set only for ACTION_SEND with a type of exactly text/plain. Any other
        // action or type takes the normal start path.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                justSummarising = true;
            }
        }

        loadEverythingElse();
    }

    private void loadEverythingElse(){
        // The thread pool lets this task run alongside the POS task; a plain execute() would queue
        // it behind that task on the serial executor.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    models.loadSentenceModel();
                    models.loadTokenizerModel();
                    if( !justSummarising ) {
                        loadFeed();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (RSSReaderException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                doneLoading();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadFeed() throws IOException, RSSReaderException {
        // The database is read only when Feeds is empty; otherwise the in-memory feeds are kept.
        // Sorting happens either way, and posts are refreshed only when a network is connected.
        if ( Feeds.getSize() < 1 ) {
            Database.init(this);
            Cursor c = Database.readFeeds();
            while(c.moveToNext()){
                int nameColumn = c.getColumnIndex(DatabaseConstants.FEED_NAME);
                int urlColumn = c.getColumnIndex(DatabaseConstants.FEED_URL);
                String title = c.getString(nameColumn);
                String url = c.getString(urlColumn);
                Feeds.addFeed(title, url, false);
            }
            c.close();
        }
        Feeds.sortFeeds();
        if( hasInternet() ) {
            Feeds.refreshPosts();
        }
    }

    /**
     * Errors are only logged. The post-execute step adds nothing, so completion is never reported
     * back to this screen.
     */
    private void initLoadPOSModel(){
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    models.loadPOSModel();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Normal launches go to MainActivity. Share launches open the article view with SummFeed as
     * the feed title.
     */
    private void doneLoading(){
        if( !justSummarising ){
            Intent i = new Intent(this,MainActivity.class);
            startActivity(i);
        }
        else{
            Intent i = new Intent(this,ViewArticleActivity.class);
            i.putExtra("feed_title","SummFeed");
            // This marker makes ViewArticleActivity take the title from the extracted article.
            i.putExtra("post_title",Feeds.useArticleTitle);
            // The first web link in the shared text is the article URL; text without one opens
            // nothing.
            String shared = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            Matcher link = Pattern.compile("https?://\\S+").matcher(shared == null ? "" : shared);
            if (!link.find()) {
                Toast.makeText(this, "No link to summarise", Toast.LENGTH_SHORT).show();
                // Ends the splash screen so it does not stay open with nothing to show.
                finish();
                return;
            }
            i.putExtra("post_url",link.group());
            startActivity(i);
        }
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
