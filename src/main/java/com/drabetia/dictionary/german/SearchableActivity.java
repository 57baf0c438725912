/*
 * Trampoline activity that turns an incoming link into a BravoDict launch and then closes itself.
 * On a fresh creation, onCreate reads the referrer, logs a deep_link/refer event to Firebase
 * Analytics labelled with a host or package name, and sets the two flags that onStart reads.
 * onStart then starts BravoDict. It adds a decoded word or a query from the intent's data URI only
 * on that first start, and only when the referrer was not this app itself. It finishes in every
 * case.
 */
package com.drabetia.dictionary.german;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLDecoder;

public class SearchableActivity extends ActivityClass {

    /**
     * Set true on every creation and cleared only when the referrer is this app's own package,
     * which makes onStart forward without a word or query.
     */
    private boolean handle_intent=false;
    /**
     * True only when onCreate had no saved state, so a recreated activity forwards to BravoDict
     * with no extras.
     */
    private boolean first_start=false;
    String title="";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        System.out.println("SearchableActivity ");

        handle_intent = true;

        if ( savedInstanceState == null ) {

            first_start = true;

            try {

                // Only http, https and android-app referrers are logged; a null referrer or any
                // other scheme logs nothing.
                Uri referrer = getReferrer();
                if (referrer != null) {

                    System.out.println("URI " + referrer);
                    System.out.println("URI Scheme " + referrer.getScheme());

                    if (referrer.getScheme().equals("http") || referrer.getScheme().equals("https")) {

                        String host = referrer.getHost();

                        System.out.println("refer " + host);

                        Bundle params = new Bundle();

                        params.putString("category", "deep_link");
                        params.putString("action", "refer");
                        params.putString("label", host);

                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", params);
                    }else if (referrer.getScheme().equals("android-app")) {

                        // AndroidAppUri splits the referrer into the calling package and an
                        // optional deep-link URI, whose host is preferred as the label.
                        AndroidAppUri aau = AndroidAppUri.newAndroidAppUri(referrer);
                        String referrerPackage = aau.getPackageName();
                        System.out.println("referrerPackage "+referrerPackage);
                        // For this referrer the label is the deep-link host, falling back to the
                        // package name when the deep link is missing or has no host; exactly one
                        // event is logged on each path.
                        if ("com.google.android.googlequicksearchbox".equals(referrerPackage)) {
                            String label = "";
                            if(aau.getDeepLinkUri()!=null){
                                label = aau.getDeepLinkUri().getHost();
                                if(label!=null){
                                    Bundle params = new Bundle();
                                    params.putString("category", "deep_link");
                                    params.putString("action", "refer");
                                    params.putString("label", label);

                                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", params);
                                }else{
                                    label = referrerPackage;
                                    Bundle params = new Bundle();
                                    params.putString("category", "deep_link");
                                    params.putString("action", "refer");
                                    params.putString("label", label);

                                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", params);
                                }
                            }else{
                                label = referrerPackage;
                                Bundle params = new Bundle();
                                params.putString("category", "deep_link");
                                params.putString("action", "refer");
                                params.putString("label", label);

                                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", params);
                            }

                        }else if (!"com.google.appcrawler".equals(referrerPackage)) {
                            // Other apps get the same label rule as above; a referral from this
                            // app logs nothing and turns off extra forwarding instead.
                            if(!referrerPackage.equals(getPackageName())){
                                String label = "";
                                if(aau.getDeepLinkUri()!=null){
                                    label = aau.getDeepLinkUri().getHost();
                                    if(label!=null){
                                        Bundle params = new Bundle();
                                        params.putString("category", "deep_link");
                                        params.putString("action", "refer");
                                        params.putString("label", label);

                                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", params);
                                    }else{
                                        label = referrerPackage;
                                        Bundle params = new Bundle();
                                        params.putString("category", "deep_link");
                                        params.putString("action", "refer");
                                        params.putString("label", label);

                                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", params);
                                    }
                                }else{
                                    label = referrerPackage;
                                    Bundle params = new Bundle();
                                    params.putString("category", "deep_link");
                                    params.putString("action", "refer");
                                    params.putString("label", label);

                                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", params);
                                }
                            }else{
                                handle_intent = false;
                            }
                        }

                    }

                }

            }catch(Exception e){
                // Any failure here is only logged, so onCreate still completes and onStart still
                // launches BravoDict.
                SharedClass.appendLog(e);
            }
        }else{
            first_start = false;
        }
    }


    @Override
    public void onStart() {

        super.onStart();

        Intent prev = getIntent();

        try {

            Uri _uri = prev.getData();


            // BravoDict is started whether or not the intent carries data, so this activity shows
            // no content of its own.
            Intent nextIntent = new Intent(this, BravoDict.class);

            if (_uri != null) {

                SharedClass.appendLog(_uri.toString());

                // q and word are read together; word wins when both are present, and q is
                // forwarded unchanged.
                String query = _uri.getQueryParameter("q");

                String word_url = _uri.getQueryParameter("word");

                if (first_start) {
                    if (handle_intent) {
                        if (word_url != null) {
                            // getQueryParameter has already undone percent-encoding, so this is a
                            // second decode; a malformed % escape throws, the catch skips
                            // startActivity, and the activity just finishes.
                            String new_word = URLDecoder.decode(word_url, "UTF-8");

                            // each character is shifted by ten times its 1-based position
                            String new_word2 = "";
                            for (int i = 0; i < new_word.length(); i++) {
                                char ch = new_word.charAt(i);
                                // Worked example: for a three-character word the codes drop by 10,
                                // 20 and 30; a code smaller than its shift goes negative and the
                                // char cast wraps it modulo 65536.
                                char ch2 = (char) (int) (ch - ((i + 1) * 10));
                                new_word2 += ch2;
                            }

                            nextIntent.putExtra("word", new_word2);
                        } else if (query != null) {
                            title = query;
                            nextIntent.putExtra("query", query);
                        }
                    }
                }
            }

            // With both flags, an existing BravoDict in the task is reused through onNewIntent and
            // any activities above it are closed, rather than stacking a new instance.
            nextIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(nextIntent);

        }catch(Exception e){
            SharedClass.appendLog(e);
        }

        // Runs after the catch too, so the activity closes even when forwarding failed.
        finish();

    }

    @Override
    public void onStop(){
        SharedClass.appendLog("Searchable STOP");
        super.onStop();
    }
}
