/*
 * A mutable holder for a single card's URL, read by the card list adapter.
 */
package synelia.papeldeparede.vikkynsnorth.ui;

public class CardItem {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
