/*
 * Lets the user pick a tag from the counted tags that DataHelper returns, then hands the chosen
 * text back to the caller. The look button refilters the shown list by prefix from the full tags
 * list, a tapped row copies its bare tag into the entry, and go returns the entry as the TEXT
 * extra with RESULT_OK. The canceled result set in onCreate is what the caller gets if the screen
 * closes any other way.
 */
package com.minonix.mworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.minonix.dao.TagDAO;

import java.util.ArrayList;
import java.util.List;

public class GoVacay extends Activity {
	private List<TagDAO> tags;
	private ArrayAdapter<TagDAO> adapter;
	private EditText filterEntry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.govacay);
		setResult(RESULT_CANCELED, new Intent()); // Back keeps the filters as they were

		DataHelper dh = new DataHelper(this);
		tags = dh.getTags();
		dh.insertclose();
		dh.close();

		filterEntry = (EditText)findViewById(R.id.filter_entry);
		// The adapter gets its own copy because ArrayAdapter clears and adds on the list it is
		// given; sharing tags would make the first look empty the source it filters from.
		adapter = new ArrayAdapter<TagDAO>(this, R.layout.list_item, new ArrayList<TagDAO>(tags));
		ListView filtersList = (ListView)findViewById(R.id.filters_list);
		filtersList.setAdapter(adapter);
		filtersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				filterEntry.setText(adapter.getItem(position).getTag());
			}
		});

		////////// BUTTON LOOK THINGY //////////
		findViewById(R.id.look).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String start = filterEntry.getText().toString();
				adapter.clear();
				for (TagDAO tag : tags) {
					// The match is case-sensitive and by prefix, so "Fra" keeps "Franz Horny (1)",
					// and an empty entry restores every tag.
					if (tag.getTag().startsWith(start)) adapter.add(tag);
				}
			}
		});

		////////// BUTTON GO THINGY //////////
		findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// The entry text goes back as typed, even if it matches no listed tag or is empty.
				data.putExtra("TEXT", filterEntry.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

}
