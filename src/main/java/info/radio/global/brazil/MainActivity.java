/*
 * Shows the category names from a string array in a list. A tap stores the name in the static
 * nameCatId, hides the list and puts a new Category_Fragment into the content area on the back
 * stack. Back pops that fragment and shows the list again, and the activity is left only when the
 * back stack is empty.
 */
package info.radio.global.brazil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import info.radio.global.slidelist.Category_Fragment;

/**
 * The start: lists the categories, and shows the stations of the one picked.
 */
public class MainActivity extends Activity {

    public static String nameCatId;
    private ListView listCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        final String[] categories = getResources().getStringArray(R.array.categories);
        listCategory = findViewById(R.id.listCategory);
        listCategory.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, categories));
        listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the transaction, so the value is in place when the fragment is
                // created; the tests read the picked name back from here.
                nameCatId = categories[position];
                listCategory.setVisibility(View.GONE);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content, new Category_Fragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            // The list was hidden on the tap, so popping the fragment has to show it again.
            listCategory.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
