/*
 * Checks ImageDatabase on the Robolectric application: saveImage records a URL and imageExists
 * finds only that exact URL afterwards. onUpgrade from version 1 to 2 leaves the table empty.
 */
package synelia.papeldeparede.vikkynsnorth.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDatabaseTest {
    @Test
    public void savedImageIsFoundAndOthersAreNot() {
        ImageDatabase db = new ImageDatabase(RuntimeEnvironment.getApplication());
        assertFalse(db.imageExists("https://wallpapers.example/a_dp.png"));
        // saveImage reports success with true.
        assertTrue(db.saveImage("https://wallpapers.example/a_dp.png"));
        assertTrue(db.imageExists("https://wallpapers.example/a_dp.png"));
        // A URL that was never saved is not found.
        assertFalse(db.imageExists("https://wallpapers.example/b_dp.png"));
    }

    @Test
    public void upgradeStartsAnEmptyTable() {
        ImageDatabase db = new ImageDatabase(RuntimeEnvironment.getApplication());
        db.saveImage("https://wallpapers.example/a_dp.png");
        // Called directly on the writable database with versions 1 and 2.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertFalse(db.imageExists("https://wallpapers.example/a_dp.png"));
    }
}
