/*
 * Runs off the main thread as an AsyncTask: it downloads the store's details page for the package
 * name of MAplication's context, reads it line by line as UTF-8 and returns the trimmed first
 * match of VERSION.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the latest version name of this app from its store page; null when it cannot be read.
 */
public class VersionCheckTask extends AsyncTask<Void, Void, String> {

    /**
     * DOTALL lets the lazy group span line breaks, which matters because each read line is joined
     * with a newline.
     */
    private static final Pattern VERSION = Pattern.compile("<div itemprop=\"softwareVersion\">(.*?)</div>", Pattern.DOTALL);

    @Override
    protected String doInBackground(Void... voids) {
        try {
            URL url = new URL("https://play.google.com/store/apps/details?id=" + MAplication.getAppContext().getPackageName());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            }
            Matcher matcher = VERSION.matcher(page);
            return matcher.find() ? matcher.group(1).trim() : null;
        } catch (Exception e) {
            // Any failure, from the network or the read, becomes null just like a page without the
            // version.
            return null;
        }
    }
}
