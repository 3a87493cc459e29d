/*
 * Tests of the image-and-video grid screen, run under Robolectric against the HTTPS stub server
 * that AppHost starts. Every test first opens MenuPrincipal and waits for its home grid, then
 * picks a drawer item to load the grid. The server is shared state across tests: the error tests
 * stop it or swap it for a one-reply server on port 443, and each restarts the stub in a finally
 * block so later tests find it running.
 */
package synelia.papeldeparede.vikkynsnorth.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.jaltavio.autoplayvideos.AAH_CustomViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import synelia.papeldeparede.vikkynsnorth.AppHost;
import synelia.papeldeparede.vikkynsnorth.MenuPrincipal;
import synelia.papeldeparede.vikkynsnorth.R;

@RunWith(RobolectricTestRunner.class)
public class ImgAnimFragmentTest {

    /** Opens MenuPrincipal and waits for its home grid. */
    private static MenuPrincipal open() throws Exception {
        // Both the server and the providers are set up before the activity is built, because the
        // activity fetches its home grid as soon as setup() runs.
        AppHost.startServer();
        AppHost.installProviders();
        MenuPrincipal activity = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        // The home grid loads off the main thread, so the test waits for its first child rather
        // than reading the RecyclerView at once.
        assertTrue(AppHost.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recy)).getChildCount() > 0, 10000));
        return activity;
    }

    /** Stops the stub server and has port 443 answer every request with reply, under the stub's key. */
    private static HttpsServer answerWith(String reply) throws Exception {
        // The stub instance is taken out of the system properties and stopped through its public
        // stop method by reflection, before the replacement below binds port 443.
        Object stub = System.getProperties().remove("apphost.instance");
        System.clearProperty("apphost.server");
        stub.getClass().getMethod("stop").invoke(stub);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The replacement serves the stub's own key, so a client that trusts the stub also accepts
        // this server's TLS handshake.
        try (InputStream in = Files.newInputStream(Paths.get("stubs", "server.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            // The request body is read to its end before the reply is sent, and the reply length
            // is counted in UTF-8 bytes rather than characters.
            exchange.getRequestBody().readAllBytes();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static void pick(MenuPrincipal activity, int id) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void theGridShowsTheStubsImageAndVideoPairsInThreeColumns() throws Exception {
        MenuPrincipal activity = open();
        pick(activity, R.id.navigation_item_1_2);
        // Both checks must hold together: the fragment must be the one in frameLayout, and the
        // grid must hold exactly the stub's 3 pairs.
        assertTrue(AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof Img_Anim_Fragment
                && ((RecyclerView) activity.findViewById(R.id.recy)).getChildCount() == 3, 10000));
        RecyclerView grid = activity.findViewById(R.id.recy);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // These are the stub's names in sorted order, so adapter position i matches names[i]. For
        // example, position 0 must carry fogo_yn.png and fogo_yn.mp4 under the same base URL.
        String[] names = {"fogo_yn", "folhas", "mar"};
        for (int i = 0; i < names.length; i++) {
            AAH_CustomViewHolder card = (AAH_CustomViewHolder) grid.findViewHolderForAdapterPosition(i);
            String base = "https://videos-server.example/arquivos/exemplo/" + names[i];
            assertEquals(base + ".png", card.getImageUrl());
            assertEquals(base + ".mp4", card.getVideoUrl());
        }
    }

    @Test
    public void returningToTheGridShowsEachPairOnce() throws Exception {
        MenuPrincipal activity = open();
        pick(activity, R.id.navigation_item_1_2);
        assertTrue(AppHost.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recy)).getChildCount() == 3, 10000));
        pick(activity, R.id.navigation_item_5);
        // Idling the main looper runs the pending fragment transaction before back is pressed, so
        // back returns to the grid.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof Img_Anim_Fragment
                && ((RecyclerView) activity.findViewById(R.id.recy)).getAdapter() != null, 10000));
        // Exactly 3 items: a count of 6 would mean the three pairs were added twice on the return.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recy)).getAdapter().getItemCount());
    }

    @Test
    public void anUnreachableServerShowsTheServerError() throws Exception {
        MenuPrincipal activity = open();
        // Stopping the stub without a replacement leaves the host unreachable when the grid loads.
        Object server = System.getProperties().remove("apphost.instance");
        System.clearProperty("apphost.server");
        server.getClass().getMethod("stop").invoke(server);
        try {
            pick(activity, R.id.navigation_item_1_2);
            assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.erro_no_servidor), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The positive button of the error dialog finishes the activity, which happens only
            // after the main looper runs the click's work.
            assertTrue(activity.isFinishing());
        } finally {
            // The stub is restarted even when an assertion fails, so the following tests still
            // have a server.
            AppHost.startServer();
        }
    }

    @Test
    public void aReplyWithAnEmptyDataListShowsTheServerError() throws Exception {
        MenuPrincipal activity = open();
        // The reply is well formed and successful but has 0 results, so only the empty data list
        // can lead to the error.
        HttpsServer server = answerWith("{\"status\":\"success\",\"results\":0,\"data\":[]}");
        try {
            pick(activity, R.id.navigation_item_1_2);
            assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.erro_no_servidor), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The adapter exists but holds no items, so nothing from the empty reply reaches the
            // grid.
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recy)).getAdapter().getItemCount());
        } finally {
            // The replacement is stopped first so that port 443 is free when the stub starts
            // again.
            server.stop(0);
            AppHost.startServer();
        }
    }
}
