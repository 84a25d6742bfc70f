package banner;

/**
 * One page of the Discover banner: the image resource it shows.
 */
public class BannerItem {
    private final int imageRes;

    public BannerItem(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }
}
