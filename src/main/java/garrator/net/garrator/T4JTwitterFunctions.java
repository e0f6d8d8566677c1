/*
 * Posts a status message to Twitter through twitter4j and reports the outcome through a callback.
 * postToTwitter checks a login flag in shared preferences. It then builds an OAuth configuration
 * from app string resources and the stored access token and secret, and sends the update on a new
 * thread. Results reach the callback on the activity's UI thread, except when the user is not
 * logged in, which calls back at once with false on the caller's thread.
 */
package garrator.net.garrator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class T4JTwitterFunctions {


    /**
     * OnResult receives true only when updateStatus returned without a TwitterException.
     */
    public static abstract class TwitterPostResponse {
        public abstract void OnResult(Boolean success);
    }

    /**
     * Static, so it is shared by all callers and reassigned on each call.
     */
    private static SharedPreferences mSharedPreferences;

    public static void postToTwitter(final Context c, final Activity callingActivity, final String message, final TwitterPostResponse postResponse){


        mSharedPreferences = c.getSharedPreferences(c.getString(R.string.PREF_NAME), 0);
        boolean isLogin= mSharedPreferences.getBoolean(c.getString(R.string.PREF_KEY_TWITTER_LOGIN), false);
        if(!isLogin){// 로그인 안되면
            postResponse.OnResult(false);
            return;
        }

        String consumerKey = c.getString(R.string.twitter_consumer_key);
        String consumerSecret = c.getString(R.string.twitter_consumer_secret);



        final ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(consumerKey);
        builder.setOAuthConsumerSecret(consumerSecret);

        // Reads the same named preference file again through the activity; a token or secret that
        // was never stored comes back null and is passed to the builder as it is.
        mSharedPreferences = callingActivity.getSharedPreferences(c.getString(R.string.PREF_NAME), 0);

        String token = mSharedPreferences.getString(c.getString(R.string.PREF_KEY_OAUTH_TOKEN), null);
        String secret = mSharedPreferences.getString(c.getString(R.string.PREF_KEY_OAUTH_SECRET), null);

        builder.setOAuthAccessToken(token);
        builder.setOAuthAccessTokenSecret(secret);

        Configuration configuration = builder.build();
        TwitterFactory factory = new TwitterFactory(configuration);
        final Twitter twitter = factory.getInstance();

        // The network call runs off the main thread because Android rejects network I/O on the UI
        // thread.
        Thread thread = new Thread(new Runnable() {
            boolean success = true;
            @Override
            public void run() {
                try {
                    twitter.updateStatus(message);
                } catch (TwitterException e) {
                    e.printStackTrace();
                    success = false;
                }

                final boolean finalSuccess = success;
                callingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postResponse.OnResult(finalSuccess);
                    }
                });

            }
        });
        thread.start();



    }
}
