/*
 * Runs the login screen: it checks the typed username and password with the server's player API
 * and saves account details to preferences. It then downloads the full M3U playlist, splits it
 * into a live-channel file and a VOD file, and parses each into grouped categories that are kept
 * in FileUtils and written to disk before the player opens. Control moves through chained
 * callbacks: onClick, or an automatic start in onViewCreated, goes through StoragePermissions to
 * loginUser. loginUser calls downloadPlaylist, whose task calls splitPlaylistFiles, which
 * schedules loadChannels and loadVod. The vodReady and channelsReady flags are shared by those
 * last two callbacks, so the one that finishes second starts TVPlayerActivity.
 */
package com.calrero.iptv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrero.iptv.data.Category;
import com.calrero.iptv.data.FileUtils;
import com.calrero.iptv.model.Channel;
import com.calrero.iptv.model.M3uParser;
import com.calrero.iptv.model.Playlist;
import com.calrero.iptv.prefs.PrefsStore;
import com.calrero.iptv.player.TVPlayerActivity;
import com.calrero.iptv.util.ApiClient;
import com.calrero.iptv.util.LoadTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationFragment extends Fragment implements View.OnClickListener{
    TextView statusText;
    EditText usernameField;
    EditText passwordField;
    Button activateButton;
    LinearLayout loadingLayout;
    /**
     * Holds the most recently started LoadTask; loginUser, loadChannels and loadVod each replace
     * it with their own task.
     */
    private LoadTask loginTask = null;
    /**
     * Set inside the login task's compute and read afterwards in its onComplete, so it carries the
     * server reply from one callback to the other.
     */
    private JSONObject apiResponse;
    /**
     * Both readiness flags begin false, and each load callback checks both, so the player opens
     * only after the second of the two completions.
     */
    boolean vodReady = false;
    boolean channelsReady = false;

    /**
     * Takes epoch milliseconds, not seconds; callers multiply the server's second-based values by
     * 1000, so 1,500 seconds becomes 1,500,000 ms before formatting. The English locale keeps
     * month and day names from following the device language.
     */
    public static String formatDate(long timeDate, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeDate);
        String dTime = sdf.format(calendar.getTime());
        return dTime;
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    /**
     * Replaces the file under the app's private files directory with the given lines, each ending
     * in the platform line separator; an IOException is dropped silently, so a failed write leaves
     * no sign for the caller.
     */
    private void writeLinesToFile (String fileName, List<String> lines){


        File path = new File(getActivity().getFilesDir(), fileName);


        try {
            // Deleting first means the new content never mixes with an older, longer file.
            if (path.exists ())
                path.delete ();

            if (!path.exists ())
                path.createNewFile();

            FileWriter fileWriter = new FileWriter(path.getAbsoluteFile());

            BufferedWriter writer = new BufferedWriter(fileWriter);
            Iterator<String> i = lines.iterator();
            while (i.hasNext()){
                writer.write(i.next()+ System.getProperty("line.separator"));
            }
            writer.close();
        } catch(IOException ex ){}

    }

    /**
     * Returns the index of the first element that contains text, ignoring case, or -1 when nothing
     * matches or the list is empty. For example, with the list "#EXTM3U", "#EXTINF:-1
     * group-title=Arabic Movies" and the text "ARABIC MOVIES", the second element matches and 1 is
     * returned.
     */
    int indexOfContaining (List<String> list, String text) {
        int index = -1;

        for (int i = 0; i < list.size(); i++)
            if (list.get(i).toLowerCase().contains(text.toLowerCase())) {
                index = i;
                break;
            }

        return index;
    }

    /**
     * Shows the loading view and starts a task that posts the username and password to the player
     * API. A failed request or a reply that is not valid JSON makes compute return false, which
     * only shows a toast.
     */
    public void loginUser() {
        loadingLayout.setVisibility(View.VISIBLE);
        loginTask = new LoadTask(getActivity(), false, new LoadTask.TaskCallback() {
            @Override
            public Boolean compute() {
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("username", usernameField.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("password", passwordField.getText().toString()));
                    ApiClient client = new ApiClient(getActivity());
                    // An exception from the request or from the JSON constructor lands in the
                    // catch below and becomes a false result.
                    apiResponse = new JSONObject(client.post(FileUtils.baseUrl + "player_api.php", nameValuePairs));

                    if (apiResponse == null) {
                        return false;
                    }

                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onComplete(Boolean success) {
                loadingLayout.setVisibility(View.GONE);
                if (success) {
                    try {
                        JSONObject userInfo = apiResponse.getJSONObject("user_info");
                        if(userInfo != null) {
                            // Status, expiry and creation date are stored before the expiry check,
                            // so they are saved even for an account that goes on to be reported as
                            // expired.
                            new PrefsStore(getActivity()).put("status", userInfo.getString("status"));
                            // A null exp_date on the user record means no expiry and is stored as
                            // "Forever"; otherwise the seconds value is converted to a yyyy-MM-dd
                            // string.
                            if(userInfo.isNull("exp_date")){
                                new PrefsStore(getActivity()).put("exp_date", "Forever");
                            }else {
                                new PrefsStore(getActivity()).put("exp_date", formatDate(userInfo.getLong("exp_date") * 1000, "yyyy-MM-dd"));
                            }
                            new PrefsStore(getActivity()).put("created_at", formatDate(userInfo.getLong("created_at") * 1000, "yyyy-MM-dd"));
                            // Current time in whole seconds, to compare with the server's
                            // second-based expiry.
                            long now = (long) (System.currentTimeMillis() / 1000.0);
                            // isNull is true for a missing key as well as a JSON null, so a reply
                            // without a top-level exp_date goes straight on to the download.
                            if(apiResponse.isNull("exp_date") || now < apiResponse.getLong("exp_date")){
                                downloadPlaylist();
                            }
                            else
                                statusText.setText(getResources().getString(R.string.activate_expired));
                        }
                    }
                    catch (JSONException e) {
                        // Thrown when user_info, status or a date field is missing or has the
                        // wrong type.
                        Toast.makeText(getActivity(), "JSON Format Error from Server", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
                else
                    Toast.makeText(getActivity(), "There is no setting information", Toast.LENGTH_SHORT).show();

            }
        });

        loginTask.execute();
    }

    /**
     * Hides the input fields and button so they can't be changed while the playlist is fetched,
     * then starts the download after a one-second delay.
     */
    public void downloadPlaylist(){
        statusText.setText("Parsing...");
        usernameField.setVisibility(View.GONE);
        passwordField.setVisibility(View.GONE);
        activateButton.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                // Uri.encode escapes reserved characters in the credentials, so a password such as
                // "a&b" is sent as "a%26b" and can't break the query string apart.
                new DownloadPlaylistTask(getActivity() ,  FileUtils.baseUrl + "get.php?username=" + Uri.encode(usernameField.getText().toString()) + "&password=" + Uri.encode(passwordField.getText().toString()) + "&type=m3u_plus&output=ts").execute();

            }
        }, 1000);

    }

    /**
     * Reads temp.m3u line by line and cuts it at the first line that mentions "ARABIC MOVIES",
     * ignoring case. Lines before that cut stay in temp.m3u as channels; that line and all later
     * ones go to tempVod.m3u behind a new "#EXTM3U" header.
     */
    public void splitPlaylistFiles(){

        List<String> lines = new ArrayList<>();

        try {


            File path = new File(getActivity().getFilesDir(), "temp.m3u");

            BufferedReader fileReader;

            fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));

            String line;
            while ((line = fileReader.readLine()) != null) {
                lines.add(line);

            }
            fileReader.close();
        } catch (FileNotFoundException ex) {
        } catch (IOException e) {
        }

        List<String> linesChannels = new ArrayList<>();
        List<String> linesMovies = new ArrayList<>();

        int moviesStartIndex = indexOfContaining(lines, "ARABIC MOVIES");
        if (moviesStartIndex == -1) moviesStartIndex = lines.size();

        for (int i = 0; i < moviesStartIndex; i++){
            linesChannels.add(lines.get(i));
        }
        linesMovies.add("#EXTM3U");
        for (int i = moviesStartIndex; i < lines.size(); i++){
            linesMovies.add(lines.get(i));
        }
        // Both files are written in full before either load is scheduled, so the parsers read the
        // split content and not the downloaded original.
        writeLinesToFile("temp.m3u", linesChannels);
        writeLinesToFile("tempVod.m3u", linesMovies);


        // Both loads are posted with the same delay, loadChannels first; each runs as its own
        // task, and the flags decide when the player opens.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                loadChannels();

            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                loadVod();

            }
        }, 1000);

    }



    /**
     * Parses temp.m3u into categories, one per group title in first-seen order, with an "All
     * Category" entry holding every channel placed first. The result replaces FileUtils.categories
     * and is saved to the allGroups file.
     */
    public void loadChannels() {

        File root = getActivity().getFilesDir();
        File file = new File(root, "temp.m3u");
        String path = file.getAbsolutePath();

        loginTask = new LoadTask(getActivity(), false, new LoadTask.TaskCallback() {
            // LinkedHashMap keeps groups in the order their first channel appears in the playlist.
            final LinkedHashMap<String, ArrayList<Channel>> groups = new LinkedHashMap<>();

            @Override
            public Boolean compute() {
                try {
                    Playlist playlist = M3uParser.parse(path);

                    if (playlist.getChannels().isEmpty()) {
                        statusText.setText("There is no channel");
                        return false;
                    }
                    // Credentials and the login flag are saved only once the playlist has at least
                    // one channel, so onViewCreated auto-starts only after a load that found
                    // channels.
                    new PrefsStore(getActivity()).put("username", usernameField.getText().toString());
                    new PrefsStore(getActivity()).put("password", passwordField.getText().toString());
                    new PrefsStore(getActivity()).put("login", true);

                    Category allCategories = new Category();
                    allCategories.name = "All Category";

                    for (Channel channel : playlist.getChannels()) {

                        ArrayList<Channel> channels;
                        if (channel.getGroupTitle() != null) {
                            String title = channel.getGroupTitle();
                            // Titles of two characters or fewer are merged into "Unknown". For
                            // example, titles "News", "UK", null and "News" give News with two
                            // channels, Unknown with one and No Group Title with one.
                            if (title.length() <= 2) {
                                title = "Unknown";
                            }
                            if (groups.containsKey(title)) {
                                channels = groups.get(title);
                            } else {
                                channels = new ArrayList<>();
                                groups.put(title, channels);

                            }
                            channels.add(channel);
                        } else {
                            if (groups.containsKey("No Group Title")) {
                                channels = groups.get("No Group Title");
                            } else {
                                channels = new ArrayList<>();
                                groups.put("No Group Title", channels);

                            }
                            channels.add(channel);
                        }

                    }
                    // Cleared before refilling, so a repeated load does not add the same
                    // categories twice.
                    FileUtils.categories.clear();
                    for (String groupTitle : groups.keySet()) {
                        Category category = new Category();
                        category.name = groupTitle;
                        Collections.addAll(category.channels, groups.get(groupTitle).toArray(new Channel[]{}));
                        // The combined category gets channels group by group, so its order follows
                        // the group order and not the playlist order.
                        allCategories.channels.addAll(category.channels);

                        FileUtils.categories.add(category);
                    }
                    // Inserted at index 0 after the loop so the combined category comes first in
                    // the saved list.
                    FileUtils.categories.add(0, allCategories);

                    File groupfile = new File(getActivity().getFilesDir(), "allGroups");
                    // Truncating first keeps an older, longer list from leaving data behind the
                    // new one.
                    FileUtils.truncate(groupfile);
                    FileUtils.writeList(groupfile, FileUtils.categories);

                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onComplete(Boolean success) {
                channelsReady = success;
                // On failure the hidden inputs and button come back and the loading view is
                // hidden, so the user can try again.
                if (!success || FileUtils.categories.size() == 0){
                    statusText.setText(getResources().getString(R.string.activate_expired));
                    usernameField.setVisibility(View.VISIBLE);
                    passwordField.setVisibility(View.VISIBLE);
                    activateButton.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                else if(vodReady && channelsReady) {
                    Intent in = new Intent(getActivity(), TVPlayerActivity.class);
                    startActivity(in);
                    getActivity().finish();
                }

            }
        });

        loginTask.execute();
    }

    /**
     * Does for tempVod.m3u the same grouping loadChannels does for channels, filling
     * FileUtils.vodCategories and saving it to allGroupsVod, but it stores no credentials.
     */
    public void loadVod() {

        File root = getActivity().getFilesDir();
        File file = new File(root, "tempVod.m3u");
        String path = file.getAbsolutePath();

        loginTask = new LoadTask(getActivity(), false, new LoadTask.TaskCallback() {
            final LinkedHashMap<String, ArrayList<Channel>> groups = new LinkedHashMap<>();

            @Override
            public Boolean compute() {
                try {
                    Playlist playlist = M3uParser.parse(path);

                    if (playlist.getChannels().isEmpty()) {
                        statusText.setText("There is no Vod");
                        return false;
                    }

                    Category allCategories = new Category();
                    allCategories.name = "All Category";

                    for (Channel channel : playlist.getChannels()) {

                        ArrayList<Channel> channels;
                        if (channel.getGroupTitle() != null) {
                            String title = channel.getGroupTitle();
                            if (title.length() <= 2) {
                                title = "Unknown";
                            }
                            if (groups.containsKey(title)) {
                                channels = groups.get(title);
                            } else {
                                channels = new ArrayList<>();
                                groups.put(title, channels);

                            }
                            channels.add(channel);
                        } else {
                            if (groups.containsKey("No Group Title")) {
                                channels = groups.get("No Group Title");
                            } else {
                                channels = new ArrayList<>();
                                groups.put("No Group Title", channels);

                            }
                            channels.add(channel);
                        }

                    }
                    FileUtils.vodCategories.clear();
                    for (String groupTitle : groups.keySet()) {
                        Category category = new Category();
                        category.name = groupTitle;
                        Collections.addAll(category.channels, groups.get(groupTitle).toArray(new Channel[]{}));
                        allCategories.channels.addAll(category.channels);

                        FileUtils.vodCategories.add(category);
                    }
                    FileUtils.vodCategories.add(0, allCategories);

                    File groupfile = new File(getActivity().getFilesDir(), "allGroupsVod");
                    FileUtils.truncate(groupfile);
                    FileUtils.writeList(groupfile, FileUtils.vodCategories);

                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onComplete(Boolean success) {
                // vodReady is set on every completion, success or not, so the player opens as soon
                // as channels have also loaded successfully.
                vodReady = true;
                if(vodReady && channelsReady) {
                    Intent in = new Intent(getActivity(), TVPlayerActivity.class);
                    startActivity(in);
                    getActivity().finish();
                }


            }
        });

        loginTask.execute();
    }


    public void goToContact(View view) {
        openUrl("http://www.provider.example/p/contact.html");
    }

    public void goToIPTV(View view) {
        openUrl("http://www.provider.example/p/provider-iptv.html");
    }

    /**
     * Only the activate button starts a login, and only when both fields are non-empty; the
     * storage permission step then continues to loginUser. The keyboard is hidden on every click,
     * whichever view was pressed.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == activateButton) {
                if (usernameField.getText().length() == 0 || passwordField.getText().length() == 0) {
                    statusText.setText(getResources().getString(R.string.activate_code_empty));
                    return;
                }
                statusText.setText(getResources().getString(R.string.activating));
                StoragePermissions.requestStoragePermission(ActivationFragment.this);

            }
        }
        catch (Exception e){

        }
        // Hide the keyboard if a view has focus
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Loading starts hidden and is shown only while a task runs.
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
        statusText = (TextView) rootView.findViewById(R.id.tv_activate);
        usernameField = (EditText) rootView.findViewById(R.id.edt_username);
        passwordField = (EditText) rootView.findViewById(R.id.edt_password);
        activateButton = (Button) rootView.findViewById(R.id.activate_enter);
        activateButton.setOnClickListener(this);
        loadingLayout.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Passes the result to StoragePermissions, which continues to loginUser only for its own
        // request code and only when everything was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissions.onStoragePermissionResult(ActivationFragment.this, requestCode,
                grantResults);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the fields with stored credentials when a username was saved, so the automatic
        // start below can reuse them.
        if (new PrefsStore(getActivity()).get("username").length() != 0) {
            usernameField.setText(new PrefsStore(getActivity()).get("username"));
            passwordField.setText(new PrefsStore(getActivity()).get("password"));
        } else {
            usernameField.setText("");
            passwordField.setText("");
        }

        // After an earlier successful load, login runs again without a tap, one second after the
        // view appears.
        if(new PrefsStore (getActivity()).getBoolean("login")){
            loadingLayout.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(R.string.activating));
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    StoragePermissions.requestStoragePermission(ActivationFragment.this);

                }
            }, 1000);
        }

    }
    /**
     * Downloads the playlist URL into temp.m3u off the main thread and, on the main thread, hands
     * a successful result to splitPlaylistFiles.
     */
    class DownloadPlaylistTask extends AsyncTask<Void, String, String> {

        Context context;
        String url;

        public DownloadPlaylistTask(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /**
         * Returns "done" after the whole response body has been copied to temp.m3u, or an empty
         * string if the URL is malformed or any I/O step fails.
         */
        private String download() {
            try {
                URL url = new URL(this.url);

                HttpURLConnection connection = (HttpURLConnection)
                        url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(false);
                connection.connect();

                File path = new File(context.getFilesDir(), "temp.m3u");
                // The file is emptied before copying, so a failed download leaves no older
                // playlist in temp.m3u.
                FileUtils.truncate(path);
                try (FileOutputStream fos = new FileOutputStream(path);
                     InputStream is = connection.getInputStream()) {

                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    // read returns -1 at end of stream, which ends the loop; the 1024-byte buffer
                    // is written only up to the count actually read.
                    while ((len1 = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len1);
                    }
                }

                return "done";
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... params) {
            return download();
        }

        protected void onDownloadResult(String result) {

            // Any result other than "done" means the download failed; the screen then stays on its
            // parsing state with only a toast shown.
            if (result.equals("done")) {
                splitPlaylistFiles();
            } else {
                Toast.makeText(context, "Error while downloading...", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs on the main thread, which is why the split and the Handler posts that follow can
         * touch views.
         */
        protected void onPostExecute(String result) {
            onDownloadResult(result);
        }

    }

}
