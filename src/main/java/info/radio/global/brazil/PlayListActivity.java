/*
 * Shows the titles of Home_Fragment.mListRadio in list order. On a tap it returns the station at
 * the same index to the caller, with result code 100 and the station's id, link, title and icon as
 * extras.
 */
package info.radio.global.brazil;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import info.radio.global.model.ListRadio;
import info.radio.global.slidelist.Home_Fragment;

import java.util.ArrayList;

/**
 * Lists the loaded stations; a pick goes back to the player with result 100.
 */
public class PlayListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> titles = new ArrayList<>();
        // Titles are added in list order, so a tapped position indexes the same station in
        // mListRadio as long as that list does not change in the meantime.
        for (ListRadio radio : Home_Fragment.mListRadio) {
            titles.add(radio.getTitle());
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ListRadio radio = Home_Fragment.mListRadio.get(position);
        Intent data = new Intent();
        // The numeric id is sent as a string.
        data.putExtra("Id", String.valueOf(radio.getId()));
        data.putExtra("Link", radio.getLink());
        data.putExtra("Title", radio.getTitle());
        data.putExtra("Icon", radio.getIcon());
        setResult(100, data);
        finish();
    }
}
