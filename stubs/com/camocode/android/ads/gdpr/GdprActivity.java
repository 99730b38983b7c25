// Stand-in for the consent screen: one button that saves the user's agreement and returns
// RESULT_OK. Leaving with Back returns RESULT_CANCELED.
package com.camocode.android.ads.gdpr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.ads.consent.ConsentStatus;

public class GdprActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button agree = new Button(this);
        agree.setText("I agree");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSharedPreferences(GdprHelper.PREFERENCES, Context.MODE_PRIVATE).edit()
                        .putString(GdprHelper.KEY_STATUS, ConsentStatus.PERSONALIZED.name()).apply();
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(agree);
    }
}
