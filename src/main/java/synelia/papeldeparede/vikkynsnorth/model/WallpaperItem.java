/*
 * Carries a title and an image URL. The video adapter passes the title as the video URL and checks
 * it for premium marking.
 */
package synelia.papeldeparede.vikkynsnorth.model;

public class WallpaperItem {

    private String title;
    private String imageUrl;

    public WallpaperItem() { }

    public WallpaperItem(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
