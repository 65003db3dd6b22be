// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

/**
 * A launcher tile that shows an image, a title and a content text.
 */
public interface ContentItem {
    void setImageUrl(String imageUrl);

    void setTitle(String title);

    void setContent(String data);

    boolean isFocusBlocked();
}
