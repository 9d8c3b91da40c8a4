/*
 * Stores the last direction passed to slide; it is LEFT until the first call.
 */
package animation;

/**
 * Keeps the direction of the last page slide.
 */
public class SlideController {

    public enum SlideDirection {
        LEFT, RIGHT
    }

    private SlideDirection direction = SlideDirection.LEFT;

    public void slide(SlideDirection direction) {
        this.direction = direction;
    }
}
