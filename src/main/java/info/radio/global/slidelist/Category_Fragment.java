/*
 * Shows a paged list of radio stations for the category named in MainActivity.nameCatId, fetching
 * each page as JSON over HTTP in background tasks and handing the parsed rows to an AdapterHome.
 * onCreateView starts JSONAsyncTask for page 0. Its onPostExecute fills mList, sets the adapter
 * and installs a scroll listener that, once the last row shows, raises the static page counter and
 * runs JSONAsyncTaskPage, whose own onPostExecute appends rows and installs the same kind of
 * listener. The static fields curPageCat, theEnd and dataError, with the instance flag isLoading,
 * carry the paging state between these tasks. A strip at the top reflects MediaPlayerAdapter's
 * player, and both the strip and the rows open PlayerActivity with request code 100, whose return
 * makes onActivityResult refresh the strip.
 */
package info.radio.global.slidelist;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.radio.global.MediaPlayer.MediaPlayerAdapter;
import info.radio.global.brazil.AdapterHome;
import info.radio.global.brazil.MainActivity;
import info.radio.global.brazil.PlayerActivity;
import info.radio.global.brazil.R;
import info.radio.global.model.ListRadio;
import info.radio.global.model.ViewAds;
import info.radio.global.model.ViewBody;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one row list, mList, which both inner task classes fill and one AdapterHome draws; being
 * inner classes, the tasks read and write this fragment's views and fields directly.
 */
public class Category_Fragment extends ListFragment {

    View vHome;

    /**
     * Loading footer. The first page's scroll listener adds it before requesting the next page,
     * and the page results remove it once theEnd is 1 or a next page fails.
     */
    public View ftView;
    /**
     * Error footer, put in place of ftView when a next page fails, at the same time as dataError
     * becomes 1.
     */
    public View ftViewError;
    private ListView mListView;
    /**
     * Rows backing AdapterHome: ViewBody entries for stations, with ViewAds entries mixed in on
     * the first page only. It is changed on the main thread in the onPostExecute methods;
     * onDestroy clears it and sets it to null.
     */
    private ArrayList<Object> mList = new ArrayList<Object>();
    /**
     * Lets the scroll listeners start only one next-page request at a time; set true when a
     * request is triggered and false in each onPostExecute.
     */
    public boolean isLoading = false;
    /**
     * Page number sent in the request's page parameter. Being static, it is shared by every
     * instance of this fragment; first-page loads reset it to 0 and each next-page trigger adds
     * one before the URL is built.
     */
    public static int curPageCat = 0;
    AdapterHome adapterHome;
    /**
     * Set to 1 when a reply holds an empty items array; while it is 1 the scroll listeners start
     * no request. Only JSONAsyncTask.onPreExecute sets it back to 0.
     */
    static int theEnd = 0;
    /**
     * Set to 1 when a next page fails; while it is 1, scrolling still raises curPageCat and sets
     * isLoading but builds no request. The retry tap, a first-page load and each JSONAsyncTaskPage
     * result clear it.
     */
    static int dataError = 0;

    ProgressBar progress;
    private JSONAsyncTask taskPage;
    private JSONAsyncTaskPage taskPage2;
    TextView txtError, txtError2;

    /**
     * Static fields holding the playing strip's views, reassigned from the current layout in
     * onCreateView and again in onActivityResult.
     */
    public static LinearLayout linPlaying;
    public static TextView txtPlaying;
    public static ImageView btnPlaying;
    public static Animation animation;
    /**
     * Plain station entries parsed alongside the rows. JSONAsyncTask creates a new list for each
     * first page and JSONAsyncTaskPage appends to it; each entry's id is its index within its own
     * page, so ids restart at 0 on every page.
     */
    public static ArrayList<ListRadio> mListRadio;
    /**
     * First visible row, recorded on every scroll and passed to setSelection after each load, so
     * the list returns to it when the adapter is set again.
     */
    int position = 0;

    /**
     * Inflates the layout and both footers, wires the retry text and the playing strip, then
     * starts the first-page load if a category name is set; with a null name nothing is fetched
     * and the list stays empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating the layout for the fragment
        View view = inflater.inflate(R.layout.home, container, false);
        vHome = view;
        progress = view.findViewById(R.id.progressbar_loading);
        mListView = view.findViewById(android.R.id.list);
        // Footers are inflated without a parent because ListView.addFooterView attaches them
        // later.
        ftView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_view, null, false);
        ftViewError = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_view_error, null, false);

        txtError = view.findViewById(R.id.textError);
        txtError2 = view.findViewById(R.id.textError2);
        // Tapping the error text retries page 0 for the current category, resetting the page
        // counter and error flag before JSONAsyncTask resets them again in onPreExecute.
        txtError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curPageCat = 0;
                dataError = 0;
                String nameCatId = MainActivity.nameCatId;
                if (nameCatId != null) {
                    // Turns the category name into the keyword parameter: one pass turns each pair
                    // of spaces into one, then every space becomes a plus. Example: "Pop  Rock
                    // Hits" becomes "Pop Rock Hits" and then "Pop+Rock+Hits"; three spaces in a
                    // row become two and then "++".
                    String valoEdit = nameCatId.replace("  ", " ").replace(" ", "+");
                    taskPage = new JSONAsyncTask();
                    taskPage.execute("http://stations.example/jsondata/brasil/?key=android&ac=cat&page=" + curPageCat + "&keyword=" + valoEdit);
                }
            }
        });

        //For Playing Radio
        linPlaying = view.findViewById(R.id.linPlaying);
        btnPlaying = view.findViewById(R.id.btnPlaying);
        txtPlaying = view.findViewById(R.id.txtPlaying);
        txtPlaying.setSelected(true);

        MediaPlayerAdapter.setClassName("Category_Fragment");
        // The strip shows only when a player exists and is playing, with MediaPlayerAdapter's
        // title and the disc2 spin on the button. In every other case it is hidden and any running
        // animation is cleared.
        if (MediaPlayerAdapter.mMediaPlayer != null) {
            if (MediaPlayerAdapter.mMediaPlayer.isPlaying()) {
                linPlaying.setVisibility(View.VISIBLE);
                txtPlaying.setText("" + MediaPlayerAdapter.getDataTitle());
                btnPlaying.setImageResource(R.drawable.discplay);
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.disc2);
                btnPlaying.startAnimation(animation);
            } else {
                linPlaying.setVisibility(View.GONE);
                btnPlaying.setImageResource(R.drawable.discplay);
                btnPlaying.clearAnimation();
            }
        } else {
            linPlaying.setVisibility(View.GONE);
            btnPlaying.setImageResource(R.drawable.discplay);
            btnPlaying.clearAnimation();
        }

        // Tapping the strip opens PlayerActivity with the id "-1" and no station fields, under
        // request code 100 so onActivityResult refreshes the strip on return.
        linPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set id channel
                String id = String.valueOf(-1);

                Intent in = new Intent(getActivity(),
                        PlayerActivity.class);
                in.putExtra("Id", id);
                startActivityForResult(in, 100);
            }
        });
        String nameCatId = MainActivity.nameCatId;
        if (nameCatId != null) {
            // The shared page counter may still hold the page another category reached.
            curPageCat = 0;
            String valoEdit = nameCatId.replace("  ", " ").replace(" ", "+");
            taskPage = new JSONAsyncTask();
            taskPage.execute("http://stations.example/jsondata/brasil/?key=android&ac=cat&page=" + curPageCat + "&keyword=" + valoEdit);
        }
        return view;
    }

    /**
     * When PlayerActivity returns with request code 100, repeats the strip setup from onCreateView
     * against getView() so the strip matches the player's state. Any exception, such as from a
     * null view, is only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {

            try {
                MediaPlayerAdapter.setClassName("Category_Fragment");
                linPlaying = getView().findViewById(R.id.linPlaying);
                btnPlaying = getView().findViewById(R.id.btnPlaying);
                txtPlaying = getView().findViewById(R.id.txtPlaying);
                txtPlaying.setSelected(true);

                if (MediaPlayerAdapter.mMediaPlayer != null) {
                    if (MediaPlayerAdapter.mMediaPlayer.isPlaying()) {
                        linPlaying.setVisibility(View.VISIBLE);
                        txtPlaying.setText("" + MediaPlayerAdapter.getDataTitle());
                        btnPlaying.setImageResource(R.drawable.discplay);
                        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.disc2);
                        btnPlaying.startAnimation(animation);
                    } else {
                        linPlaying.setVisibility(View.GONE);
                        btnPlaying.setImageResource(R.drawable.discplay);
                        btnPlaying.clearAnimation();
                    }
                } else {
                    linPlaying.setVisibility(View.GONE);
                    btnPlaying.setImageResource(R.drawable.discplay);
                    btnPlaying.clearAnimation();
                }

                linPlaying.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //set id channel
                        String id = String.valueOf(-1);

                        Intent in = new Intent(getActivity(),
                                PlayerActivity.class);
                        in.putExtra("Id", id);
                        startActivityForResult(in, 100);
                    }
                });

            } catch (Exception e) {
                System.out.println("Home Excpetion = " + e);
            }
        }
    }

    /**
     * Cancels both tasks with interruption allowed, then drops the row list. A cancelled AsyncTask
     * calls onCancelled instead of onPostExecute, so the results of the tasks held in these fields
     * are not applied.
     */
    @Override
    public void onDestroy() {
        if (taskPage != null) {
            taskPage.cancel(true);
        }
        if (taskPage2 != null) {
            taskPage2.cancel(true);
        }
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        super.onDestroy();
        // Both calls only ask the VM to collect garbage; neither forces a collection.
        System.gc();
        Runtime.getRuntime().gc();
    }

    // Loads the first page of the category
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

        // The page's rows, parsed off the main thread. onPostExecute puts them in mList on the
        // main thread, where the list's adapter reads it.
        private final ArrayList<Object> rows = new ArrayList<Object>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            txtError.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            // A fresh first-page load resets the shared page counter, the end flag and the error
            // flag before any paging can happen.
            curPageCat = 0;
            dataError = 0;
            theEnd = 0;
        }

        /**
         * Fetches the URL and, for a 200 reply, parses the items array into rows. Returns true for
         * a parsed or empty page and false for any other status or a caught parse, IO or JSON
         * error.
         */
        @Override
        protected Boolean doInBackground(String... urls) {

            HttpClient client = new DefaultHttpClient();
            try {

                // Only the first URL given to execute is used.
                HttpGet httpget = new HttpGet(urls[0]);
                HttpResponse response = client.execute(httpget);
                int status = response.getStatusLine().getStatusCode();
                Log.d("Tag", "IDMH 2 = " + status);
                // Any status other than 200 skips parsing and falls through to return false.
                if (status == HttpStatus.SC_OK) {
                    String strResponse = EntityUtils.toString(response
                            .getEntity());
                    JSONObject jsonObj = new JSONObject(strResponse);
                    JSONArray jsonArray = jsonObj.getJSONArray("items");
                    Log.d("Tag", "IDMH = " + jsonArray.length());
                    // An empty items array marks the last page: theEnd is set and true is returned
                    // with no rows, so onPostExecute empties the list and drops the loading
                    // footer.
                    if (jsonArray.length() == 0) {
                        theEnd = 1;
                        return true;
                    }

                    // Shifts the ad slots by one on about half of the loads
                    int idRandom = 0;
                    if (System.currentTimeMillis() % 2L == 0L) {
                        idRandom = 1;
                    } else {
                        idRandom = 0;
                    }

                    // Replaced, on the background thread, for every first page that gets this far;
                    // next pages append to this same list.
                    mListRadio = new ArrayList<>();
                    ViewBody model;
                    // Loop through each array element to fetch data
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);

                        ListRadio item = new ListRadio();
                        item.setId(i);
                        // getString throws JSONException when a field is absent, which fails the
                        // whole page with false, but rows already parsed for that page are still
                        // shown.
                        item.setTitle(object.getString("title"));
                        item.setLink(object.getString("link"));
                        item.setIcon(object.getString("icon"));
                        mListRadio.add(item);

                        model = new ViewBody();
                        // The ad goes into rows just before the station at these indexes. With
                        // idRandom 0 that is before stations 1, 12, 25 and 38; with 1, before 2,
                        // 13, 26 and 39. Only indexes the page has count, so a page of 20 items
                        // gets two ads in either case.
                        if ((i == idRandom + 1) || (i == idRandom + 12) || (i == idRandom + 25) || (i == idRandom + 38)) {
                            ViewAds adv = new ViewAds();
                            rows.add(adv);
                        }

                        // The row keeps the reply's own id string, while the ListRadio entry above
                        // gets the loop index.
                        model.tvModeId = object.getString("id");
                        model.tvModelTag = object.getString("link");
                        model.tvModelTitle = object.getString("title");
                        model.tvModelIntro = object.getString("intro");
                        model.imgModelIcon = object.getString("icon");
                        model.tvModelDate = object.getString("date");

                        rows.add(model);
                    }
                    return true;
                }

            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }

            return false;
        }

        /**
         * Runs on the main thread for every result: it shows whatever rows were parsed, installs
         * fresh click and scroll listeners, and only at the end shows the error text when result
         * is false.
         */
        protected void onPostExecute(Boolean result) {

            // The first page takes the place of any rows that the list held before.
            mList.clear();
            mList.addAll(rows);
            progress.setVisibility(View.GONE);
            if (theEnd == 1) {
                mListView.removeFooterView(ftView);
            }
            // A new AdapterHome over mList is made for each first page and replaces any adapter
            // set before.
            adapterHome = new AdapterHome(getActivity(), 0, mList);
            mListView.setAdapter(adapterHome);
            mListView.setSelection(position);
            adapterHome.notifyDataSetChanged();
            isLoading = false;

            // Reads the station back from the tapped row's views rather than from mList: the id
            // from the tag on tvDate, the link from the tag on tvName, the title from its text and
            // the icon from the tag on imgIcon. A row whose views or tags are missing throws, and
            // the exception is only printed.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // By using TextView and ImageView instances
                    try {
                        TextView tvTitle = view.findViewById(R.id.tvName);
                        TextView tvRadioId = view.findViewById(R.id.tvDate);
                        ImageView imgIcon = view.findViewById(R.id.imgIcon);

                        // Create a new Intent.
                        Intent in = new Intent(getActivity(),
                                PlayerActivity.class);

                        // Adding data to the Intent. The key must be a
                        // String and the value must be a String as well.
                        in.putExtra("Id", tvRadioId.getTag().toString());
                        in.putExtra("Link", tvTitle.getTag().toString());
                        in.putExtra("Title", tvTitle.getText().toString());
                        in.putExtra("Icon", imgIcon.getTag().toString());
                        startActivityForResult(in, 100);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            // A new listener is installed on every load and replaces the previous one.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public int scrollCount = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, final int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    position = firstVisibleItem;
                    scrollCount += 1;

                    // Fires when the last entry, footers included, is on screen, the list holds at
                    // least 10 entries, no load is running and the end is not reached. Example:
                    // with 21 entries and index 20 visible, curPageCat goes from 0 to 1 and page 1
                    // is requested.
                    if ((view.getLastVisiblePosition() == totalItemCount - 1)
                            && (mListView.getCount() >= 10) && !isLoading && (theEnd == 0)) {

                        isLoading = true;
                        // The loading footer is added before the request and stays until a page
                        // comes back empty or fails.
                        mListView.addFooterView(ftView);
                        curPageCat++;
                        Log.i("Load", "curPage: " + curPageCat);
                        if (dataError == 0) {
                            Log.i("Load", "curPage home: " + curPageCat);
                            String nameCatId = MainActivity.nameCatId;
                            if (nameCatId != null) {
                                String valoEdit = nameCatId.replace("  ", " ").replace(" ", "+");

                                taskPage2 = new JSONAsyncTaskPage();
                                taskPage2.execute("http://stations.example/jsondata/brasil/?key=android&ac=cat&page=" + curPageCat + "&keyword=" + valoEdit);
                            }
                        }

                    }
                }
            });

            // On failure the counter returns to 0, the error text appears for a retry and both
            // tasks are cancelled, while any rows parsed before the error stay listed.
            if (!result) {
                curPageCat = 0;
                txtError.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                if (taskPage != null) {
                    taskPage.cancel(true);
                }
                if (taskPage2 != null) {
                    taskPage2.cancel(true);
                }
            }
        };

    }

    // Loads the following pages while scrolling
    class JSONAsyncTaskPage extends AsyncTask<String, Void, Boolean> {

        // As in JSONAsyncTask, the rows reach mList only in onPostExecute.
        private final ArrayList<Object> rows = new ArrayList<Object>();

        /**
         * Unlike the first-page task, leaves curPageCat, theEnd and dataError alone, since the
         * scroll listener has already raised the counter for this page.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtError.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

        }

        /**
         * Same request and parsing as JSONAsyncTask, but it adds no ad rows and appends to
         * mListRadio instead of replacing it, so a first page must have created that list.
         */
        @Override
        protected Boolean doInBackground(String... urls) {

            HttpClient client = new DefaultHttpClient();
            try {

                HttpGet httpget = new HttpGet(urls[0]);
                HttpResponse response = client.execute(httpget);
                int status = response.getStatusLine().getStatusCode();
                if (status == HttpStatus.SC_OK) {
                    String strResponse = EntityUtils.toString(response
                            .getEntity());
                    JSONObject jsonObj = new JSONObject(strResponse);
                    JSONArray jsonArray = jsonObj.getJSONArray("items");
                    if (jsonArray.length() == 0) {
                        theEnd = 1;
                        return true;
                    }
                    Log.d("Tag", "ID = " + jsonArray.length());
                    ViewBody model;
                    // Loop through each array element to fetch data
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);

                        ListRadio item = new ListRadio();
                        item.setId(i);
                        item.setTitle(object.getString("title"));
                        item.setLink(object.getString("link"));
                        item.setIcon(object.getString("icon"));
                        mListRadio.add(item);

                        model = new ViewBody();

                        model.tvModeId = object.getString("id");
                        model.tvModelTag = object.getString("link");
                        model.tvModelTitle = object.getString("title");
                        model.tvModelIntro = object.getString("intro");
                        model.imgModelIcon = object.getString("icon");
                        model.tvModelDate = object.getString("date");

                        rows.add(model);
                    }
                    Log.d("Tag", "result status = " + status);
                    return true;
                }

            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The client's connections are released however the request ended.
                client.getConnectionManager().shutdown();
            }

            return false;
        }

        /**
         * Appends this page's rows to mList and clears dataError before result is checked, so a
         * failure below sets it back to 1.
         */
        protected void onPostExecute(Boolean result) {
            Log.d("Tag", "result = " + result);
            mList.addAll(rows);
            dataError = 0;
            progress.setVisibility(View.GONE);
            if (theEnd == 1) {
                mListView.removeFooterView(ftView);
            }
            // Reuses the adapter from the first page when there is one; setAdapter is still called
            // again, and setSelection puts the list back at position.
            if (adapterHome == null) {
                adapterHome = new AdapterHome(getActivity(), 0, mList);
            }
            mListView.setAdapter(adapterHome);
            mListView.setSelection(position);
            adapterHome.notifyDataSetChanged();
            isLoading = false;

            // Same row click handling as after the first page.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // By using TextView and ImageView instances
                    try {
                        TextView tvTitle = view.findViewById(R.id.tvName);
                        TextView tvRadioId = view.findViewById(R.id.tvDate);
                        ImageView imgIcon = view.findViewById(R.id.imgIcon);

                        // Create a new Intent.
                        Intent in = new Intent(getActivity(),
                                PlayerActivity.class);

                        // Adding data to the Intent. The key must be a
                        // String and the value must be a String as well.
                        in.putExtra("Id", tvRadioId.getTag().toString());
                        in.putExtra("Link", tvTitle.getTag().toString());
                        in.putExtra("Title", tvTitle.getText().toString());
                        in.putExtra("Icon", imgIcon.getTag().toString());
                        startActivityForResult(in, 100);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public int scrollCount = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, final int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    position = firstVisibleItem;
                    scrollCount += 1;

                    // Same trigger as the first page's listener, except that no loading footer is
                    // added before the request.
                    if ((view.getLastVisiblePosition() == totalItemCount - 1)
                            && (mListView.getCount() >= 10) && !isLoading && (theEnd == 0)) {

                        isLoading = true;
                        curPageCat++;
                        Log.i("Load", "curPage: " + curPageCat);
                        if (dataError == 0) {
                            Log.i("Load", "curPage CT: " + curPageCat);
                            String nameCatId = MainActivity.nameCatId;
                            if (nameCatId != null) {
                                String valoEdit = nameCatId.replace("  ", " ").replace(" ", "+");

                                taskPage2 = new JSONAsyncTaskPage();
                                taskPage2.execute("http://stations.example/jsondata/brasil/?key=android&ac=cat&page=" + curPageCat + "&keyword=" + valoEdit);
                            }
                        }

                    }
                }
            });

            // A failed next page sends curPageCat back to 0 and swaps the loading footer for the
            // error footer. dataError is set to 1, so later scrolls build no request until a
            // first-page load or the retry text clears it.
            if (!result) {
                curPageCat = 0;

                txtError.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);

                mListView.removeFooterView(ftView);
                mListView.addFooterView(ftViewError);
                dataError = 1;
                if (taskPage != null) {
                    taskPage.cancel(true);
                }
                if (taskPage2 != null) {
                    taskPage2.cancel(true);
                }
            }
        };

    }

}
