/*
 * Forwards text chosen through the system text-selection menu to BravoDict as a trimmed
 * query_select extra and finishes at once; a recreated activity or blank text forwards with no
 * extra.
 */
package com.drabetia.dictionary.german;

import android.content.Intent;
import android.os.Bundle;

public class SearchableActivity2 extends ActivityClass {

    /**
     * Always true once onCreate has run, so only first_start gates the extra below.
     */
    private boolean handle_intent=false;
    private boolean first_start=false;
    String title="";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        handle_intent = true;

        if ( savedInstanceState == null ) {

            first_start = true;

        }else{

            first_start = false;

        }
    }


    @Override
    public void onStart() {

        super.onStart();

        getIntent();

        try {

            Intent nextIntent = new Intent(this, BravoDict.class);

            if(first_start && handle_intent) {

                CharSequence text = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);

                if(text!=null) {

                    // Whitespace-only text is dropped; for example "  Haus " is sent as "Haus".
                    if(text.toString().trim().length()>0) {

                        nextIntent.putExtra("query_select", text.toString().trim());

                    }

                }

            }

            nextIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(nextIntent);

        }catch(Exception e){
            SharedClass.appendLog(e);
        }

        // Reached even after an exception, so the activity never stays open.
        finish();

    }

    @Override
    public void onStop(){
        SharedClass.appendLog("Searchable STOP");
        super.onStop();
    }
}
