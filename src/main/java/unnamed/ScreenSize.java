package unnamed;

/**
 * The wallpaper surface's size, set by the engine whenever the surface changes; the gravity scene
 * keeps its bubbles inside it.
 */
public class ScreenSize {
    public static int width;
    public static int height;
}
