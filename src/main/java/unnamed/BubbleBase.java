package unnamed;

import android.graphics.drawable.Drawable;

/**
 * The parent of the gravity scene's bubbles: a Drawable whose subclasses draw themselves at their
 * own position.
 */
public abstract class BubbleBase extends Drawable {
}
