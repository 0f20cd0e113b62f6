/*
 * Fixed width and height pairs in dp. BannerAds converts them to pixels and picks one by name with
 * valueOf, so configured size names must match these constants exactly.
 */
package galnofen.android.bannerad;

/**
 * Banner sizes in dp.
 */
public enum BannerSize {
    BANNER(320, 50),
    LARGE_BANNER(320, 100),
    MEDIUM_RECTANGLE(300, 250),
    FULL_BANNER(468, 60),
    LEADERBOARD(728, 90);

    private final int width;
    private final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
