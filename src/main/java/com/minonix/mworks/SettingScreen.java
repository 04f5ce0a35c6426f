package com.minonix.mworks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class SettingScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingspage);
		setResult(RESULT_CANCELED, new Intent()); // Back keeps the filters as they were

		// newfiles hands back empty TEXT and LIKE; null, as for backtomain, sends neither extra
		// but is still RESULT_OK.
		HandBack(R.id.newfiles, "", "");
		HandBack(R.id.backtomain, null, null);
		// Only a LIKE rating is handed back here, so no TEXT extra is sent.
		HandBack(R.id.yarps, null, "like");
		HandBack(R.id.limbo, null, "dunno");
		HandBack(R.id.narps, null, "nolike");

		////////// BUTTON VISIT DEV THINGY //////////
		findViewById(R.id.visitdev).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://folio-feedback.example")));
			}
		});
	}

	// the button hands back the TEXT (artist) and LIKE (rating) filters that are not null
	void HandBack(int buttonId, final String tag, final String like) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				if (tag != null) data.putExtra("TEXT", tag);
				if (like != null) data.putExtra("LIKE", like);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	} // end hand back

}
