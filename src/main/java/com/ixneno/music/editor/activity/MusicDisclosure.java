/*
 * Fills the disclosure text from Constant and wires three buttons. Two buttons open the policy and
 * terms pages with ACTION_VIEW. The accept button records the choice in AppPref and moves on.
 */
package com.ixneno.music.editor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.AppPref;
import com.ixneno.music.editor.Util.Constant;

/**
 * First-run disclosure of how data is used, with the policy links. Accepting stores the choice,
 * so later launches go straight to MainActivity.
 */
public class MusicDisclosure extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_disclosure);
        ((TextView) findViewById(R.id.disclosure_desc)).setText(Constant.DISCLOSURE_DIALOG_DESC);
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a parsed web URL lets the system choose the app that opens the
                // page. This screen stays underneath, so returning comes back here.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.PRIVACY_POLICY_URL)));
            }
        });
        findViewById(R.id.terms_of_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.TERMS_OF_SERVICE_URL)));
            }
        });
        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored before MainActivity starts, so the flag is already set for
                // any later launch.
                AppPref.setIsTermsAccept(MusicDisclosure.this, true);
                startActivity(new Intent(MusicDisclosure.this, MainActivity.class));
                // finish removes this screen from the back stack, so pressing back in MainActivity
                // does not return to the disclosure.
                finish();
            }
        });
    }
}
